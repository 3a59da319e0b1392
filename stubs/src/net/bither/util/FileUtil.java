// Stands in for bither's FileUtil (net.bither.util): file names from URIs, name splitting, renaming.
package net.bither.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

public class FileUtil {
    /** The display name of a content URI, or the last part of any other URI's path. */
    public static String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        }
        String path = uri.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** {"photo", ".jpg"} for "photo.jpg"; {"photo", ""} when there is no extension. */
    public static String[] splitFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? new String[]{fileName, ""}
                : new String[]{fileName.substring(0, dot), fileName.substring(dot)};
    }

    /** Renames file within its folder; answers the renamed file, or file itself when that failed. */
    public static File renameFile(File file, String newName) {
        File renamed = new File(file.getParent(), newName);
        return file.renameTo(renamed) ? renamed : file;
    }
}

// Stands in for bither's CompressTools (net.bither.util): re-encodes an image file with the set
// format and quality through android.graphics, halving its size until it fits 1280 pixels unless
// the resolution is kept.
package net.bither.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressTools {
    private final Builder builder;

    private CompressTools(Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Runs on the calling thread, reporting there. */
    public void compressToFile(File file, OnCompressListener listener) {
        listener.onStart();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (!builder.keepResolution && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            listener.onFail("无法读取图片");
            return;
        }
        File out = new File(builder.context.getCacheDir(), "compressed_" + file.getName());
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(builder.format, builder.quality, stream);
        } catch (IOException e) {
            listener.onFail(e.getMessage());
            return;
        }
        listener.onSuccess(out);
    }

    public interface OnCompressListener {
        void onStart();

        void onFail(String msg);

        void onSuccess(File file);
    }

    public static class Builder {
        private final Context context;
        private int quality = 100;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private boolean keepResolution = true;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setBitmapFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Builder setKeepResolution(boolean keepResolution) {
            this.keepResolution = keepResolution;
            return this;
        }

        public CompressTools build() {
            return new CompressTools(this);
        }
    }
}

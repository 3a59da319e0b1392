package com.health.pusun.pusunsport.applicaiton;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.health.pusun.pusunsport.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The application: the server's address, the WeChat API and the user's preferences, which are
 * kept in one SharedPreferences file.
 */
public class App extends Application {

    /**
     * The server, ending with "/"; read from the string resource base_url at start.
     */
    public static String BASE_URL;
    /**
     * Set in onCreate; the static preference helpers below fail if called before it.
     */
    public static Context context;
    public static IWXAPI iwxapi;

    private static final String PREFERENCES = "user";
    private static final String WX_APP_ID = "YOUR_WX_APPID";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Null until onCreate has run.
        BASE_URL = getString(R.string.base_url);
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        // Registering makes later WeChat calls through iwxapi go out under this app ID.
        iwxapi.registerApp(WX_APP_ID);
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "", as the long and int readers give 0, so absent and stored defaults
     * look alike.
     */
    public static String getStringUserPreference(String key) {
        return preferences().getString(key, "");
    }

    /**
     * A key must be read with the type it was saved with; SharedPreferences throws
     * ClassCastException otherwise.
     */
    public static long getLongUserPreference(String key) {
        return preferences().getLong(key, 0);
    }

    public static int getIntUserPreference(String key) {
        return preferences().getInt(key, 0);
    }

    public static void saveUserPreference(String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        preferences().edit().putString(key, value).apply();
    }

    public static void saveUserPreference(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void saveUserPreference(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /**
     * The installed version code; 0 when the package manager does not know the app.
     */
    public static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

/*
 * Runs the whole app once under Robolectric against an in-process StubServer and reports where it
 * ends up. start points App at the server and can save a demo login first. It then launches
 * SplashActivity and keeps advancing the main looper, opening whatever activity the app starts, so
 * the last activity opened is the screen reported, with any dialog still showing drawn centred on
 * top of it.
 */
package com.health.pusun.pusunsport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.health.pusun.pusunsport.activities.SplashActivity;
import com.health.pusun.pusunsport.applicaiton.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as its host and the backend stand-in in-process:
 * `mvn -B -q test -Dtest=AppStart [-Ddemo=true] [-Dversion=2] [-Dport=8090]`. It launches
 * SplashActivity, runs the app for a few seconds, starting each activity the app asks for, then
 * prints the screen reached with its texts and writes its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // System properties choose the port and the server version, falling back to 8090 and 1.
        StubServer server = new StubServer(Integer.getInteger("port", 8090), Integer.getInteger("version", 1));
        server.start();
        // Set before any activity exists, so requests built from BASE_URL reach this server.
        App.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        if (Boolean.getBoolean("demo")) {
            // logs the demo account in and saves what LoginActivity saves from the answer
            JSONObject login = JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(App.BASE_URL + "api/UserLogin")
                    .post(new FormBody.Builder().add("userName", "13800000000").add("passWord", "demo123").build()).build()).execute().body().string()).getJSONObject("Data");
            // Saves the three keys named in the comment above, so SplashActivity starts with those
            // preferences already in place.
            for (String key : new String[]{"Token", "UserName", "HeadPortrait"}) {
                App.saveUserPreference(key, login.getString(key));
            }
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs for five seconds of wall time; each pass advances the main looper by 20 ms and then
        // opens at most one newly started activity.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Starts with no component, such as implicit intents, are taken off the queue but not
            // opened.
            if (next != null && next.getComponent() != null) {
                // The new activity is built from the very intent the app sent, so its extras
                // arrive as the app set them.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        // The latest dialog may belong to an earlier screen or may have been dismissed, so its
        // texts are added only while it still shows.
        if (dialog != null && dialog.isShowing()) {
            texts.append("\n  dialog:");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("Screen reached: " + screen.getClass().getName() + texts);

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            // Centres the dialog: with a root 1080 wide and a box 800 wide, the box is shifted 140
            // to the right, and it is centred the same way vertically.
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        // Named after the activity, so a later run that reaches the same screen overwrites the
        // picture.
        File png = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Launches SplashActivity under different saved tokens and server states and checks where it
 * routes, using the toasts and started intents Robolectric records. Within one test the saved
 * preferences carry over from launch to launch, and the routing depends on that.
 */
package com.health.pusun.pusunsport;

import android.app.AlertDialog;
import android.content.Intent;

import com.health.pusun.pusunsport.activities.EnterActivity;
import com.health.pusun.pusunsport.activities.GuideActivity;
import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.activities.SplashActivity;
import com.health.pusun.pusunsport.applicaiton.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;


import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * SplashActivity's routing: first start, no token, refused token, server unreachable, newer version.
 */
public class SplashRoutingTest extends ServerTestBase {

    @Test
    public void withoutTokenTheFirstStartGuidesAndLaterOnesEnter() {
        // Both launches share one state, so only the first launch goes to the guide and the second
        // goes to the entry screen.
        Robolectric.setupActivity(SplashActivity.class);
        waitForStarted(GuideActivity.class);
        Robolectric.setupActivity(SplashActivity.class);
        waitForStarted(EnterActivity.class);
    }

    @Test
    public void refusedTokenEntersAndUnreachableServerGoesOn() {
        App.saveUserPreference("Token", "expired-token");
        Robolectric.setupActivity(SplashActivity.class);
        waitForToast("登录已失效，请重新登录");
        waitForStarted(EnterActivity.class);

        // With a valid token but the server stopped, the token check ends in the network-error
        // toast and the splash still goes on to the main tabs.
        loginAsDemo();
        server.stop();
        Robolectric.setupActivity(SplashActivity.class);
        waitForToast("网络连接异常。");
        waitForStarted(MainActivity.class);
    }

    @Test
    public void newerVersionAsksOnceADayAndUpdatingDownloadsThenGoesOn() {
        // A second server on its own free port replaces the URL that startServer set. The finally
        // block stops it because stopServer stops only the base class's server.
        StubServer newer = new StubServer(0, 2);
        newer.start();
        App.BASE_URL = "http://127.0.0.1:" + newer.getPort() + "/";
        try {
            loginAsDemo();
            Robolectric.setupActivity(SplashActivity.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本", Shadows.shadowOf(dialog).getTitle().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForToast("APP后台更新下载中...");
            // the downloaded APK's install screen, and the main tabs
            final boolean[] seen = new boolean[2];
            // The APK's install intent and MainActivity may start in either order. Each round
            // drains every recorded intent and notes what it has seen until both have appeared.
            waitFor(() -> {
                for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    seen[0] |= "application/vnd.android.package-archive".equals(i.getType());
                    seen[1] |= i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName());
                }
                return seen[0] && seen[1];
            });

            // A second launch on the same day must not ask again: the latest dialog is still the
            // one clicked above.
            Robolectric.setupActivity(SplashActivity.class);
            waitForStarted(MainActivity.class);
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            newer.stop();
        }
    }
}

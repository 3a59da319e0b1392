/*
 * Drives three small parts of the app through Robolectric against the in-process server: the venue
 * chooser and the EventBus message it posts, the two card-list adapters fed with the server's
 * package data and with offers built by hand, and the update helpers that download the server's
 * APK and hand it to the installer. The call, click and open helpers come from AccountJobsTest.
 * Because the answers come over the network, each step polls with the base class's waitFor, which
 * idles the main looper in 20 ms rounds for up to 10 s.
 */
package com.health.pusun.pusunsport;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.activities.SplashActivity;
import com.health.pusun.pusunsport.activities.mine.SelectStadiumActivity;
import com.health.pusun.pusunsport.adapter.CardOptionAdapter;
import com.health.pusun.pusunsport.adapter.SelectOptionAdapter;
import com.health.pusun.pusunsport.utils.DownLoader;
import com.health.pusun.pusunsport.utils.UpdateUtil;
import com.health.pusun.pusunsport.vo.CardOptionVo;
import com.health.pusun.pusunsport.vo.MineCardVo;
import com.health.pusun.pusunsport.vo.eventmsg.SelectStadiumMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.health.pusun.pusunsport.AccountJobsTest.call;
import static com.health.pusun.pusunsport.AccountJobsTest.click;
import static com.health.pusun.pusunsport.AccountJobsTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-23: choosing a venue, the card lists, the app update helpers. */
public class SmallJobsTest extends ServerTestBase {

    /**
     * Reads the text of one child view of a row. If the id is not a TextView the cast throws, and
     * if the row has no such view findViewById returns null and getText throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The test registers this subscriber with the default EventBus to capture what the confirm
     * button posts. got stays null if nothing arrives, so the asserts that read r.got would fail
     * with a NullPointerException rather than an assertion message.
     */
    public static class Receiver {
        SelectStadiumMsg got;

        @Subcriber
        void on(SelectStadiumMsg msg) {
            got = msg;
        }
    }

    /**
     * The chooser must toast while nothing is picked. After that, rows 1 and 2 are tapped in turn
     * and the later tap wins: the message names the third venue, V3, and not the second one shown.
     */
    @Test
    public void selectStadiumPostsTheOneChosen() {
        SelectStadiumActivity a = open(SelectStadiumActivity.class, null);
        final ListView list = a.findViewById(R.id.list_view);
        // getChildCount counts only the views the ListView has laid out, so this waits for the
        // server's three venues to be both loaded and laid out before getChildAt is used.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        assertEquals("福田羽毛球馆", text(list.getChildAt(1), R.id.device_name));
        click(a, R.id.confirm_button);
        waitForToast("请选择一个球馆");

        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        // The receiver is registered only after the picks and just before confirm, and it is
        // unregistered in finally. A failed assert therefore leaves nothing behind in the default
        // bus, on top of stopServer clearing the bus's subscribers.
        Receiver r = new Receiver();
        EventBus.getDefault().register(r);
        try {
            click(a, R.id.confirm_button);
            waitForToast("选择球馆:宝安羽毛球馆");
            assertEquals("V3", r.got.ID);
            assertEquals("宝安羽毛球馆", r.got.name);
            // Confirming with a venue also closes the chooser.
            assertTrue(a.isFinishing());
        } finally {
            EventBus.getDefault().unregister(r);
        }
    }

    @Test
    public void cardListsShowHeldCardsAndOneChosenOffer() {
        // Both adapters are rendered straight into a bare ListView on a plain activity, without
        // the screens that normally own them.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        // The held cards are the server's GetMyPackage answer for the demo token, parsed into the
        // adapter's row type. The row therefore shows that card's venue and end date.
        List<MineCardVo> held = JSON.parseArray(call("GetMyPackage", "token", DEMO_TOKEN).getData().toString(), MineCardVo.class);
        CardOptionAdapter cards = new CardOptionAdapter(host, held);
        assertEquals(1, cards.getCount());
        View row = cards.getView(0, null, list);
        assertEquals("适用球馆：南山羽毛球馆", text(row, R.id.num1));
        // substring(0, 10) keeps only the date part of EndTime, which is the yyyy-MM-dd before the
        // 'T'.
        assertEquals("有效期至：" + held.get(0).getEndTime().substring(0, 10), text(row, R.id.date));

        CardOptionVo month = new CardOptionVo();
        month.setType(1);
        month.setPice(300);
        month.setVenue("南山羽毛球馆");
        CardOptionVo half = new CardOptionVo();
        half.setType(2);
        half.setPice(1500);
        // The adapter updates this list in place. After row 0 and then row 1 are clicked it reads
        // [0, 1], so only the later pick stays marked.
        List<Integer> states = new ArrayList<>(Arrays.asList(0, 0));
        SelectOptionAdapter offers = new SelectOptionAdapter(host, Arrays.asList(month, half), states);
        View first = offers.getView(0, null, list);
        assertEquals("月卡", text(first, R.id.device_name));
        // Until a row is picked, its card part and its select button stay hidden.
        assertEquals(View.GONE, first.findViewById(R.id.card).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.select).getVisibility());
        first.performClick();
        offers.getView(1, null, list).performClick();
        assertEquals(Arrays.asList(0, 1), states);
        // The row is built afresh after the clicks so that it reflects states. The chosen row
        // shows its card part and the price as ¥ followed by the value given to setPice: 1500
        // gives ¥1500.
        View second = offers.getView(1, null, list);
        assertEquals(View.VISIBLE, second.findViewById(R.id.card).getVisibility());
        assertEquals("¥1500", text(second, R.id.price));
        second.findViewById(R.id.select).performClick();
        // The select button opens the venue chooser. waitForStarted skips any other started
        // activities until it finds that one.
        waitForStarted(SelectStadiumActivity.class);
    }

    @Test
    public void updateHelpersDownloadTheServersApkAndInstallIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://" + JSON.parseObject(call("GetVersion").getData().toString()).getString("DownLoad");
        // These are the bytes the server serves, read from the test classpath, for comparison with
        // the saved file.
        byte[] served = readAll(getClass().getResourceAsStream("/server-data/app.apk"));
        com.health.pusun.pusunsport.utils.updateapp.UpdateUtil other = new com.health.pusun.pusunsport.utils.updateapp.UpdateUtil(host);
        assertEquals(1, other.getVerCode());
        assertEquals("1.0", other.getVerName());
        UpdateUtil update = new UpdateUtil(host);
        assertEquals("1.0", update.getVerName());
        // startDownload only queues a DownloadManager request. Robolectric's shadow records the
        // request without downloading anything, so request 0 can be inspected.
        update.startDownload(url);
        DownloadManager dm = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request req = shadowOf(dm).getRequest(0);
        assertEquals(url, shadowOf(req).getUri().toString());
        assertTrue(shadowOf(req).getDestination().getPath().endsWith("/Download/pusunsport.apk"));

        // This DownLoader fetches the file itself. Once its install intent has started, its
        // progress dialog stands at 100 and the saved file matches the served bytes.
        DownLoader.downloadFile(host, url, "新版本");
        Intent install = nextStarted();
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // kept in the app's own files, handed to the installer through the FileProvider
        assertEquals("content://com.health.pusun.pusunsport/files/Download/pusunsport.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(served, readAll(new java.io.FileInputStream(host.getFilesDir() + "/Download/pusunsport.apk")));

        // The other package's DownLoader, given an empty title, saves the same download as
        // pusun.apk.
        com.health.pusun.pusunsport.utils.updateapp.DownLoader.downloadFile(host, url, "");
        install = nextStarted();
        assertEquals("content://com.health.pusun.pusunsport/files/Download/pusun.apk", install.getData().toString());
        String path = host.getFilesDir() + "/Download/pusun.apk";
        assertArrayEquals(served, readAll(new java.io.FileInputStream(path)));

        // install builds the same FileProvider content URI, with read permission, for a path it is
        // given.
        SplashActivity.install(host, path);
        install = nextStarted();
        assertEquals("content://com.health.pusun.pusunsport/files/Download/pusun.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Takes the very next started activity whatever its class, unlike waitForStarted, which skips
     * others. It then requires a VIEW action, which is the action the install intents here use.
     */
    static Intent nextStarted() {
        final Intent[] got = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return got[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, got[0].getAction());
        return got[0];
    }

    /**
     * Copies one byte per read until read returns -1, then closes the stream. A missing resource
     * gives a null stream, and the first read then throws NullPointerException.
     */
    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }
}

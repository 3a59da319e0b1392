/*
 * Covers three screens: the venue list built from the device's last known location, paying an
 * unpaid order from the order list, and downloading a training video. The tests use
 * ContentTestBase helpers, whose open does not record controllers. Each test waits for the list
 * rows before reading them, and it opens the screens the app starts from their started intents.
 */
package com.health.pusun.pusunsport;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.activities.home.DeviceBookActivity;
import com.health.pusun.pusunsport.activities.mine.MyOrderActivity;
import com.health.pusun.pusunsport.activities.mine.MyTrainingVideoActivity;
import com.health.pusun.pusunsport.activities.mine.OrderChargeActivity;
import com.health.pusun.pusunsport.activities.train.BookFieldActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of job 15 (DeviceBookActivity), job 16's OrderChargeActivity and job 20's MyTrainingVideoActivity. */
public class ContentScreensTest extends ContentTestBase {

    @Test
    public void bookingListsTheVenuesNearTheLastLocationAndOpensOne() {
        loginAsDemo();
        Context app = RuntimeEnvironment.getApplication();
        // Permission and the last known network location are set before the screen is created, so
        // it has a location to search from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location futian = new Location(LocationManager.NETWORK_PROVIDER);
        futian.setLongitude(114.06);
        futian.setLatitude(22.54);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, futian);
        DeviceBookActivity book = Robolectric.setupActivity(DeviceBookActivity.class);
        RecyclerView list = book.findViewById(R.id.list_rv);
        waitFor(() -> rows(list) == 3);
        assertEquals("福田羽毛球馆", text(row(list, 0), R.id.name));
        row(list, 0).performClick();
        // Tapping a row passes the venue's id, phone and coordinates to BookFieldActivity. These
        // are the venue's own values, not the ones set as the location.
        Intent venue = waitForStarted(BookFieldActivity.class);
        assertEquals("V2", venue.getStringExtra("id"));
        assertEquals("0755-83000002", venue.getStringExtra("phone"));
        assertEquals(114.0579, venue.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void payingAnUnpaidOrderByBalanceMarksItPaid() {
        loginAsDemo();
        RecyclerView orders = Robolectric.setupActivity(MyOrderActivity.class).findViewById(R.id.list_order);
        // The seed gives six orders, and the first one is unpaid, with its pay bar visible.
        waitFor(() -> rows(orders) == 6);
        View unpaid = row(orders, 0);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pay_layout).getVisibility());
        unpaid.findViewById(R.id.tv_enter).performClick();
        OrderChargeActivity pay = openStarted(OrderChargeActivity.class);
        // The decor view is passed because this class's text helper takes a View.
        assertEquals("福田羽毛球馆", text(pay.getWindow().getDecorView(), R.id.store_name));
        assertEquals("1号机", text(pay.getWindow().getDecorView(), R.id.dev_num));
        assertTrue(text(pay.getWindow().getDecorView(), R.id.book_time).endsWith(" 10:00-12:00"));
        pay.findViewById(R.id.rela_account).performClick();
        pay.findViewById(R.id.charge_button).performClick();
        waitForToast("支付成功！");
        // After the balance payment, the list is reopened; the first order's pay bar is gone and
        // its state is not_used.
        RecyclerView after = openStarted(MyOrderActivity.class).findViewById(R.id.list_order);
        waitFor(() -> rows(after) == 6);
        View paid = row(after, 0);
        assertEquals(View.GONE, paid.findViewById(R.id.pay_layout).getVisibility());
        assertEquals(R.drawable.not_used, shadowOf(((ImageView) paid.findViewById(R.id.state)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeVideoButtonListsMyTrainingVideos() {
        // The home tab's video button opens MyTrainingVideoActivity.
        tab(MainActivity.class, R.id.info_check_layout).getView().findViewById(R.id.video_layout).performClick();
        MyTrainingVideoActivity videos = openStarted(MyTrainingVideoActivity.class);
        RecyclerView list = videos.findViewById(R.id.list_rv);
        waitFor(() -> rows(list) == 3);
        assertEquals(View.GONE, videos.findViewById(R.id.no_video_text).getVisibility());
        assertEquals("视频1", text(row(list, 0), R.id.name));
        // no media provider: Robolectric's models scoped storage, which refuses the _data column that
        // this targetSdk 28 app, on legacy storage, may set
        ShadowContentResolver.registerProviderInternal("media", null);
        row(list, 0).findViewById(R.id.download).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download is expected under pusun/ on external storage, with a file name taken from
        // the video path.
        File saved = new File(Environment.getExternalStorageDirectory(), "pusun/pusun_data_video_training_03.mp4");
        // Waits for exactly one media insert. The file must be non-empty and recorded in the DATA
        // column.
        waitFor(() -> shadowOf(videos.getContentResolver()).getInsertStatements().size() == 1);
        assertTrue(saved.length() > 0);
        assertEquals(saved.getPath(), shadowOf(videos.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Video.Media.DATA));
    }
}

/*
 * Drives the training screens end to end under Robolectric: scanning a device code, picking a
 * weekly package, booking hours on a venue's grid, paying, and playing videos. Every screen opened
 * through open is recorded in the static OPENED list, and the @After hook destroys and clears
 * them. The static helpers are also imported by other test classes, so those classes must call
 * destroyOpened themselves. A booking runs through openVenue, then pickDay, then cell clicks, then
 * confirm; order wraps that sequence and returns the charge screen's intent without opening the
 * screen. Waiting relies on settle, waitFor, waitForStarted and waitForToast from the base class.
 */
package com.health.pusun.pusunsport;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.activities.mine.MyOrderActivity;
import com.health.pusun.pusunsport.activities.train.AddressActivity;
import com.health.pusun.pusunsport.activities.train.BookFieldActivity;
import com.health.pusun.pusunsport.activities.train.BookFieldChargeActivity;
import com.health.pusun.pusunsport.activities.train.PackageSelectActivity;
import com.health.pusun.pusunsport.activities.train.StudyVideoActivity;
import com.health.pusun.pusunsport.activities.train.StudyVideoListActivity;
import com.health.pusun.pusunsport.activities.news.MatchVideoActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.vo.PriceListVo;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14, 15, 16 and 18 of JOBS.md: the training side, from scanning to paying, and the videos. */
@Config(qualifiers = "w360dp-h1400dp")
public class BookingJobsTest extends ServerTestBase {

    /** The screens a test opened: destroyed after it, so none stays on the EventBus for later tests. */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * setup() takes the activity through create, start and resume. The controller is recorded
     * before settle(100) runs, so the screen is still destroyed after the test even if a later
     * step throws.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        settle(100);
        return controller.get();
    }

    /**
     * The list is cleared after the loop so that a later test never destroys these controllers a
     * second time.
     */
    static void destroyOpened() {
        for (ActivityController<?> controller : OPENED) {
            controller.destroy();
        }
        OPENED.clear();
    }

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void destroyScreens() {
        destroyOpened();
    }

    /** Taps the tab's scan button, types the code into the camera stand-in and hands its answer back. */
    static void scan(Fragment tab, int button, String code) {
        // The click must start an activity for result. If it starts nothing, asked is null and the
        // next line throws.
        tab.getView().findViewById(button).performClick();
        FragmentActivity host = tab.getActivity();
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        // The capture screen's form is the first child of its content frame. The code takes child
        // 1 as the code field and child 2 as the submit button, so it depends on that child order.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(code);
        form.getChildAt(2).performClick();
        // Hands the capture screen's result code and intent back to the host as the result of the
        // original request, the same path a real scan takes.
        shadowOf(host).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** BookFieldActivity with the extras GymRvAdapter passes (the venue's own id and name). */
    static BookFieldActivity openVenue(String id, String name) {
        // The phone and coordinates are asserted later: on the dial intent and on the map's camera
        // position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookFieldActivity.class)
                .putExtra("id", id).putExtra("name", name).putExtra("address", "深圳市南山区科苑路15号")
                .putExtra("phone", "0755-26000001").putExtra("longitude", 113.9465).putExtra("latitude", 22.5405);
        return open(BookFieldActivity.class, intent);
    }

    /** The grid cell of a device row (1..3) and an hour (9..22). */
    static TextView cell(Activity activity, int row, int hour) {
        // Builds the id name as "num" + (hour - 8) + row. For example, row 2 at 19:00 gives
        // "num112" and row 1 at 9:00 gives "num11"; rows are one digit, so names cannot collide.
        return (TextView) activity.findViewById(activity.getResources().getIdentifier(
                "num" + (hour - 8) + row, "id", activity.getPackageName()));
    }

    /**
     * Assumes the cell's background is a ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    static int colour(TextView cell) {
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    /**
     * Picks a later day and waits for its grid, told apart from today's by a seed order held at
     * heldHour on that row while 9:00 is still free (today 9:00 is gone before any later hour).
     */
    static void pickDay(BookFieldActivity book, int day, int row, int heldHour) {
        ((ViewGroup) ((ViewGroup) book.findViewById(R.id.scrollPicker)).getChildAt(0)).getChildAt(day).performClick();
        // For example, pickDay(book, 2, 2, 19) taps the third day and waits until row 2 shows 9:00
        // free and 19:00 not free.
        final int free = book.getResources().getColor(R.color.book_available);
        waitFor(() -> colour(cell(book, row, 9)) == free && colour(cell(book, row, heldHour)) != free);
    }

    /** Books hours of one device row of V1 the day after tomorrow and answers the charge screen's intent. */
    static Intent order(int row, int... hours) {
        // Every order is placed on V1, day index 2, where a seed order holds row 2 at 19:00. The
        // caller must avoid that cell.
        BookFieldActivity book = openVenue("V1", "南山羽毛球馆");
        pickDay(book, 2, 2, 19);
        for (int hour : hours) {
            cell(book, row, hour).performClick();
        }
        confirm(book);
        // Returns only the started intent; callers open the charge screen themselves with open.
        return waitForStarted(BookFieldChargeActivity.class);
    }

    /** Waits for the row of that order in MyOrderActivity's list. */
    static View orderRow(MyOrderActivity list, String orderNum) {
        // A one-element array lets the lambda store the row, because captured locals must be
        // effectively final. Only rows that are currently laid out are searched, and if several
        // match, the last one wins.
        final View[] row = new View[1];
        waitFor(() -> {
            RecyclerView rv = (RecyclerView) list.findViewById(R.id.list_order);
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (((TextView) rv.getChildAt(i).findViewById(R.id.order_num)).getText().toString().equals(orderNum)) {
                    row[0] = rv.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    static int image(View row, int id) {
        // Yields the resource id the state image was created from, so it can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the confirm button and 确定 in the book_msg dialog. */
    static void confirm(Activity book) {
        book.findViewById(R.id.charge_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the dialog that opens is the book_msg confirmation. The reset afterwards
        // keeps this dialog from being returned as the latest one later.
        assertEquals(book.getString(R.string.book_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    /** The titles of a list's or grid's laid-out rows. */
    static String titles(View list) {
        // Joins titles with commas and no leading separator; an empty list gives "". Each row must
        // contain an R.id.title TextView.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            b.append(b.length() == 0 ? "" : ",").append(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(R.id.title)).getText());
        }
        return b.toString();
    }

    static void waitForTitles(View list, String expected) {
        waitFor(() -> titles(list).equals(expected));
    }

    /** Job 14: no paid order on the slot offers packages, ordered and paid; then the scan starts the device. */
    @Test
    public void scanOffersPackagesThenStartsThePaidDevice() {
        // The home tab is opened without logging in first.
        Fragment home = tab(MainActivity.class, R.id.info_check_layout);
        scan(home, R.id.scan_layout, "DEV1001");
        // The scan starts the package screen with the price list as the selectedPrices extra, and
        // the test opens that screen from the started intent.
        PackageSelectActivity packages = open(PackageSelectActivity.class, waitForStarted(PackageSelectActivity.class));
        List<PriceListVo> weeks = (List<PriceListVo>) packages.getIntent().getSerializableExtra("selectedPrices");
        assertEquals(3, weeks.size());
        // Prices are in cents. For example, a total of 8300 is shown on charge3 as 8300 / 100.0 +
        // "元" = "83.0元".
        int total = weeks.get(0).getPrice() + weeks.get(1).getPrice() + weeks.get(2).getPrice();
        assertEquals(total / 100.0 + "元", text(packages, R.id.charge3));
        // Selects the three-week package. The charge intent must carry the full total as money,
        // along with the scanned device number.
        packages.findViewById(R.id.rela3).performClick();
        packages.findViewById(R.id.charge_button).performClick();

        Intent order = waitForStarted(BookFieldChargeActivity.class);
        assertEquals(total, order.getIntExtra("money", 0));
        assertEquals("DEV1001", order.getStringExtra("devNum"));
        BookFieldChargeActivity charge = open(BookFieldChargeActivity.class, order);
        assertEquals(order.getStringExtra("orderId"), text(charge, R.id.order_num));
        assertEquals("南山羽毛球馆", text(charge, R.id.store_name));
        // rela_account chooses payment from the balance. After paying, the charge screen shows the
        // device-starting toast and finishes.
        charge.findViewById(R.id.rela_account).performClick();
        charge.findViewById(R.id.charge_button).performClick();
        waitForToast("设备启动中...");
        assertTrue(charge.isFinishing());

        // Toasts are reset so that each wait matches a new toast, not the one already shown. Once
        // paid, scanning the same code from the home tab's second button and from the device tab
        // also ends in the starting toast.
        ShadowToast.reset();
        scan(home, R.id.scan_layout2, "DEV1001");
        waitForToast("设备启动中...");
        ShadowToast.reset();
        scan(deviceTab(), R.id.scan_code_layout, "DEV1001");
        waitForToast("设备启动中...");
    }

    /** The training tab's DeviceFragment, page 0 of its pager. */
    static Fragment deviceTab() {
        // Relies on the DeviceFragment being the first child fragment of the training tab.
        return tab(MainActivity.class, R.id.train_check_layout).getChildFragmentManager().getFragments().get(0);
    }

    /** Job 15: from the venue row's extras, the week, the grid, the map, the call and the order. */
    @Test
    public void bookACourtOnTheGridThenOrder() {
        // Logs in before booking; the charge screen later needs the account.
        loginAsDemo();
        BookFieldActivity book = openVenue("V1", "南山羽毛球馆");
        ViewGroup days = (ViewGroup) ((ViewGroup) book.findViewById(R.id.scrollPicker)).getChildAt(0);
        // The day picker lists seven days, starting with 今天.
        assertEquals(7, days.getChildCount());
        assertEquals("今天", ((TextView) days.getChildAt(0).findViewById(R.id.categary_name)).getText().toString());
        pickDay(book, 2, 2, 19);
        // Only the picked day shows its underline.
        assertEquals(View.VISIBLE, days.getChildAt(2).findViewById(R.id.bottom_line).getVisibility());
        assertTrue(days.getChildAt(0).findViewById(R.id.bottom_line).getVisibility() != View.VISIBLE);
        assertEquals("1号机,2号机,3号机", text(book, R.id.name1) + "," + text(book, R.id.name2) + "," + text(book, R.id.name3));
        // The seeded 19:00 cell on row 2 still shows its price, 50, while 10:00 on row 1 shows 30.
        assertEquals("50", cell(book, 2, 19).getText().toString());
        assertEquals("30", cell(book, 1, 10).getText().toString());

        // The address button passes the venue's name and coordinates from the extras to
        // AddressActivity, whose map must be centred on them.
        book.findViewById(R.id.enter_address).performClick();
        Intent address = waitForStarted(AddressActivity.class);
        assertEquals("南山羽毛球馆", address.getStringExtra("name"));
        assertEquals(113.9465, address.getDoubleExtra("longitude", 0), 1e-9);
        AddressActivity map = open(AddressActivity.class, address);
        LatLng centre = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(22.5405, centre.latitude, 1e-4);
        assertEquals(113.9465, centre.longitude, 1e-4);

        // CALL_PHONE is granted before tapping, so the dialog's positive button places an
        // ACTION_CALL with a tel: URI built from the phone extra.
        shadowOf(book.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        book.findViewById(R.id.tele).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        Intent call = shadowOf(book.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-26000001", call.getDataString());

        // 11:00 is tapped before 10:00, yet the order spans 10:00 to 12:00, so the click order
        // does not matter. money is 6000 cents, that is 60.0元 for the two hours.
        cell(book, 1, 11).performClick();
        cell(book, 1, 10).performClick();
        confirm(book);
        Intent order = waitForStarted(BookFieldChargeActivity.class);
        assertEquals("10:00", order.getStringExtra("start"));
        assertEquals("12:00", order.getStringExtra("end"));
        assertEquals(6000, order.getIntExtra("money", 0));
        assertEquals("V1", order.getStringExtra("venueId"));
        BookFieldChargeActivity charge = open(BookFieldChargeActivity.class, order);
        assertEquals("1号机", text(charge, R.id.dev_num));
        assertTrue(text(charge, R.id.book_time).endsWith(" 10:00-12:00"));
        // Confirming the booking finishes the grid screen.
        assertTrue(book.isFinishing());
        // With no phone extra, tapping the call button gives the no-phone toast instead of a
        // dialog.
        deviceTab().getView().findViewById(R.id.book_field_layout).performClick(); // opens it with no extras
        open(BookFieldActivity.class, waitForStarted(BookFieldActivity.class)).findViewById(R.id.tele).performClick();
        waitForToast("本球馆暂无联系电话。");
    }

    /** Job 16: balance and card pay at once, read back in MyOrderActivity and in the balance shown. */
    @Test
    public void payByBalanceAndByCardAtOnce() {
        // Logs in, then books 14:00 on row 1.
        loginAsDemo();
        Intent order = order(1, 14);
        BookFieldChargeActivity charge = open(BookFieldChargeActivity.class, order);
        // The balance is read before paying. The second charge screen shows 190.0, which means the
        // first order cost 220.0 − 190.0 = 30.0元.
        waitFor(() -> text(charge, R.id.remainder).equals("(当前余额：220.0元)"));
        charge.findViewById(R.id.rela_account).performClick();
        charge.findViewById(R.id.charge_button).performClick();
        waitForToast("支付成功！");
        // A successful payment opens MyOrderActivity, where the paid order shows the not_used
        // state.
        MyOrderActivity orders = open(MyOrderActivity.class, waitForStarted(MyOrderActivity.class));
        assertEquals(R.drawable.not_used, image(orderRow(orders, order.getStringExtra("orderId")), R.id.state));

        Intent second = order(3, 15);
        BookFieldChargeActivity card = open(BookFieldChargeActivity.class, second);
        waitFor(() -> text(card, R.id.remainder).equals("(当前余额：190.0元)"));
        // rela_card pays the second order by card; that order must also show not_used.
        card.findViewById(R.id.rela_card).performClick();
        card.findViewById(R.id.charge_button).performClick();
        orders = open(MyOrderActivity.class, waitForStarted(MyOrderActivity.class));
        assertEquals(R.drawable.not_used, image(orderRow(orders, second.getStringExtra("orderId")), R.id.state));
    }

    /** Job 18: the training tab's study videos, StudyVideoListActivity, DeviceVideoFragment. */
    @Test
    public void studyVideosByAreaAndTechniqueAndDeviceVideos() {
        Fragment training = tab(MainActivity.class, R.id.train_check_layout);
        View tab = training.getView();
        tab.findViewById(R.id.btn_study_video).performClick();
        // The study-video button switches the pager to page 1.
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.fragmentPager)).getCurrentItem());
        View grid = tab.findViewById(R.id.gridView);
        waitForTitles(grid, "前场·发球");
        // back and high_clear_ball each change the grid to another area and technique.
        tab.findViewById(R.id.back).performClick();
        waitForTitles(grid, "后场·重杀");
        tab.findViewById(R.id.high_clear_ball).performClick();
        waitForTitles(grid, "后场·高远球");
        // The study page is the second child fragment. Its view is rebuilt before serve_ball is
        // tapped on the new view.
        Fragment study = training.getChildFragmentManager().getFragments().get(1);
        rebuildView(study);
        study.getView().findViewById(R.id.serve_ball).performClick();
        waitForTitles(study.getView().findViewById(R.id.gridView), "前场·发球");
        ((ViewGroup) grid).getChildAt(0).performClick();
        // Tapping the first row of the grid captured earlier starts MatchVideoActivity with the
        // video's id in the data extra.
        assertEquals("S14", waitForStarted(MatchVideoActivity.class).getStringExtra("data"));

        // The list is opened directly with categary 4 and type 2, which lists 其他·步法.
        StudyVideoListActivity list = open(StudyVideoListActivity.class, new Intent(training.getActivity(), StudyVideoListActivity.class)
                .putExtra("categary", 4).putExtra("type", 2));
        waitForTitles(list.findViewById(R.id.list_rv), "其他·步法");

        tab.findViewById(R.id.btn_train).performClick(); // DeviceFragment (page 0) hosts DeviceVideoFragment
        Fragment deviceTab = training.getChildFragmentManager().getFragments().get(0);
        // DeviceVideoFragment is taken as the DeviceFragment's first child fragment.
        View device = deviceTab.getChildFragmentManager().getFragments().get(0).getView();
        View videos = device.findViewById(R.id.list_video);
        waitForTitles(videos, "发球机入门,发球机定点练习,发球机多球训练");
        ((ViewGroup) videos).getChildAt(1).performClick();
        // Tapping the second video opens StudyVideoActivity, whose web view loads the video path
        // joined to App.BASE_URL.
        StudyVideoActivity play = open(StudyVideoActivity.class, waitForStarted(StudyVideoActivity.class));
        WebView web = (WebView) ((ViewGroup) play.findViewById(R.id.layout_web)).getChildAt(0);
        assertEquals(App.BASE_URL + "data/video/demo.mp4", shadowOf(web).getLastLoadedUrl());
        // The promote button starts StudyVideoActivity with a url extra pointing at the video
        // page, with id P1.
        device.findViewById(R.id.promote).performClick();
        assertEquals(App.BASE_URL + "ForntEnd/Pages/video.html?id=P1", waitForStarted(StudyVideoActivity.class).getStringExtra("url"));
    }
}

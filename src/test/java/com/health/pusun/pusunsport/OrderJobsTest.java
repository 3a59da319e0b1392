/*
 * Covers the my-orders screen, the rules by which an order row shows its state image and its pay
 * and refund actions, and the paging of the order and training record lists. Static helpers count
 * adapter rows, perform a pull-up with hand-built touch events, and confirm a row's dialog.
 * loginAsNewcomer posts the login form through MyHttpUtils and keeps the token from the answer.
 * Screens opened through BookingJobsTest.open are destroyed after every test by destroyOpened. The
 * class runs on a 1400dp-high screen, 2400dp in one test, so the rows read through getChildAt(i)
 * are laid out.
 */
package com.health.pusun.pusunsport;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.activities.mine.MyOrderActivity;
import com.health.pusun.pusunsport.activities.mine.TrainingRecordActivity;
import com.health.pusun.pusunsport.activities.mine.OrderChargeActivity;
import com.health.pusun.pusunsport.adapter.OrderListRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.OrderListVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static com.health.pusun.pusunsport.BookingJobsTest.destroyOpened;
import static com.health.pusun.pusunsport.BookingJobsTest.image;
import static com.health.pusun.pusunsport.BookingJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17 of JOBS.md (my orders), the order rows' rules and the paging of the order and training record lists. */
@Config(qualifiers = "w360dp-h1400dp")
public class OrderJobsTest extends ServerTestBase {

    /**
     * Counts the adapter's items rather than laid-out children, and gives 0 while the list has no
     * adapter yet, so waits can begin before the first answer.
     */
    static int rows(Activity activity, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Scrolls the list to its end and pulls it up, as a user asks for more. */
    static void pullUp(Activity activity, int list) {
        RecyclerView rv = (RecyclerView) activity.findViewById(list);
        // Moves the list to its last item, then idles the main looper for 600 ms so the scroll is
        // done before the drag begins.
        rv.scrollToPosition(rows(activity, list) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View layout = activity.findViewById(R.id.refreshLayout);
        // The drag starts 20 px above the layout's bottom edge, at its horizontal centre, and
        // moves up 400 px in two steps, 50 ms apart; for example, a layout 1000 px high is dragged
        // from y 980 to 580.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    static void waitForRows(final Activity activity, final int list, final int count) {
        waitFor(() -> rows(activity, list) == count);
    }

    /** Taps a view of a row and 确定 in the dialog it asks. */
    static void tapAndConfirm(View view) {
        view.performClick();
        // The positive button of the newest AlertDialog confirms the action; resetting
        // ShadowAlertDialog afterwards keeps a later call from finding this dialog again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    /** Logs in to the stand-in as its second seed user, who has no orders and no records. */
    static void loginAsNewcomer() {
        Map<String, String> form = new HashMap<>();
        form.put("userName", "13900000001");
        form.put("passWord", "lin2024");
        // Posts the login form straight to /api/UserLogin; onResponse parses Token from the
        // answer's data and saves it, while errors are ignored, so a failed login only leaves the
        // wait below unmet.
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/UserLogin", form, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
            }

            @Override
            public void onResponse(RequestCallVo response) {
                App.saveUserPreference("Token", JSON.parseObject(response.getData().toString()).getString("Token"));
            }
        });
        // The wait needs a saved token that is not DEMO_TOKEN, so a demo token already stored
        // cannot satisfy it.
        waitFor(() -> !App.getStringUserPreference("Token").isEmpty() && !DEMO_TOKEN.equals(App.getStringUserPreference("Token")));
    }

    @After
    public void destroyScreens() {
        // Runs after every test, so screens opened with open() do not outlive the test that opened
        // them.
        destroyOpened();
    }

    @Test
    public void anEmptyOrderListSaysSoUntilAnOrderIsBooked() {
        loginAsNewcomer();
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity orders = controller.get();
        // The newcomer's empty list shows no_order_layout; an order is booked while the screen is
        // paused, and resuming reloads the list to one row and hides that layout.
        waitFor(() -> orders.findViewById(R.id.no_order_layout).getVisibility() == View.VISIBLE);
        controller.pause();
        BookingJobsTest.order(1, 9);
        controller.resume();
        waitForRows(orders, R.id.list_order, 1);
        assertEquals(View.GONE, orders.findViewById(R.id.no_order_layout).getVisibility());
    }

    @Test
    public void cancelUnpaidAndRefundPaidAreReadBack() {
        loginAsDemo();
        MyOrderActivity orders = open(MyOrderActivity.class, null);
        // The demo user has six orders, with the first unpaid; cancelling it, once confirmed,
        // toasts and finishes the screen.
        waitForRows(orders, R.id.list_order, 6);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.list_order);
        View unpaid = list.getChildAt(0);
        assertEquals(R.drawable.unpaid, image(unpaid, R.id.state));
        tapAndConfirm(unpaid.findViewById(R.id.cancel_unpaid));
        waitForToast("订单已取消");
        assertTrue(orders.isFinishing());

        // A new screen reads the server's state back: row 0 now shows cancelled, and row 1 is paid
        // but not used.
        orders = open(MyOrderActivity.class, null);
        waitForRows(orders, R.id.list_order, 6);
        list = (RecyclerView) orders.findViewById(R.id.list_order);
        assertEquals(R.drawable.cancelled, image(list.getChildAt(0), R.id.state));
        View paid = list.getChildAt(1);
        assertEquals(R.drawable.not_used, image(paid, R.id.state));
        tapAndConfirm(paid.findViewById(R.id.refund_layout));
        waitForToast("退订成功，款项已退回账户余额");

        orders = open(MyOrderActivity.class, null);
        waitForRows(orders, R.id.list_order, 6);
        list = (RecyclerView) orders.findViewById(R.id.list_order);
        // After the refund, row 1 shows the refunded image and no longer offers a refund.
        assertEquals(R.drawable.refunded, image(list.getChildAt(1), R.id.state));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.refund_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void orderRowsShowTheirStateAndOnlyTheActionsAllowed() {
        // Builds eight orders, A1 to A8, whose Status equals their number, except A8, which has
        // Status 1 like A1 but starts 4 hours from now instead of 6; every EndTime is 6 hours
        // away.
        SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String later = t.format(new Date(System.currentTimeMillis() + 6 * 3600_000L));
        String soon = t.format(new Date(System.currentTimeMillis() + 4 * 3600_000L));
        StringBuilder json = new StringBuilder("[");
        for (int status = 1; status <= 8; status++) {
            json.append(status == 1 ? "" : ",").append("{\"OrderNum\":\"A").append(status).append("\",\"Status\":")
                    .append(status == 8 ? 1 : status).append(",\"StartTime\":\"").append(status == 8 ? soon : later)
                    .append("\",\"EndTime\":\"").append(later).append("\"}");
        }
        // The adapter is put in a plain Activity with its own list, so its binding rules are
        // checked without a server or MyOrderActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new OrderListRvAdapter(JSON.parseArray(json.append("]").toString(), OrderListVo.class), host));
        host.setContentView(list);
        settle(100);

        // Expected images by Status: 1 not used, 2 used, 3 expired, 4 refunded, 5 cancelled, 6
        // unpaid, 7 refunding; A8 shows not used like A1.
        int[] images = {R.drawable.not_used, R.drawable.used, R.drawable.expired, R.drawable.refunded,
                R.drawable.cancelled, R.drawable.unpaid, R.drawable.refunding, R.drawable.not_used};
        for (int i = 0; i < 8; i++) {
            View row = list.getChildAt(i);
            assertEquals("A" + (i + 1), images[i], image(row, R.id.state));
            // Among these eight, only A6 (status 6, i == 5) shows pay, and only A1 shows refund,
            // so A8, also status 1 but starting in 4 hours, does not get the refund action that A1
            // gets with 6 hours left.
            assertEquals("A" + (i + 1), i == 5, row.findViewById(R.id.pay_layout).getVisibility() == View.VISIBLE);
            assertEquals("A" + (i + 1), i == 0, row.findViewById(R.id.refund_layout).getVisibility() == View.VISIBLE);
        }

        // an order with no times binds with them empty, and its pay tap still opens the payment
        list.setAdapter(new OrderListRvAdapter(JSON.parseArray("[{\"OrderNum\":\"A9\",\"Status\":6}]", OrderListVo.class), host));
        settle(100);
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.start_time)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_enter).performClick();
        waitForStarted(OrderChargeActivity.class);
    }

    @Test
    public void theEndOfAListStopsPagingUntilTheOrdersReload() {
        loginAsDemo();
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity orders = controller.get();
        // Six rows, then eight after one pull-up; the next pull-up gets the end toast, and after a
        // reset a further pull shows no toast within 500 ms, so no request went out at the end.
        waitForRows(orders, R.id.list_order, 6);
        pullUp(orders, R.id.list_order);
        waitForRows(orders, R.id.list_order, 8);
        pullUp(orders, R.id.list_order);
        waitForToast("亲，没有更多数据了。");
        ShadowToast.reset();
        pullUp(orders, R.id.list_order);
        settle(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Pausing and resuming reloads the orders from the first page, and the reload must also
        // clear the end state.
        controller.pause().resume();
        ((RecyclerView) orders.findViewById(R.id.list_order)).scrollBy(0, -3000); // before the reload answers
        // The reloaded six rows page to eight again, so the end state did not survive the reload.
        waitForRows(orders, R.id.list_order, 6);
        pullUp(orders, R.id.list_order);
        waitForRows(orders, R.id.list_order, 8);

        TrainingRecordActivity records = open(TrainingRecordActivity.class, null);
        // TrainingRecordActivity's list must page the same way: six rows, then eight, then the end
        // toast and no further request.
        waitForRows(records, R.id.list_record, 6);
        pullUp(records, R.id.list_record);
        waitForRows(records, R.id.list_record, 8);
        pullUp(records, R.id.list_record);
        waitForToast("亲，没有更多数据了。");
        ShadowToast.reset();
        pullUp(records, R.id.list_record);
        settle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

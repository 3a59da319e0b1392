/*
 * Checks the rules of the booking screens using the static helpers of BookingJobsTest. Screens
 * opened here go into the shared OPENED list, so this class needs its own @After. The three tests
 * cover the grid's selection and submit checks, the package screen built from a JSON price list,
 * and the payment choices. The grid and payment tests book on the seeded venues, and the package
 * test builds its intent directly.
 */
package com.health.pusun.pusunsport;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.activities.mine.MyOrderActivity;
import com.health.pusun.pusunsport.activities.train.BookFieldActivity;
import com.health.pusun.pusunsport.activities.train.BookFieldChargeActivity;
import com.health.pusun.pusunsport.activities.train.PackageSelectActivity;
import com.health.pusun.pusunsport.vo.PriceListVo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import static com.health.pusun.pusunsport.BookingJobsTest.cell;
import static com.health.pusun.pusunsport.BookingJobsTest.colour;
import static com.health.pusun.pusunsport.BookingJobsTest.confirm;
import static com.health.pusun.pusunsport.BookingJobsTest.destroyOpened;
import static com.health.pusun.pusunsport.BookingJobsTest.image;
import static com.health.pusun.pusunsport.BookingJobsTest.open;
import static com.health.pusun.pusunsport.BookingJobsTest.openVenue;
import static com.health.pusun.pusunsport.BookingJobsTest.order;
import static com.health.pusun.pusunsport.BookingJobsTest.orderRow;
import static com.health.pusun.pusunsport.BookingJobsTest.pickDay;
import static com.health.pusun.pusunsport.BookingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the booking screens: the grid and its submit checks, the weekly packages, the ways to pay. */
@Config(qualifiers = "w360dp-h1400dp")
public class BookingRulesTest extends ServerTestBase {

    @After
    public void destroyScreens() {
        destroyOpened();
    }

    /**
     * The seeded 19:00 cell on row 2 is not clickable and is grey. A free cell toggles: the first
     * tap marks it colorPrimaryDark, the second returns it to book_available.
     */
    @Test
    public void gridCellsAndSubmitRules() {
        loginAsDemo();
        BookFieldActivity book = openVenue("V1", "南山羽毛球馆");
        pickDay(book, 2, 2, 19);
        int free = book.getResources().getColor(R.color.book_available);
        assertFalse(cell(book, 2, 19).isClickable());
        assertEquals(book.getResources().getColor(R.color.bottom_gray), colour(cell(book, 2, 19)));
        cell(book, 1, 10).performClick();
        assertEquals(book.getResources().getColor(R.color.colorPrimaryDark), colour(cell(book, 1, 10)));
        cell(book, 1, 10).performClick();
        assertEquals(free, colour(cell(book, 1, 10)));

        // Submitting with nothing selected is refused first.
        confirm(book);
        waitForToast("请选择时间段！");
        cell(book, 1, 10).performClick();
        // Cells on two device rows are refused.
        cell(book, 2, 11).performClick();
        confirm(book);
        waitForToast("每单只可预订同一设备的时段！");
        cell(book, 2, 11).performClick();
        // 10:00 and 12:00 on one row are refused as not consecutive.
        cell(book, 1, 12).performClick();
        confirm(book);
        waitForToast("请选择连续的时间段！");

        book.findViewById(R.id.charge_button).performClick();
        // Declining the dialog gives a toast instead of submitting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForToast("请先和场馆预定对应场地！");
    }

    static PackageSelectActivity packages(String weeks) {
        // fastjson parses the JSON into PriceListVo objects, and the list is cast to Serializable
        // to use that putExtra overload.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageSelectActivity.class)
                .putExtra("devId", "D11").putExtra("devNum", "DEV1001").putExtra("name", "南山羽毛球馆")
                .putExtra("selectedPrices", (Serializable) JSON.parseArray(weeks, PriceListVo.class));
        return open(PackageSelectActivity.class, intent);
    }

    @Test
    public void packagesAddUpWeekByWeekAndOnlyThoseFoundAreOffered() {
        // Each charge shows a running total of the weeks up to it. For example, 3000 gives
        // "30.0元", 3000 + 2800 = 5800 gives "58.0元", and 5800 + 2500 = 8300 gives "83.0元".
        PackageSelectActivity three = packages("[{ID:'a',Week:'1',Price:3000,Times:10},{ID:'b',Week:'2',Price:2800,Times:10},"
                + "{ID:'c',Week:'3',Price:2500,Times:10}]");
        assertEquals("30.0元,58.0元,83.0元", text(three, R.id.charge1) + "," + text(three, R.id.charge2) + "," + text(three, R.id.charge3));
        // The charge32 line must end with " - 11:00" followed by two spaces.
        assertTrue(text(three, R.id.charge32).endsWith(" - 11:00  "));
        assertTrue(three.findViewById(R.id.rela3).isClickable());
        assertEquals(View.GONE, three.findViewById(R.id.mark3).getVisibility());

        // When a week is missing from the list, its row cannot be tapped and its mark shows. With
        // two weeks that is row 3; with one week it is rows 2 and 3.
        PackageSelectActivity two = packages("[{ID:'a',Week:'1',Price:3000,Times:10},{ID:'b',Week:'2',Price:2800,Times:10}]");
        assertTrue(two.findViewById(R.id.rela2).isClickable());
        assertFalse(two.findViewById(R.id.rela3).isClickable());
        assertEquals(View.VISIBLE, two.findViewById(R.id.mark3).getVisibility());

        PackageSelectActivity one = packages("[{ID:'a',Week:'1',Price:3000,Times:10}]");
        assertFalse(one.findViewById(R.id.rela2).isClickable());
        assertFalse(one.findViewById(R.id.rela3).isClickable());
        assertEquals(View.VISIBLE, one.findViewById(R.id.mark2).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.mark1).getVisibility());
    }

    @Test
    public void waysToPay() {
        loginAsDemo();
        // Five hours, 17:00 to 21:00, cost more than the balance. Paying by balance gives 账户余额不足
        // and closes the screen.
        BookFieldChargeActivity rich = open(BookFieldChargeActivity.class, order(1, 17, 18, 19, 20, 21));
        rich.findViewById(R.id.rela_account).performClick();
        rich.findViewById(R.id.charge_button).performClick();
        waitForToast("账户余额不足");
        assertTrue(rich.isFinishing());

        Intent unpaid = order(3, 9);
        BookFieldChargeActivity charge = open(BookFieldChargeActivity.class, unpaid);
        // Tapping pay with no method chosen gives a toast. Alipay then fails, the screen closes,
        // and the order stays unpaid in the list.
        charge.findViewById(R.id.charge_button).performClick();
        waitForToast("正常调起支付");
        charge.findViewById(R.id.rela_alipay).performClick();
        charge.findViewById(R.id.charge_button).performClick();
        waitForToast("支付失败");
        assertTrue(charge.isFinishing());
        View row = orderRow(open(MyOrderActivity.class, null), unpaid.getStringExtra("orderId"));
        assertEquals(R.drawable.unpaid, image(row, R.id.state));

        // V2's grid is seeded on day index 3, with row 1 held at 10:00.
        BookFieldActivity other = openVenue("V2", "福田羽毛球馆");
        pickDay(other, 3, 1, 10);
        cell(other, 2, 15).performClick();
        confirm(other);
        BookFieldChargeActivity noCard = open(BookFieldChargeActivity.class, waitForStarted(BookFieldChargeActivity.class));
        // V2's charge screen shows the no-card notice and disables card payment, while V1's screen
        // still allows it.
        waitFor(() -> noCard.findViewById(R.id.device_card_no_info).getVisibility() == View.VISIBLE);
        assertFalse(noCard.findViewById(R.id.rela_card).isClickable());
        assertTrue(charge.findViewById(R.id.rela_card).isClickable());
    }
}

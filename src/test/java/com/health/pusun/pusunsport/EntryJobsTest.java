/*
 * Drives the app's entry screens under Robolectric, checking which activity each tap starts and
 * what it leaves in App's user preferences. Most tests set up one activity, click a view by id,
 * then read the next started intent from the activity's shadow or wait for it with waitForStarted.
 * loginAsDemo comes first wherever a screen needs a stored token. The VISITOR preference links two
 * tests: the visitor button on the entry screen leaves it at 1, and setting up MainActivity puts
 * it back to 0.
 */
package com.health.pusun.pusunsport;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.health.pusun.pusunsport.activities.EnterActivity;
import com.health.pusun.pusunsport.activities.GuideActivity;
import com.health.pusun.pusunsport.activities.LoginActivity;
import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.activities.SplashActivity;
import com.health.pusun.pusunsport.activities.mine.MyOrderActivity;
import com.health.pusun.pusunsport.activities.register.RegisterActivity;
import com.health.pusun.pusunsport.activities.train.BookFieldChargeActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.view.NoScrollViewPager;
import com.health.pusun.pusunsport.visitor.VisitorActivity;
import com.health.pusun.pusunsport.vo.PriceListVo;
import com.health.pusun.pusunsport.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-4, 9, 10 and the WeChat pay answer of job 16, each from the screen that starts it.
 */
public class EntryJobsTest extends ServerTestBase {

    @Test
    public void startUpWithTokenOpensMainTabs() {
        // The login runs before SplashActivity is created, so its stored token is already there
        // when the splash screen starts up and picks where to go.
        loginAsDemo();
        Robolectric.setupActivity(SplashActivity.class);
        // The jump to MainActivity is waited for rather than read at once, since it need not
        // happen within setupActivity's own run.
        waitForStarted(MainActivity.class);
    }

    @Test
    public void guideGoesOnToEntry() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        guide.findViewById(R.id.start_btn).performClick();
        // The guide must both start EnterActivity and finish itself, so it does not stay under the
        // entry screen in the back stack.
        assertEquals(EnterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void entryOffersLoginRegisterAndVisitor() {
        EnterActivity enter = Robolectric.setupActivity(EnterActivity.class);
        // getNextStartedActivity removes the intent it returns, so each assertion reads only the
        // intent from the click just before it: login, then register, then visitor.
        enter.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        enter.findViewById(R.id.register_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        enter.findViewById(R.id.visitor_btn).performClick();
        assertEquals(VisitorActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        // After the three clicks, the visitor choice has left VISITOR at 1, the flag MainActivity
        // is shown clearing in mainTabsSwitchPageAndHighlight.
        assertEquals(1, App.getIntUserPreference("VISITOR"));
    }

    @Test
    public void loginSavesTheTokenAndOpensMainTabs() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_phone)).setText(DEMO_PHONE);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(DEMO_PASSWORD);
        // Login needs the server's answer, so the test waits for MainActivity first and only then
        // reads the Token and UserName that the answer saved.
        login.findViewById(R.id.login_btn).performClick();
        waitForStarted(MainActivity.class);
        assertTrue(App.getStringUserPreference("Token").length() > 0);
        assertEquals("羽球爱好者", App.getStringUserPreference("UserName"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void visitorsMineTabAsksForAnAccount() {
        VisitorActivity visitor = Robolectric.setupActivity(VisitorActivity.class);
        visitor.findViewById(R.id.mine_manage_layout).performClick();
        // Gives the switch to the mine tab 500 ms to show its page before that page's login_btn is
        // looked up and clicked.
        settle(500);
        visitor.findViewById(R.id.login_btn).performClick();
        assertEquals(EnterActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(visitor.isFinishing());
    }

    @Test
    public void mainTabsSwitchPageAndHighlight() {
        loginAsDemo();
        // VISITOR is set to 1 before MainActivity is built, so the check right after setup shows
        // that setup itself put it back to 0.
        App.saveUserPreference("VISITOR", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(0, App.getIntUserPreference("VISITOR"));
        NoScrollViewPager pager = main.findViewById(R.id.fragmentContent);
        int[] tabs = {R.id.info_check_layout, R.id.train_check_layout, R.id.share_check_layout, R.id.mine_manage_layout};
        int[] labels = {R.id.info_check, R.id.train_check, R.id.share_check, R.id.mine_manage};
        int blue = main.getResources().getColor(R.color.icon_blue);
        // In the order 3, 1, 2, 0, consecutive clicks always hit different tabs, so a pager that
        // ignored a click would fail at the next page check.
        for (int i : new int[]{3, 1, 2, 0}) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < 4; j++) {
                // Only the clicked tab's label may be icon_blue; for example, after clicking index
                // 1, labels 0, 2 and 3 must all have another colour.
                assertEquals(i == j, ((TextView) main.findViewById(labels[j])).getCurrentTextColor() == blue);
            }
        }
        controller.pause().stop().destroy(); // its mine tab leaves the EventBus, which outlives the test
    }

    @Test
    public void wechatPayAnswerReachesTheChargeScreen() {
        loginAsDemo();
        PriceListVo price = new PriceListVo();
        price.setDevFieldNum(1);
        price.setDates("2026-01-01");
        // The charge screen gets a full booking in its extras, with a one-item selectedPrices
        // list, so it is running when the pay answer arrives.
        Intent intent = new Intent(App.context, BookFieldChargeActivity.class)
                .putExtra("money", 3000).putExtra("name", "南山羽毛球馆").putExtra("devNum", "")
                .putExtra("start", "10:00").putExtra("end", "11:00").putExtra("venueId", "V1")
                .putExtra("orderId", "O1").putExtra("selectedPrices", new ArrayList<>(Arrays.asList(price)));
        // The controller is left running, not destroyed, since the success toast and the move to
        // MyOrderActivity are expected after WXPayEntryActivity passes the answer on.
        Robolectric.buildActivity(BookFieldChargeActivity.class, intent).setup();
        WXPayEntryActivity pay = Robolectric.setupActivity(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code, the case expected to end in the success
        // toast and the order list.
        resp.errCode = 0;
        pay.onResp(resp);
        // The pay screen finishes right away, while the toast and MyOrderActivity come later,
        // hence the two waits.
        assertTrue(pay.isFinishing());
        waitForToast("支付成功！");
        waitForStarted(MyOrderActivity.class);
    }
}

/*
 * Checks the login screen's refusals and side links, WeChat's sign-in answer, and the visitor
 * prompts that send a guest to EnterActivity. Each check clicks a view and reads either the latest
 * toast from ShadowToast or, through next(), the next intent the activity started. Each call to
 * next() consumes one intent, so calls must match clicks one for one. The visitor test sets
 * VISITOR to 1 first, and that value still holds when the news and share detail pages are built
 * later in the same test.
 */
package com.health.pusun.pusunsport;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.health.pusun.pusunsport.activities.EnterActivity;
import com.health.pusun.pusunsport.activities.LoginActivity;
import com.health.pusun.pusunsport.activities.news.NewsDetailActivity;
import com.health.pusun.pusunsport.activities.register.ForgetPasswordActivity;
import com.health.pusun.pusunsport.activities.register.RegisterActivity;
import com.health.pusun.pusunsport.activities.register.WechatValidCodeActivity;
import com.health.pusun.pusunsport.activities.share.ShareDetailActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.visitor.VisitorActivity;
import com.health.pusun.pusunsport.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LoginActivity's refusals and other ways in (WeChat's answer included); the visitor prompts that lead to EnterActivity.
 */
public class EntryRulesTest extends ServerTestBase {

    /**
     * Returns the class name of the activity's oldest unread started intent, or null when none is
     * queued; reading it removes it from the shadow's queue.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordAndLinksOn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_phone)).setText(DEMO_PHONE);
        login.findViewById(R.id.login_btn).performClick();
        // With only the phone filled in, the refusal toast is already the latest one right after
        // the click, with no wait.
        assertEquals("请输入手机号和密码。", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edittext_password)).setText("wrong123");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password needs the server's answer, after which nothing was started and Token
        // still reads as the empty string.
        waitForToast("用户名或密码错误");
        assertNull(next(login));
        assertEquals("", App.getStringUserPreference("Token"));

        login.findViewById(R.id.register_text).performClick();
        assertEquals(RegisterActivity.class.getName(), next(login));
        login.findViewById(R.id.forget_password).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), next(login));
        login.findViewById(R.id.wechat_login).performClick();
        // The WeChat button ends in a toast rather than a started screen in this environment.
        assertEquals("您还未安装微信客户端。", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.alipay_login).performClick();
        // The Alipay failure arrives later, hence the wait; the null check then shows that neither
        // social button queued an activity.
        waitForToast("支付宝授权失败");
        assertNull(next(login));

        // WeChat's answer to a sign-in (here handed over as the SDK would)
        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        // The SDK's response is built by hand and passed to onResp; the entry screen must copy the
        // code into both the openId and accessToken extras of the WechatValidCodeActivity intent,
        // then finish.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        entry.onResp(resp);
        Intent valid = shadowOf(entry).getNextStartedActivity();
        assertEquals(WechatValidCodeActivity.class.getName(), valid.getComponent().getClassName());
        assertEquals("wx-code", valid.getStringExtra("openId"));
        assertEquals("wx-code", valid.getStringExtra("accessToken"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void visitorPromptsLeadToEntry() {
        App.saveUserPreference("VISITOR", 1);
        VisitorActivity visitor = Robolectric.setupActivity(VisitorActivity.class);
        settle(300);
        // Each of the five guarded views must show the prompt and start EnterActivity; resetting
        // ShadowToast before each click makes the check fail if a click shows no toast.
        for (int id : new int[]{R.id.scan_layout, R.id.scan_layout2, R.id.book_layout, R.id.book_layout2, R.id.add_note}) {
            ShadowToast.reset();
            visitor.findViewById(id).performClick();
            assertEquals("请注册登录后使用该功能！", ShadowToast.getTextOfLatestToast());
            assertEquals(EnterActivity.class.getName(), next(visitor));
        }
        assertTrue(visitor.isFinishing());

        for (Class<? extends Activity> page : new Class[]{NewsDetailActivity.class, ShareDetailActivity.class}) {
            ShadowToast.reset();
            // Both detail pages are built with the same data extra, and their evaluate button must
            // act like the visitor screen's guarded views.
            Activity detail = Robolectric.buildActivity(page, new Intent(App.context, page).putExtra("data", "N1")).setup().get();
            detail.findViewById(R.id.evaluate).performClick();
            assertEquals("请注册登录后使用该功能！", ShadowToast.getTextOfLatestToast());
            assertEquals(EnterActivity.class.getName(), next(detail));
        }
    }
}

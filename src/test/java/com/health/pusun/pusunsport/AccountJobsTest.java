/*
 * Drives the account flows end to end through real activities under Robolectric, against the
 * server that ServerTestBase provides. Static helpers open a screen, type into a field and tap a
 * view. sendCode runs the shared phone-code step, call makes a direct form request through
 * MyHttpUtils, and mainWithTokenInfo checks the outcome by reading the profile with the token the
 * app saved. Each test opens every next activity from the intent the previous screen started.
 */
package com.health.pusun.pusunsport;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.health.pusun.pusunsport.activities.LoginActivity;
import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.activities.register.AlipayValidCodeActivity;
import com.health.pusun.pusunsport.activities.register.ForgetPasswordActivity;
import com.health.pusun.pusunsport.activities.register.ForgetResetPasswordActivity;
import com.health.pusun.pusunsport.activities.register.RegisterActivity;
import com.health.pusun.pusunsport.activities.register.RegisterPasswordActivity;
import com.health.pusun.pusunsport.activities.register.ShowAgreementActivity;
import com.health.pusun.pusunsport.activities.register.WechatValidCodeActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.RequestCallVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 5-8: register, forgotten password, WeChat and Alipay accounts, through their screens. */
public class AccountJobsTest extends ServerTestBase {

    /**
     * Builds the activity from the intent and runs setup, taking it through create, start and
     * resume, so its views exist and its listeners are set before the test touches them.
     */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Types the phone, asks for the code (waiting for the answer's toast) and types the code sent. */
    void sendCode(Activity a, String phone) {
        type(a, R.id.edittext_phone, phone);
        // The recorded toasts are cleared first, so the wait matches the toast from this tap and
        // not one left over from an earlier step.
        ShadowToast.reset();
        click(a, R.id.text_get_code);
        waitForToast("验证码已发送");
        // The code is taken from the server's record for this phone, not read from the screen, so
        // this step only works once the request above has succeeded.
        type(a, R.id.valid_code_input, server.lastCode(phone));
    }

    /** Answers the server's reply to a form call, made with the app's own MyHttpUtils. */
    static RequestCallVo call(String api, String... kv) {
        HashMap<String, String> p = new HashMap<>();
        // Arguments come as key, value pairs: call("UserLogin", "userName", u, "passWord", p)
        // builds a map of two entries, and an odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        final RequestCallVo[] got = new RequestCallVo[1];
        MyHttpUtils.postAsAync(App.BASE_URL + "api/" + api, p, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                // A transport error is turned into an AssertionError rather than being passed back
                // as a null reply.
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(RequestCallVo vo) {
                got[0] = vo;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got[0];
    }

    /** MainActivity is started and a fresh token saved; answers the account's info read with it. */
    static String mainWithTokenInfo() {
        waitForStarted(MainActivity.class);
        String token = App.getStringUserPreference("Token");
        // A token that is empty, or still the demo one, means no new login took place, so the flow
        // under test did not sign in.
        assertFalse(token.isEmpty() || DEMO_TOKEN.equals(token));
        // The profile is fetched with that token, so a match on the phone shows that the saved
        // token belongs to the account the flow created or bound.
        return call("GetMyUserInfo", "token", token).getData().toString();
    }

    @Test
    public void registerOpensMainWithToken() {
        RegisterActivity a = open(RegisterActivity.class, null);
        // Both links open the same ShowAgreementActivity; only the title it shows tells the user
        // agreement apart from the privacy policy.
        click(a, R.id.agreement);
        Intent page = waitForStarted(ShowAgreementActivity.class);
        assertEquals("用户协议", ((TextView) open(ShowAgreementActivity.class, page).findViewById(R.id.title)).getText().toString());
        click(a, R.id.privacy);
        page = waitForStarted(ShowAgreementActivity.class);
        assertEquals("隐私政策", ((TextView) open(ShowAgreementActivity.class, page).findViewById(R.id.title)).getText().toString());

        sendCode(a, "13911112222");
        click(a, R.id.next_step_btn);
        Intent next = waitForStarted(RegisterPasswordActivity.class);
        assertEquals("13911112222", next.getStringExtra("phone"));
        RegisterPasswordActivity p = open(RegisterPasswordActivity.class, next);
        // On this screen the two password fields reuse the ids of the code inputs.
        type(p, R.id.valid_code_input, "new_pass1");
        type(p, R.id.valid_code_input2, "new_pass1");
        click(p, R.id.set_password_button);
        assertTrue(mainWithTokenInfo().contains("13911112222"));
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class, null);
        sendCode(a, DEMO_PHONE);
        click(a, R.id.next_step_btn);
        ForgetResetPasswordActivity r = open(ForgetResetPasswordActivity.class, waitForStarted(ForgetResetPasswordActivity.class));
        type(r, R.id.valid_code_input, "reset_99");
        type(r, R.id.valid_code_input2, "reset_99");
        click(r, R.id.set_password_button);
        waitForStarted(LoginActivity.class);
        // Logging in with the new password must give Type 1 and logging in with the old one must
        // give Type 0, which shows that the old password no longer works.
        assertEquals(1, call("UserLogin", "userName", DEMO_PHONE, "passWord", "reset_99").getType());
        assertEquals(0, call("UserLogin", "userName", DEMO_PHONE, "passWord", DEMO_PASSWORD).getType());
    }

    @Test
    public void wechatBindsARegisteredPhoneAndRegistersANewOne() {
        Intent signIn = new Intent(RuntimeEnvironment.getApplication(), WechatValidCodeActivity.class)
                .putExtra("openId", "wx-open-1").putExtra("accessToken", "wx-access-1");
        WechatValidCodeActivity a = open(WechatValidCodeActivity.class, signIn);
        sendCode(a, "13900000001");
        // For a phone that already has an account, the screen shows that account's name before the
        // user confirms the binding.
        assertTrue(((TextView) a.findViewById(R.id.bind_info)).getText().toString().contains("小林"));
        click(a, R.id.next_step_btn);
        String info = mainWithTokenInfo();
        assertTrue(info, info.contains("13900000001") && info.contains("\"WeiXInIsBingding\":\"已绑定\""));

        WechatValidCodeActivity b = open(WechatValidCodeActivity.class, signIn);
        sendCode(b, "13911113333");
        click(b, R.id.next_step_btn);
        info = mainWithTokenInfo();
        assertTrue(info, info.contains("13911113333") && info.contains("\"WeiXInIsBingding\":\"已绑定\""));
    }

    @Test
    public void alipayBindsARegisteredPhoneAndRegistersANewOne() {
        Intent signIn = new Intent(RuntimeEnvironment.getApplication(), AlipayValidCodeActivity.class)
                .putExtra("authCode", "ali-auth-1").putExtra("user_id", "2088001").putExtra("open_id", "ali-open-1");
        AlipayValidCodeActivity a = open(AlipayValidCodeActivity.class, signIn);
        sendCode(a, "13900000002");
        assertTrue(((TextView) a.findViewById(R.id.bind_info)).getText().toString().contains("阿杰"));
        click(a, R.id.next_step_btn);
        String info = mainWithTokenInfo();
        // Besides the Alipay flag, the WeChat flag must stay unbound, so binding one service does
        // not mark the other.
        assertTrue(info, info.contains("13900000002") && info.contains("\"AliIsBingding\":\"已绑定\"")
                && info.contains("\"WeiXInIsBingding\":\"未绑定\""));

        AlipayValidCodeActivity b = open(AlipayValidCodeActivity.class, signIn);
        sendCode(b, "13911114444");
        click(b, R.id.next_step_btn);
        info = mainWithTokenInfo();
        assertTrue(info, info.contains("13911114444") && info.contains("\"AliIsBingding\":\"已绑定\""));
    }
}

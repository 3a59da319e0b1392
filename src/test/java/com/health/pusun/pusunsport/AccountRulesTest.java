/*
 * Checks the refusals of the register and password screens: each tap that should fail must show
 * one exact toast and start no activity. answers makes that check. Each test moves a screen from
 * one refusal to the next by changing one input at a time, so the order of the steps also shows
 * which check each screen runs first.
 */
package com.health.pusun.pusunsport;

import android.app.Activity;
import android.content.Intent;

import com.health.pusun.pusunsport.activities.register.ForgetPasswordActivity;
import com.health.pusun.pusunsport.activities.register.ForgetResetPasswordActivity;
import com.health.pusun.pusunsport.activities.register.RegisterActivity;
import com.health.pusun.pusunsport.activities.register.RegisterPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.health.pusun.pusunsport.AccountJobsTest.click;
import static com.health.pusun.pusunsport.AccountJobsTest.open;
import static com.health.pusun.pusunsport.AccountJobsTest.type;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the register and password screens: each refusal says why and goes no further. */
public class AccountRulesTest extends ServerTestBase {

    /** Taps the view, waits for the toast and checks that no screen was opened. */
    static void answers(Activity a, int id, String toast) {
        ShadowToast.reset();
        click(a, id);
        waitForToast(toast);
        // getNextStartedActivity takes the oldest start still queued, so null means no activity
        // was started since the queue was last drained.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static void passwords(Activity a, String first, String second) {
        type(a, R.id.valid_code_input, first);
        type(a, R.id.valid_code_input2, second);
    }

    @Test
    public void registerChecksPhoneAgreementAndCode() {
        RegisterActivity a = open(RegisterActivity.class, null);
        answers(a, R.id.text_get_code, "请输入手机号再操作。");

        type(a, R.id.edittext_phone, "13911115555");
        answers(a, R.id.text_get_code, "验证码已发送");
        // Types a code sure to be wrong: "000000", unless that is the real code, in which case
        // "111111".
        type(a, R.id.valid_code_input, "000000".equals(server.lastCode("13911115555")) ? "111111" : "000000");
        answers(a, R.id.next_step_btn, "验证码错误或已过期");

        type(a, R.id.valid_code_input, server.lastCode("13911115555"));
        // The phone has ten digits, one short, while a valid code is already typed, so only the
        // phone length can be refused.
        type(a, R.id.edittext_phone, "1391111555");
        answers(a, R.id.next_step_btn, "手机号位数不对！");
        type(a, R.id.edittext_phone, "13911115555");
        // select_state toggles the agreement: this tap clears it and the next tap restores it.
        click(a, R.id.select_state);
        answers(a, R.id.next_step_btn, "注册需同意用户协议和隐私政策！");
        click(a, R.id.select_state);
        click(a, R.id.next_step_btn);
        // waitForStarted consumes the start that this success caused, so the following answers
        // finds an empty queue unless the second tap starts another screen.
        waitForStarted(RegisterPasswordActivity.class);
        // Tapping again with the same code is refused, so a code passes only once.
        answers(a, R.id.next_step_btn, "验证码错误或已过期");

        RegisterActivity b = open(RegisterActivity.class, null);
        type(b, R.id.edittext_phone, DEMO_PHONE);
        answers(b, R.id.text_get_code, "该手机号已注册");
    }

    @Test
    public void registerPasswordChecksBothEntries() {
        Intent intent = new Intent().putExtra("phone", "13911116666");
        RegisterPasswordActivity a = open(RegisterPasswordActivity.class, intent);
        passwords(a, "abc_123", "abc_124");
        answers(a, R.id.set_password_button, "两次密码不一致，请重新输入。");
        // Four characters, one short of five, with both entries matching, so only the length rule
        // applies.
        passwords(a, "ab_1", "ab_1");
        answers(a, R.id.set_password_button, "用户名需五位以上，由英文字母数字或下划线构成。");
        passwords(a, "abc-123", "abc-123");
        answers(a, R.id.set_password_button, "用户名需由英文字母数字或下划线构成。");
        passwords(a, "abc_123", "abc_123");
        // Every field now passes, yet this screen was opened straight from an intent without the
        // code step, so it still refuses.
        answers(a, R.id.set_password_button, "请先验证手机号");
    }

    @Test
    public void forgottenPasswordChecksPhoneAndNewPassword() {
        ForgetPasswordActivity f = open(ForgetPasswordActivity.class, null);
        type(f, R.id.edittext_phone, "13911117777");
        answers(f, R.id.text_get_code, "该手机号未注册");

        Intent intent = new Intent().putExtra("phone", DEMO_PHONE);
        ForgetResetPasswordActivity a = open(ForgetResetPasswordActivity.class, intent);
        passwords(a, "abc_123", "abc_321");
        answers(a, R.id.set_password_button, "两次密码不一致，请重新输入。");
        // This input is both too short and holds a hyphen, yet only one message is shown: the one
        // that names both rules.
        passwords(a, "ab-1", "ab-1");
        answers(a, R.id.set_password_button, "密码需五位以上，由英文字母数字或下划线构成。");
        passwords(a, "abc_123", "abc_123");
        answers(a, R.id.set_password_button, "请先验证手机号");
    }
}

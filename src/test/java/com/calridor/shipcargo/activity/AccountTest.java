/*
 * Drives the account screens end to end through their views against the local backend. It checks
 * each outcome in the app's CacheUtils store (sign_in, id) and in the backend's users rows.
 * Screens are chained with next. waitFor covers every step that needs a network reply, while
 * checks the app makes before sending are asserted at once.
 */
package com.calridor.shipcargo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.calridor.shipcargo.AppTestBase;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.backend.Backend;
import com.calridor.shipcargo.fragment.UserFragment;
import com.calridor.shipcargo.util.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, forgotten password and HomeActivity's silent re-login. */
public class AccountTest extends AppTestBase {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * A key never written reads as null here, and the tests tell that apart from the empty string
     * a logout leaves.
     */
    static String cache(String key) {
        return CacheUtils.getString(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * Returns null when no users row has this phone.
     */
    static Map<String, Object> user(Backend b, String phone) {
        for (Map<String, Object> row : b.rows("users")) {
            if (phone.equals(row.get("user_phone"))) {
                return row;
            }
        }
        return null;
    }

    static void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.edt_login_phone, phone);
        type(login, R.id.edt_login_pwd, pwd);
        // Only clicks. Callers wait for the reply themselves, or read the toast at once when the
        // input is refused before sending.
        login.findViewById(R.id.btn_login_submit).performClick();
    }

    static HomeActivity userTab(HomeActivity home) {
        home.findViewById(R.id.user_radio).performClick();
        // The tab switch is a fragment transaction, so this waits until the content area holds
        // UserFragment before its views are used.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
        return home;
    }

    @Test
    public void registerLandsSignedInThenLogOutAndLogInWithTheSamePhoneAndPassword() {
        HomeActivity home = userTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
        home.findViewById(R.id.btn_user_fragment_register).performClick();
        RegisterActivity register = next(home, RegisterActivity.class);
        type(register, R.id.edt_register_phone, "13800001111");
        register.findViewById(R.id.txt_register_send_autncode).performClick();
        // The code exists only after the backend answers the send request, so it is read from the
        // sms rows once it appears.
        waitFor(() -> smsCode(backend, "13800001111") != null);
        type(register, R.id.edt_register_authcode, smsCode(backend, "13800001111"));
        type(register, R.id.edt_register_name, "老王");
        type(register, R.id.edt_register_pwd, "pw1234");
        type(register, R.id.edt_register_pwds, "pw1234");
        register.findViewById(R.id.btn_register_submit).performClick();
        // Registering finishes the screen and starts HomeActivity signed in, which the next step
        // opens.
        waitFor(register::isFinishing);

        HomeActivity signedIn = userTab(next(register, HomeActivity.class));
        assertEquals("老王", ((TextView) signedIn.findViewById(R.id.txt_user_fragment_name)).getText().toString());
        signedIn.findViewById(R.id.img_user_fragment_photo).performClick();
        UserDataActivity profile = next(signedIn, UserDataActivity.class);
        profile.findViewById(R.id.btn_user_data_logout).performClick();
        // Logging out sets sign_in to an empty string at once and starts the login screen.
        assertEquals("", cache("sign_in"));

        LoginActivity login = next(profile, LoginActivity.class);
        logIn(login, "13800001111", "pw1234");
        waitFor(login::isFinishing);
        assertEquals("1", cache("sign_in"));
        // The stored id must equal the backend's id for this phone.
        assertEquals(String.valueOf(user(backend, "13800001111").get("id")), cache("id"));
    }

    @Test
    public void registerRefusesAWrongCodeOrUnequalPasswords() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.txt_register_remark).performClick();
        // The agreement link only has to start its screen.
        next(register, RegisterServiceAgreementActivity.class);
        type(register, R.id.edt_register_phone, "12345");
        register.findViewById(R.id.txt_register_send_autncode).performClick();
        // A five-digit phone is refused before any request, so the toast is checked without
        // waiting.
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(register, R.id.edt_register_phone, "17700002222");
        register.findViewById(R.id.txt_register_send_autncode).performClick();
        waitFor(() -> smsCode(backend, "17700002222") != null);
        type(register, R.id.edt_register_name, "老李");
        type(register, R.id.edt_register_pwd, "pw1234");
        type(register, R.id.edt_register_pwds, "pw9999");
        type(register, R.id.edt_register_authcode, smsCode(backend, "17700002222"));
        register.findViewById(R.id.btn_register_submit).performClick();
        // Unequal passwords are also refused on the phone, with no wait, even though the code is
        // correct.
        assertEquals("信息填写有误", ShadowToast.getTextOfLatestToast());

        type(register, R.id.edt_register_pwds, "pw1234");
        // Picks a code surely different from the one sent: 111111 if the backend sent 000000,
        // otherwise 000000.
        type(register, R.id.edt_register_authcode, "000000".equals(smsCode(backend, "17700002222")) ? "111111" : "000000");
        register.findViewById(R.id.btn_register_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt created a user.
        assertTrue(backend.rows("users").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndStaysSignedOut() {
        register("19900003333", "right1", "老张");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A ten-digit phone, one short, is refused locally before the real wrong-password attempt
        // below.
        logIn(login, "1990000333", "right1");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        logIn(login, "19900003333", "wrong1");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The key was never written, so it reads null rather than the empty string of a logout.
        assertNull(cache("sign_in"));
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() {
        register("16600004444", "old111", "老赵");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_login_forget).performClick();
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.edt_forget_phone, "16600004444");
        forget.findViewById(R.id.txt_forget_send_autncode).performClick();
        // Waits for the backend's confirmation of the sent code before the fields are filled.
        waitFor(() -> "验证码已成功发送".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.edt_forget_pwd, "new222");
        type(forget, R.id.edt_forget_pwds, "new222");
        type(forget, R.id.edt_forget_authcode, "000000".equals(smsCode(backend, "16600004444")) ? "111111" : "000000");
        forget.findViewById(R.id.btn_forget_submit).performClick();
        // The backend refuses the wrong code, so this waits for its reply.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.edt_forget_authcode, smsCode(backend, "16600004444"));
        forget.findViewById(R.id.btn_forget_submit).performClick();
        waitFor(forget::isFinishing);

        // After the reset, the screen finishes and starts the login screen.
        LoginActivity again = next(forget, LoginActivity.class);
        logIn(again, "16600004444", "new222");
        waitFor(again::isFinishing);
        assertEquals("1", cache("sign_in"));
    }

    @Test
    public void homeLogsOutWhenTheStoredPasswordNoLongerWorks() {
        signIn("13800005555", "old111");
        post("apiUserController/yanzhenma", "codetype", "editpsw", "phone", "13800005555");
        // The password is changed directly at the backend, so the one the app stored no longer
        // works.
        post("apiUserController/revamppwd", "user_phone", "13800005555", "password", "changed", "smsCode", smsCode(backend, "13800005555"));
        // A fresh HomeActivity signs in again with the stored credentials, is refused, and shows
        // the dialog matched below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "身份验证失败，请重新登录".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog clears sign_in, and the login screen it starts is checked next.
        waitFor(() -> "".equals(cache("sign_in")));
        next(home, LoginActivity.class);
    }
}

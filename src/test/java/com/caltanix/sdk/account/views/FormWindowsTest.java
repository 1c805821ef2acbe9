/*
 * Opens the account form windows through WindowManager, fills their fields, taps their buttons and
 * checks the toast each tap shows. A null toast means the checks passed and the operation started;
 * result then waits for the next delegate call, recorded in events. The checks run in a fixed
 * order, so each case is built to fail only the check it targets. tearDown closes every window and
 * clears the login flag so each test starts with no windows.
 */
package com.caltanix.sdk.account.views;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.account.CGSession;
import com.caltanix.sdk.account.R;
import com.caltanix.sdk.db.bean.StringValuesBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import devserver.Passport;

@RunWith(RobolectricTestRunner.class)
public class FormWindowsTest {
    /**
     * The list is synchronized because delegate calls add to it while the test thread waits on it
     * and removes from it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private StringValuesBean texts;
    private BaseWindow window;

    @Before
    public void setUp() {
        android.app.Activity activity = SdkTestSupport.install();
        // a new device for the express login
        android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        // The expected toast texts are read from the same string bean that the windows show.
        texts = CGSdk.getStringBean();
        CGAccount.getInstance().setDelegate(new CGAccount.CGAccountDelegate() {
            public void onLoginSuccess(CGSession session) { events.add("login"); }
            public void onLoginError(CGError error) { events.add("loginError"); }
            public void onLogout() { }
            public void onBindAccountSuccess(CGSession session) { events.add("bind"); }
            public void onBindAccountError(CGError error) { events.add("bindError"); }
            public void onChangePasswordSuccess() { events.add("password"); }
            public void onChangePasswordError(CGError error) { events.add("passwordError"); }
        });
    }

    @After
    public void tearDown() {
        WindowManager.getInstance().closeAllWindows();
        WindowManager.getInstance().setIsLogin(false);
    }

    /** Fills the fields (id, text pairs), taps the button and gives the toast shown (null: none). */
    private String tap(int button, Object... fields) {
        // fields hold id and text pairs: an even index is a view id and the next entry its text,
        // so an odd count fails on the last id.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) window.getView().findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // Resetting first keeps a toast left over from an earlier tap from being taken as this
        // tap's result.
        ShadowToast.reset();
        window.getView().findViewById(button).performClick();
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the operation the last tap started and gives its delegate call. */
    private String result() {
        waitFor(() -> !events.isEmpty());
        // Events are taken first in, first out, so each call gives the oldest delegate call not
        // yet read.
        return events.remove(0);
    }

    /**
     * Fills the three fields in the order given, first with a, second with b and third with c,
     * then taps the button.
     */
    private String fill3(int first, int second, int third, String a, String b, String c, int button) {
        return tap(button, first, a, second, b, third, c);
    }

    @Test
    public void bindWithEmailChecksInOrderThenBinds() {
        CGAccount.getInstance().login(CGAccountType.Express);
        // Binding needs a logged-in session, so the Express login must finish first.
        assertEquals("login", result());
        window = WindowManager.getInstance().showWindow(WindowId.BindAccountWithEmail);
        int e = R.id.fp__account_email_field, p = R.id.fp__account_password_field, c = R.id.fp__account_confirm_password_field;
        int bind = R.id.fp__account_bind_with_email_button;
        // Every field is bad here, yet only the email error shows, which proves the email is
        // checked first.
        assertEquals(texts.fp__account_error_invalid_email, fill3(e, p, c, "not-an-email", "abc", "x", bind));
        // Five characters is too short, while seven ("secret1") passes below.
        assertEquals(texts.fp__account_error_min_password_len, fill3(e, p, c, "a@b.org", "abcde", "abcde", bind));
        // The passwords differ only in case, and that still counts as a mismatch.
        assertEquals(texts.fp__account_error_password_not_match, fill3(e, p, c, "a@b.org", "Secret1", "secret1", bind));
        // A random address means the email is not yet bound to another account.
        assertNull(fill3(e, p, c, UUID.randomUUID() + "@b.org", "secret1", "secret1", bind));
        assertEquals("bind", result());
    }

    @Test
    public void registerChangePasswordAndEmailLoginCheckTheirFields() {
        int e = R.id.fp__account_email_field, p = R.id.fp__account_password_field, c = R.id.fp__account_confirm_password_field;
        String address = UUID.randomUUID() + "@b.org";
        window = WindowManager.getInstance().showWindow(WindowId.Register);
        int register = R.id.fp__account_register_button;
        assertEquals(texts.fp__account_error_invalid_email, fill3(e, p, c, "a@", "secret1", "secret1", register));
        assertEquals(texts.fp__account_error_min_password_len, fill3(e, p, c, address, "abc", "abc", register));
        assertEquals(texts.fp__account_error_password_not_match, fill3(e, p, c, address, "secret1", "secret2", register));
        assertNull(fill3(e, p, c, address, "secret1", "secret1", register));
        assertEquals("login", result());
        // A successful register closes the window, so nothing is left on top.
        assertNull(WindowManager.getInstance().getTopWindow());

        window = WindowManager.getInstance().showWindow(WindowId.ChangePassword);
        int o = R.id.fp__account_old_password_field, n = R.id.fp__account_new_password_field, r = R.id.fp__account_re_enter_new_password_field;
        int change = R.id.fp__account_change_password_button;
        // the current password is masked like the new ones
        assertTrue(((EditText) window.getView().findViewById(o)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // An empty new password fails the length check before the match check.
        assertEquals(texts.fp__account_error_min_password_len, fill3(o, n, r, "secret1", "", "secret2", change));
        // The old password is also checked for length: "short" is five characters.
        assertEquals(texts.fp__account_error_min_password_len, fill3(o, n, r, "short", "secret2", "secret2", change));
        assertEquals(texts.fp__account_error_password_not_match, fill3(o, n, r, "secret1", "secret2", "secret3", change));
        assertNull(fill3(o, n, r, "secret1", "secret2", "secret2", change));
        assertEquals("password", result());

        window = WindowManager.getInstance().showWindow(WindowId.EmailLogin);
        int login = R.id.fp__account_login_button;
        // Email login has two fields, so tap is called with two pairs directly.
        assertEquals(texts.fp__account_error_invalid_email, tap(login, e, "x.org", p, "secret2"));
        assertEquals(texts.fp__account_error_min_password_len, tap(login, e, address, p, "abcde"));
        assertNull(tap(login, e, address, p, "secret2"));
        assertEquals("login", result());
    }

    @Test
    public void mobileLoginPicksACountrySendsTheCodeAndSignsIn() {
        window = WindowManager.getInstance().showWindow(WindowId.MobileLogin);
        Spinner countries = window.getView().findViewById(R.id.fp__account_country_code_spinner);
        // The spinner lists nine country codes.
        assertEquals(9, countries.getAdapter().getCount());
        countries.setSelection(2);
        // The remainder keeps the number to at most nine digits and gives a different number on
        // most runs.
        String mobile = String.valueOf(System.nanoTime() % 1_000_000_000L);
        int m = R.id.fp__account_mobile_field, code = R.id.fp__account_sms_code_field;
        assertEquals(texts.fp__account_error_invalid_mobile, tap(R.id.fp__account_send_sms_code_button, m, ""));
        assertNull(tap(R.id.fp__account_send_sms_code_button, m, mobile));
        Passport passport = Passport.of(SdkTestSupport.servers());
        // The code is read from the dev passport for country code 33, the code the test expects at
        // spinner position 2.
        waitFor(() -> passport.smsCode("33", mobile) != null);
        int login = R.id.fp__account_mobile_login_button;
        // An empty code is refused with a toast before any login request starts.
        assertEquals(texts.fp__account_error_empty_sms_code, tap(login, code, ""));
        assertNull(tap(login, code, passport.smsCode("33", mobile)));
        assertEquals("login", result());
    }
}

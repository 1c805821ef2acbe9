/*
 * Checks the main login window that WindowManager opens from the login_window flags and
 * social_types list in the SDK settings. show writes both into the settings, calls initialize on
 * the account again and opens the window. The tests read the visibility of its parts, the policy
 * text's link spans, and how many social buttons are large or small. They also check taps: on a
 * social button, on the email and register links, and on back. The delegate records each login
 * result, with error codes, in events.
 */
package com.caltanix.sdk.account.views;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGSession;
import com.caltanix.sdk.account.R;
import com.caltanix.sdk.account.views.urlspan.CaltaNixUrLSpan;
import com.caltanix.sdk.db.CGDBHelper;
import com.caltanix.sdk.db.bean.StringValuesBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainLoginWindowTest {
    /**
     * Synchronized because the login delegate may add events while the test thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;

    @Before
    public void setUp() {
        activity = SdkTestSupport.install();
        CGAccount.getInstance().setDelegate(new CGAccount.CGAccountDelegate() {
            public void onLoginSuccess(CGSession session) { events.add("login"); }
            // The error code is kept in the event so the cancel case can be told from other
            // failures.
            public void onLoginError(CGError error) { events.add("loginError:" + error.getErrCode()); }
            public void onLogout() { }
            public void onBindAccountSuccess(CGSession session) { }
            public void onBindAccountError(CGError error) { }
            public void onChangePasswordSuccess() { }
            public void onChangePasswordError(CGError error) { }
        });
    }

    @After
    public void tearDown() {
        WindowManager.getInstance().closeAllWindows();
        WindowManager.getInstance().setIsLogin(false);
    }

    private View show(JSONObject flags, String... socialTypes) throws Exception {
        // put returns the settings object, so both keys are written in one chain before initialize
        // reads them.
        CGSdk.getSettings().put("login_window", flags).put("social_types", new JSONArray(Arrays.asList(socialTypes)));
        CGAccount.getInstance().initialize(new JSONObject());
        return WindowManager.getInstance().showWindow(WindowId.MainLogin).getView();
    }

    /**
     * Each link is written as "phrase=url" and the list is sorted, so the span order in the text
     * does not matter.
     */
    private static List<String> links(Spanned text) {
        List<String> links = new ArrayList<>();
        for (CaltaNixUrLSpan span : text.getSpans(0, text.length(), CaltaNixUrLSpan.class)) {
            links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + "=" + span.getURL());
        }
        Collections.sort(links);
        return links;
    }

    @Test
    public void guestEmailLogoAndPolicyFollowTheFlags() throws Exception {
        // With no flags, the defaults show guest, email and logo and hide the policy line.
        View view = show(new JSONObject());
        assertEquals(View.VISIBLE, view.findViewById(R.id.dd__account_express_login_button).getVisibility());
        // the theme's button colour is a state list: the guest button's fill is its opaque default colour
        int fill = ((GradientDrawable) view.findViewById(R.id.dd__account_express_login_button).getBackground().getCurrent()).getColor().getDefaultColor();
        assertEquals(0xFF, Color.alpha(fill));
        assertEquals(View.VISIBLE, view.findViewById(R.id.email_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fp__logo).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fp__text).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.policy_info).getVisibility());
        assertEquals("Log in", ((TextView) view.findViewById(R.id.fp__account_email_login_clickable)).getText().toString());

        // Turning every default off and enabling the policy swaps the logo for text and shows the
        // policy line with its two links.
        view = show(new JSONObject().put("show_guest", false).put("show_email", false).put("show_logo", false)
                .put("policy_enable", true).put("privacy_url", "http://127.0.0.1/p").put("terms_url", "http://127.0.0.1/t"));
        assertEquals(View.GONE, view.findViewById(R.id.dd__account_express_login_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.email_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fp__logo).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fp__text).getVisibility());
        TextView policy = view.findViewById(R.id.policy_info);
        assertEquals(View.VISIBLE, policy.getVisibility());
        Spanned text = (Spanned) policy.getText();
        List<String> links = Arrays.asList("Privacy Policy=http://127.0.0.1/p", "Terms Of Use=http://127.0.0.1/t");
        assertEquals(links, links(text));
        // a tap on a link opens its address
        text.getSpans(0, text.length(), CaltaNixUrLSpan.class)[0].onClick(policy);
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("http://127.0.0.1/"));
        // another language's text: the links sit on the phrases wherever they stand; a text without them shows plain
        CGSdk.getSettings().put("game_language", "de");
        // The string bean row is changed in the database, so the window reads the new policy text
        // the next time it opens.
        CGDBHelper db = new CGDBHelper(activity);
        try {
            StringValuesBean de = CGSdk.getStringBean();
            for (String policyText : Arrays.asList("Please read our Privacy Policy and Terms Of Use", "Bitte lies die Nutzungsbedingungen")) {
                de.fp__account_mainlogin_privacy_policy = policyText;
                db.getBeanDao(StringValuesBean.class).update(de);
                text = (Spanned) ((TextView) WindowManager.getInstance().showWindow(WindowId.MainLogin).getView().findViewById(R.id.policy_info)).getText();
                assertEquals(policyText, text.toString());
                // Only the text that holds both phrases gets links; the German text has neither
                // phrase and stays plain.
                assertEquals(policyText.startsWith("Please") ? links : Collections.emptyList(), links(text));
            }
        } finally {
            db.close();
            // The language is removed in finally so a failed check does not leave German for later
            // tests.
            CGSdk.getSettings().remove("game_language");
        }

        CGSdk.getSettings().remove("social_types");   // settings without the list: the window still opens
        view = WindowManager.getInstance().showWindow(WindowId.MainLogin).getView();
        // Without social types no large buttons are added.
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.fp__account_login_large_ly)).getChildCount());
    }

    @Test
    public void underThreeSocialTypesLargeButtonsLogInOnceAtATime() throws Exception {
        // Two social types, under three, give large buttons and leave the small row and the "play
        // with" line hidden.
        View view = show(new JSONObject(), "facebook", "google");
        LinearLayout large = view.findViewById(R.id.fp__account_login_large_ly);
        assertEquals(2, large.getChildCount());
        Button google = large.findViewWithTag("google");
        assertEquals("Log in with Google", google.getText().toString());
        // The Google button's text uses the window text colour, while the Facebook button's is
        // white.
        assertEquals(activity.getColor(R.color.fp__account_window_text_color), google.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.dd__white), ((Button) large.findViewWithTag("facebook")).getCurrentTextColor());
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.fp__account_login_small_ly)).getChildCount());
        assertEquals(View.GONE, view.findViewById(R.id.fp__account_social_play_with).getVisibility());

        // a login running: the tap is ignored
        WindowManager.getInstance().setIsLogin(true);
        google.performClick();
        // Idling the main looper runs any posted work, so an empty list means the tap really did
        // nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        // otherwise it logs in with that type (no helper module for Google here: the login fails and ends)
        WindowManager.getInstance().setIsLogin(false);
        google.performClick();
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("loginError"));
        // The failed login clears the login flag again, so a later tap can start another.
        assertFalse(WindowManager.getInstance().getIsLogin());
    }

    @Test
    public void fromThreeSocialTypesSmallIconsAndMobileOpensItsWindow() throws Exception {
        // Three social types switch to small icons, and no large buttons are added.
        View view = show(new JSONObject(), "facebook", "google", "mobile");
        LinearLayout small = view.findViewById(R.id.fp__account_login_small_ly);
        assertEquals(3, small.getChildCount());
        assertEquals(View.VISIBLE, small.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fp__account_social_play_with).getVisibility());
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.fp__account_login_large_ly)).getChildCount());

        small.findViewWithTag("mobile").performClick();
        assertSame(WindowId.MobileLogin, WindowManager.getInstance().getTopWindow().getId());
        // The mobile icon opens its own window instead of starting a login, so the flag stays
        // false.
        assertFalse(WindowManager.getInstance().getIsLogin());
    }

    @Test
    public void linksOpenEmailLoginAndRegisterAndBackClosesAllButTheMainWindow() throws Exception {
        View view = show(new JSONObject());
        // The main window is kept to check that back returns to it and that it stays open.
        BaseWindow main = WindowManager.getInstance().getTopWindow();
        view.findViewById(R.id.fp__account_email_login_clickable).performClick();
        assertSame(WindowId.EmailLogin, WindowManager.getInstance().getTopWindow().getId());
        // Back on the email login window closes it and leaves the main window on top.
        WindowManager.getInstance().getTopWindow().dialog.onBackPressed();
        assertSame(main, WindowManager.getInstance().getTopWindow());

        view.findViewById(R.id.fp__account_register_clickable).performClick();
        BaseWindow register = WindowManager.getInstance().getTopWindow();
        assertSame(WindowId.Register, register.getId());
        // the window's binding shows the texts of CGSdk.getStringBean()
        assertEquals(CGSdk.getStringBean().fp__account_register, ((TextView) register.getView().findViewById(R.id.fp__account_register_button)).getText().toString());
        register.dialog.onBackPressed();

        // the main window stays: back tells the game that the login was cancelled
        main.dialog.onBackPressed();
        assertSame(main, WindowManager.getInstance().getTopWindow());
        // Exactly one event was recorded, the UserCanceledLogin error; the earlier back presses on
        // the child windows added none.
        assertEquals(Collections.singletonList("loginError:" + CGError.UserCanceledLogin.getErrCode()), events);
    }
}

/*
 * Opens the CGID web dialog through CGIdHelper and checks what it loads, what it tells the game,
 * and which device events it forwards to the page as NotifyToWeb JavaScript calls. The static
 * helpers are public so other tests can reuse them: listen records the helper's notices, open
 * shows the dialog and waits for it, awaitMessage reads the last script sent to the WebView, and
 * register creates a CGID on the test server. The screen starts at 400 by 800 dp at mdpi, so a
 * height change can stand in for the keyboard.
 */
package com.caltanix.sdk.account.cgid;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Surface;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.cgid.screenorientationlistener.ScreenOrientationListener;
import com.caltanix.sdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class CGIdWebViewDialogTest {

    @After
    public void tearDown() {
        // The helper is one shared instance, so the listener set by listen is removed to keep it
        // from reaching later tests.
        CGIdHelper.getInstance().setListener(null);
    }

    /** Waits until the page's last NotifyToWeb message is for the event; returns its payload. */
    public static JSONObject awaitMessage(WebView web, String event) {
        AtomicReference<JSONObject> msg = new AtomicReference<>();
        waitFor(() -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            try {
                // The script is "javascript:NotifyToWeb(" plus JSON plus ")"; cutting off the
                // prefix and the last character leaves the message. A null script or non-JSON text
                // throws, which returns false so polling goes on, and the event check waits past
                // messages for other events.
                msg.set(new JSONObject(js.substring("javascript:NotifyToWeb(".length(), js.length() - 1)));
            } catch (Exception e) {
                return false;
            }
            return js.startsWith("javascript:NotifyToWeb(") && event.equals(msg.get().optString("event"));
        });
        return msg.get().optJSONObject("payload");
    }

    /** The game's notices from the helper, in order. */
    public static List<String> listen() {
        List<String> notices = new ArrayList<>();
        CGIdHelper.getInstance().setListener(new CGIdHelper.CGIDListener() {
            // Notices are kept as "show", "logout" or the info text itself, so a test can compare
            // the whole sequence.
            public void onUIShow() { notices.add("show"); }
            public void onCgidLogout() { notices.add("logout"); }
            public void onCgidInfo(String cgidInfo) { notices.add(cgidInfo); }
        });
        return notices;
    }

    /** Opens the CGID UI as the SDK does; returns the dialog. */
    public static CGIdWebViewDialog open() {
        CGIdHelper.getInstance().showCgidUI();
        // The dialog appears asynchronously, so the wait holds until the latest dialog is of this
        // type and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CGIdWebViewDialog && ShadowDialog.getLatestDialog().isShowing());
        return (CGIdWebViewDialog) ShadowDialog.getLatestDialog();
    }

    public static WebView webView(CGIdWebViewDialog dialog) {
        // The view id is looked up by its resource name at run time.
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), "web_view"));
    }

    /** Registers a CGID at the stand-in from the fpid; returns the answer's data. */
    public static JSONObject register(String email, String fpid) throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        CGIDRequest.apiRequestJson("/api/register", CGIDCommonUtils.jsonToMap(new JSONObject()
                .put("email", email).put("password", "pw").put("fpid", fpid)), answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get().getJSONObject("data");
    }

    /** Job 19: opens at the settings' address, clears the mark, tells the game; device events reach the page. */
    @Test
    public void opensTheCgidPageAndPassesDeviceEventsToIt() throws Exception {
        Activity activity = SdkTestSupport.install();
        List<String> notices = listen();
        JSONObject cgidInfo = register("dlg@example.com", "F1").getJSONObject("cgid_info");
        CGIdHelper.getInstance().setLocalCGidIfo(CGIDCommonUtils.getCgidInfoForJson(cgidInfo));
        CGIdHelper.getInstance().unreadMessage(); // the stand-in's welcome message sets the mark
        // The mark must be set before opening, or the later check that opening clears it would
        // pass without proving anything.
        waitFor(() -> CGIdHelper.getInstance().hasUnreadMessage());

        CGIdWebViewDialog dialog = open();
        WebView web = webView(dialog);
        assertEquals(SdkTestSupport.servers().baseUrl() + "/cgid/web/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(List.of("show"), notices);
        assertFalse(CGIdHelper.getInstance().hasUnreadMessage());

        CGSdk.onPause();
        assertEquals(1, awaitMessage(web, "/local_api/app_status_change").getInt("is_background"));

        // the keyboard covers half the screen
        ViewTreeObserver observer = dialog.getWindow().getDecorView().getViewTreeObserver();
        // The first pass sees the full 800dp height. After the height becomes 400dp, the second
        // pass reports 400; at mdpi a dp is one pixel.
        observer.dispatchOnGlobalLayout();
        RuntimeEnvironment.setQualifiers("w400dp-h400dp-mdpi");
        observer.dispatchOnGlobalLayout();
        assertEquals(400, awaitMessage(web, "/local_api/keyboard_height_size").getInt("keyboard_height_size"));

        // The listener is private, so reflection fetches it. The display is rotated first and the
        // callback is then called directly with 90, which the page receives as orientation 1.
        Field field = CGIdWebViewDialog.class.getDeclaredField("screenOrientationListener");
        field.setAccessible(true);
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        ((ScreenOrientationListener) field.get(dialog)).onOrientationChanged(90);
        assertEquals(1, awaitMessage(web, "/local_api/screen_orientation").getInt("orientation"));

        CGSdk.onUserLogout();
        assertEquals(0, awaitMessage(web, "/local_api/fpid_logout").length());

        // closing asks for unread messages again
        CGIdHelper.getInstance().setLocalCGidIfo(CGIDCommonUtils.getCgidInfoForJson(cgidInfo));
        CGIdHelper.getInstance().closeWebView();
        waitFor(() -> CGIdHelper.getInstance().hasUnreadMessage());
        assertFalse(dialog.isShowing());
    }
}

package com.caltanix.sdk.account.cgid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Surface;
import android.webkit.WebView;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.cgid.bean.CGIDInfoBean;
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
        CGIdHelper.getInstance().setListener(null);
    }

    /** The message the page got last, as NotifyToWeb's argument. */
    static JSONObject lastMessage(WebView web) throws Exception {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:NotifyToWeb(") && script.endsWith(")"));
        return new JSONObject(script.substring("javascript:NotifyToWeb(".length(), script.length() - 1));
    }

    /** Opens the CGID UI through the helper; returns the dialog. */
    static CGIdWebViewDialog open() {
        CGIdHelper.getInstance().showCgidUI();
        SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CGIdWebViewDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (CGIdWebViewDialog) ShadowDialog.getLatestDialog();
    }

    /** Registers a CGID at the stand-in from the given fpid; returns the answer's data. */
    static JSONObject register(String email, String fpid) throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        CGIDRequest.apiRequestJson("/api/register", CGIDCommonUtils.jsonToMap(new JSONObject()
                .put("email", email).put("password", "pw").put("fpid", fpid)), answer::set);
        SdkTestSupport.waitFor(() -> answer.get() != null);
        return answer.get().getJSONObject("data");
    }

    static WebView webView(CGIdWebViewDialog dialog) {
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), "web_view"));
    }

    /** Job 19: the UI opens at the settings' address, clears the mark, tells the game; events reach the page. */
    @Test
    public void opensTheCgidPageAndPassesDeviceEventsToIt() throws Exception {
        Activity activity = SdkTestSupport.install();
        List<String> notices = new ArrayList<>();
        CGIdHelper.getInstance().setListener(new CGIdHelper.CGIDListener() {
            public void onUIShow() { notices.add("show"); }
            public void onCgidLogout() { notices.add("logout"); }
            public void onCgidInfo(String cgidInfo) { notices.add(cgidInfo); }
        });
        // a CGID with the stand-in's welcome message, kept as the local CGID info
        JSONObject cgidInfo = register("dlg@example.com", "F1").getJSONObject("cgid_info");
        CGIdHelper.getInstance().setLocalCGidIfo(CGIDCommonUtils.getCgidInfoForJson(cgidInfo));

        CGIdWebViewDialog dialog = open();
        WebView web = webView(dialog);
        assertEquals(SdkTestSupport.servers().baseUrl() + "/cgid/web/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(List.of("show"), notices);
        assertFalse(CGIdHelper.getInstance().hasUnreadMessage());

        CGSdk.onPause();
        SdkTestSupport.waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("{\"event\":\"/local_api/app_status_change\",\"payload\":{\"is_background\":1}}",
                lastMessage(web).toString());

        // keyboard: the visible frame shrinks by half the screen
        dialog.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        RuntimeEnvironment.setQualifiers("w400dp-h400dp-mdpi");
        dialog.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        SdkTestSupport.waitFor(() -> shadowOf(web).getLastEvaluatedJavascript().contains("keyboard"));
        assertEquals(400, lastMessage(web).getJSONObject("payload").getInt("keyboard_height_size"));

        Field field = CGIdWebViewDialog.class.getDeclaredField("screenOrientationListener");
        field.setAccessible(true);
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        ((ScreenOrientationListener) field.get(dialog)).onOrientationChanged(90);
        SdkTestSupport.waitFor(() -> shadowOf(web).getLastEvaluatedJavascript().contains("orientation"));
        assertEquals("{\"event\":\"/local_api/screen_orientation\",\"payload\":{\"orientation\":1}}",
                lastMessage(web).toString());

        CGSdk.onUserLogout();
        SdkTestSupport.waitFor(() -> shadowOf(web).getLastEvaluatedJavascript().contains("fpid_logout"));
        assertEquals("{}", lastMessage(web).getJSONObject("payload").toString());

        // dismissing asks for unread messages: the welcome message sets the mark
        CGIdHelper.getInstance().setLocalCGidIfo(CGIDCommonUtils.getCgidInfoForJson(cgidInfo));
        CGIdHelper.getInstance().closeWebView();
        SdkTestSupport.waitFor(() -> CGIdHelper.getInstance().hasUnreadMessage());
        assertFalse(dialog.isShowing());
    }
}

/*
 * Checks the ad managers through the script bridge and the MaxAdUnit test double. Shows and loads
 * are judged by isAdReady, by the script events and by the ThinkingData tracks the servers
 * received. Static MaxAdUnit switches choose whether loads fill and whether displays fail.
 * Advancing the main looper's clock is what triggers the timed reload retries.
 */
package com.cocos.game.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdUnit;
import com.caltanix.sdk.SdkTestSupport;
import com.cocos.game.GameShell;
import com.cocos.game.JsbSdkBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLovinSdkMgrTest {

    private GameShell game;

    @After
    public void tearDown() {
        // These switches are static, so a test that changed them would otherwise carry the change
        // into the next test.
        MaxAdUnit.fill = true;
        MaxAdUnit.displayFails = false;
        game.stop();
    }

    /**
     * Because latest() waits for the record, a bare call here also serves as a wait.
     */
    private JSONObject lastTrack(String event) throws Exception {
        return game.latest("track", event);
    }

    @Test
    public void rewardedAndInterstitialShowsReachScriptAndAreTraced() throws Exception {
        game = GameShell.launch();
        assertTrue(JsbSdkBridge.isAdReady("RV"));
        assertTrue(JsbSdkBridge.isAdReady("IV"));
        // The banner does not report ready, unlike RV and IV.
        assertFalse(JsbSdkBridge.isAdReady("BN"));
        assertTrue(game.toScript().contains("on_rv_loaded"));
        lastTrack("ads_loadingsuccess");
        assertTrue(game.thinkingData("track", "ads_loadingsuccess").stream()
                .anyMatch(r -> r.optJSONObject("properties").optString("ad_type").equals("RV")));

        game.script("show_ad", "{\"placementID\":\"RV\",\"from\":\"shop\"}");
        List<String> events = game.toScript();
        List<String> tail = events.subList(events.size() - 3, events.size());
        // The rewarded event comes before hidden, and the new load that follows adds on_rv_loaded
        // last.
        assertEquals(List.of("on_rv_rewarded shop", "on_rv_hidden shop", "on_rv_loaded"), tail);
        JSONObject view = lastTrack("ads_viewsuccess");
        assertEquals("RV", view.getString("ad_type"));
        assertEquals("shop", view.getString("from"));
        assertEquals("REWARDED", lastTrack("ads_revdata").getString("adunit_format"));

        game.script("show_ad", "{\"placementID\":\"IV\",\"from\":\"level_end\"}");
        assertEquals("on_iv_hidden level_end", game.toScript().get(game.toScript().size() - 1));
        // Tracks upload asynchronously, so the test waits for the second view before reading the
        // latest one.
        SdkTestSupport.waitFor(() -> game.thinkingData("track", "ads_viewsuccess").size() == 2);
        assertEquals("IV", lastTrack("ads_viewsuccess").getString("ad_type"));
        // IV is ready again, so the shown interstitial was reloaded.
        assertTrue(JsbSdkBridge.isAdReady("IV"));
    }

    @Test
    public void bannerShowsOnRequestAndHides() throws Exception {
        game = GameShell.launch();
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        // The banner is the view most recently added to the content root.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.INVISIBLE, banner.getVisibility());

        game.script("show_ad", "{\"placementID\":\"BN\",\"from\":\"menu\"}");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("BANNER", lastTrack("ads_revdata").getString("adunit_format"));

        game.script("hide_ad", "BN");
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void failedShowIsTracedAndReloads() throws Exception {
        game = GameShell.launch();
        MaxAdUnit.displayFails = true;
        // The count is taken before the show, so the assertion below measures only the reload the
        // failed display caused.
        int loads = MaxAdUnit.get(AppLovinRvMgr.AD_UNIT_ID).loads;

        game.script("show_ad", "{\"placementID\":\"RV\",\"from\":\"shop\"}");
        JSONObject fail = lastTrack("ads_showfail");
        assertEquals("shop", fail.getString("from"));
        assertEquals("Display failed|stand-in network: display failed", fail.getString("ad_error"));
        assertEquals(loads + 1, MaxAdUnit.get(AppLovinRvMgr.AD_UNIT_ID).loads);
        // A failed display must not tell the script that the ad was hidden.
        assertFalse(game.toScript().contains("on_rv_hidden shop"));
    }

    @Test
    public void failedLoadsRetryWithBackoffAndGoOnAtTheCap() throws Exception {
        // This is set before launch so that the loads made during creation already fail.
        MaxAdUnit.fill = false;
        game = GameShell.launch();
        MaxAdUnit iv = MaxAdUnit.get(AppLovinIvMgr.AD_UNIT_ID);
        // creation loads twice (once more after the Amazon bid); the two failures retry after 2 s and 4 s
        assertEquals(2, iv.loads);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(2, iv.loads);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // At 1.9 s the first retry has not run, and by 2.1 s it has, which fixes its delay at
        // about 2 s.
        assertEquals(3, iv.loads);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, iv.loads);
        // retries at 10, 20, 42, 84 and 106 s, then every 64 s (the longest delay) while nothing fills
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(106));
        // The 4 loads made so far plus five retries give 9.
        assertEquals(9, iv.loads);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // Thirty minutes at one retry per 64 s adds about 28 loads: 9 + 28 = 37, above 30.
        assertTrue(iv.loads > 30);
        SdkTestSupport.waitFor(() -> game.thinkingData("track", "ads_loadingfail").stream()
                .filter(r -> r.optJSONObject("properties").optString("ad_type").equals("IV")).count() >= 7);
        assertEquals("No Fill|stand-in network: no fill", lastTrack("ads_loadingfail").getString("ad_error"));
        assertFalse(JsbSdkBridge.isAdReady("IV"));
        // the network fills again: both ads load within the longest delay
        MaxAdUnit.fill = true;
        // Advancing by the longest delay lets every pending retry fire once with fill back on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertTrue(JsbSdkBridge.isAdReady("IV") && JsbSdkBridge.isAdReady("RV"));
    }

    @Test
    public void debugLayerOpensTheNetworkDebugger() throws Exception {
        game = GameShell.launch();
        game.script("open_ad_debug_layer", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The debugger message lists the rewarded unit as ready.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(AppLovinRvMgr.AD_UNIT_ID + " (REWARDED): ready"));
    }
}

/*
 * Drives the game through GameShell and judges each login only by the events that reach the script
 * and by the requests the local servers received. The first test checks the launch wiring, the
 * bridge, the share-link intent and the registered module, before running two script logins in
 * sequence. The first login signs in with express_signin and the second resumes the session with
 * login_with_sns. The second test relaunches with an unreadable server address and expects no
 * login and no passport traffic.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.CGSession;
import com.caltanix.sdk.marketing.thinkinggame.CGThinkinggameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void installedGameLogsInByScriptExpressThenCache() throws Exception {
        GameShell game = GameShell.launch();
        try {
            assertTrue(JsbSdkBridge.isListening());
            // a share link (the settings' baselink) opens the game
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cocosgame://share/abc")).addCategory(Intent.CATEGORY_BROWSABLE);
            // Resolving a VIEW intent in the BROWSABLE category to AppActivity shows that the
            // activity's intent filter accepts this scheme and host.
            assertEquals(AppActivity.class.getName(), game.activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            assertTrue(CGSdk.getModules().contains(CGThinkinggameHelper.getInstance()));

            game.script("login", null);
            // script() idles the main looper only once, and login answers asynchronously, so the
            // test polls until an onlogin event appears.
            SdkTestSupport.waitFor(() -> game.toScript().stream().anyMatch(e -> e.startsWith("onlogin ")));
            String fpid = CGSession.getInstance().getFpid();
            assertEquals("onlogin " + fpid, game.toScript().get(game.toScript().size() - 1));
            assertEquals(1, game.passportCalls("express_signin"));

            // a session exists now: the next login resumes it
            game.script("login", null);
            SdkTestSupport.waitFor(() -> game.toScript().stream().filter(e -> e.startsWith("onlogin ")).count() == 2);
            assertEquals("onlogin " + fpid, game.toScript().get(game.toScript().size() - 1));
            // express_signin stays at 1, so the resumed login made no new express sign-in.
            assertEquals(1, game.passportCalls("express_signin"));
            assertEquals(1, game.passportCalls("login_with_sns"));
        } finally {
            game.stop();
        }
    }

    @Test
    public void failedInstallDropsScriptLogin() throws Exception {
        GameShell.launch().stop();
        // a quote in the server address leaves the settings unreadable
        GameShell game = GameShell.launchWithServerBase("\"");
        try {
            game.script("login", null);
            // The sleep gives background work time to post back, and the idle then runs whatever
            // it posted, before the test asserts that nothing arrived.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(game.toScript().stream().noneMatch(e -> e.startsWith("onlogin")));
            // Not even one /passport/ request was made.
            assertTrue(game.servers.received("/passport/").isEmpty());
        } finally {
            game.stop();
        }
    }
}

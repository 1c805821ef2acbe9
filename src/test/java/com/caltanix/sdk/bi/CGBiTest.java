/*
 * Checks what CGBi sends to the local log endpoint at /bi/log once CGSdk has installed it: channel
 * routing from traceData, the cache threshold, restoring events after a pause, switching to the
 * backup URL, payments, the session lifecycle, offline storage with its purge floors, replay in
 * packages, and single-event reports. Before each test the SDK is installed again, the session
 * flag is cleared and every stored BI row is deleted. Tests count calls from a "from" snapshot
 * taken before acting, parse each call's newline-separated body into JSON lines, and use settle()
 * so that queued posts finish. Offline mode and the network flag are reset after each test.
 */
package com.caltanix.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.caltanix.sdk.CGOptions;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.SdkTestSupport;
import com.caltanix.sdk.account.CGAccount;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.db.CGDBInstance;
import com.caltanix.sdk.db.bean.BiBean;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.SystemUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import devserver.GameServers;

/** Jobs 10, 22, 23, 24: CGBi as CGSdk installs it from the shipped settings, posting to the log agent stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CGBiTest {
    /**
     * Calls are counted and read by this path on the local servers; section() points log_agent_url
     * at it.
     */
    private static final String LOG = "/bi/log";
    /**
     * Milliseconds in one day (24 * 60 * 60 * 1000), used to backdate stored rows.
     */
    private static final long DAY = 86400000L;
    /**
     * The singleton is shared by all tests; tests that need a given threshold re-initialize it
     * with section(...).
     */
    private final CGBi bi = CGBi.getInstance();
    private GameServers servers;

    @Before
    public void setUp() {
        // Installing comes first because CGDBInstance and the servers are only used after it; the
        // rows are cleared for every EventTag so rows from an earlier test are neither replayed
        // nor counted.
        SdkTestSupport.install();
        servers = SdkTestSupport.servers();
        // Clears the static session flag so that onStart and login begin with no session.
        CGBi.setIsSessionStarted(false);
        for (EventTag tag : EventTag.values()) {
            CGDBInstance.getInstance().deleteBiBeanByAllObject(CGDBInstance.getInstance().getAllBiBeansByTag(tag));
        }
    }

    @After
    public void tearDown() throws Exception {
        // CGOptions is a singleton and isNetWorkAvailable is static, so without this reset the
        // state would carry into later tests.
        setOffline(false);
        SystemUtil.isNetWorkAvailable = true;
    }

    /**
     * Writes the private is_offline_games field through reflection, storing the flag as the text
     * "true" or "false" rather than as a boolean.
     */
    private static void setOffline(boolean offline) throws Exception {
        Field field = CGOptions.class.getDeclaredField("is_offline_games");
        field.setAccessible(true);
        field.set(CGOptions.getInstance(), String.valueOf(offline));
    }

    /**
     * Builds a BI settings section; cache_threshold sets how many queued events trigger a send,
     * e.g. 5 keeps four events waiting and sends on the fifth.
     */
    private JSONObject section(int threshold) throws Exception {
        return new JSONObject().put("bi_app_tag", "cocosgame").put("bi_app_key", "key-1").put("data_version", "2.1")
                .put("log_agent_url", servers.baseUrl() + LOG).put("cache_threshold", threshold);
    }

    private int calls() {
        return servers.received(LOG).size();
    }

    /**
     * Clamps from to the list size so subList cannot throw when the snapshot is larger than the
     * current list.
     */
    private List<GameServers.Call> callsSince(int from) {
        List<GameServers.Call> all = servers.received(LOG);
        return all.subList(Math.min(from, all.size()), all.size());
    }

    /**
     * Each body carries one JSON object per line; a line that fails to parse fails the test and
     * includes the whole call's text.
     */
    private static List<JSONObject> lines(List<GameServers.Call> calls) {
        List<JSONObject> lines = new ArrayList<>();
        for (GameServers.Call call : calls) {
            for (String line : call.body.split("\n")) {
                try {
                    lines.add(new JSONObject(line));
                } catch (Exception e) {
                    throw new AssertionError(call.toString(), e);
                }
            }
        }
        return lines;
    }

    private List<String> namesSince(int from) {
        List<String> names = new ArrayList<>();
        for (JSONObject line : lines(callsSince(from))) {
            names.add(line.optString("event"));
        }
        return names;
    }

    /**
     * Five rounds of a 60 ms sleep followed by idling the main looper, about 300 ms in total, give
     * background posts time to hand their results to the main thread and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void channelFourOfTraceDataReachesTheLogAgentSigned() throws Exception {
        int from = calls();
        // Channel 5 reaches BI and channel 3 does not, so the flush sends exactly one call whose
        // num is 1.
        CGSdk.traceData("level_up", new JSONObject().put("level", 3), 5);
        CGSdk.traceData("not_for_bi", new JSONObject(), 3);
        bi.flush();
        SdkTestSupport.waitFor(() -> calls() > from);
        settle();
        GameServers.Call call = callsSince(from).get(0);
        assertEquals(1, callsSince(from).size());
        JSONObject line = lines(callsSince(from)).get(0);
        assertEquals("level_up", line.getString("event"));
        assertEquals(3, line.getJSONObject("properties").getInt("level"));
        assertEquals("cocosgame", line.getString("app_id"));
        assertEquals("cocosgame.custom", call.param("tag"));
        assertEquals("1", call.param("num"));
        // The signature is the md5 of tag, timestamp and key, computed here from the call's own
        // timestamp parameter, so the check does not depend on the clock.
        assertEquals(DeviceUtils.md5("cocosgame.custom" + call.param("timestamp") + "cocosgame-bi-key"), call.param("signature"));
    }

    @Test
    public void traceEventKindsAndTheCacheThreshold() throws Exception {
        bi.initialize(section(5));
        int from = calls();
        JSONObject ignored = new JSONObject().put("x", 1);
        // With a threshold of 5, these four events stay queued and no call is made; the fifth
        // event, opened_chest, pushes the count to five and triggers the send, which splits into
        // one call per tag.
        bi.traceEvent("payment", new JSONObject().put("amount", "1.99"));
        bi.traceEvent("session_start", ignored);
        bi.traceEvent("session_end", ignored);
        bi.traceEvent("new_user", ignored);
        settle();
        assertEquals(from, calls());
        bi.traceEvent("opened_chest", ignored);
        SdkTestSupport.waitFor(() -> calls() >= from + 2);
        for (GameServers.Call call : callsSince(from)) {
            List<JSONObject> lines = lines(java.util.Collections.singletonList(call));
            // The core call holds the four events in the order they were traced; session_start
            // drops the properties it was given, while the custom opened_chest keeps x=1.
            if (call.param("tag").equals("cocosgame.core")) {
                assertEquals("4", call.param("num"));
                assertEquals("1.99", lines.get(0).getJSONObject("properties").getString("amount"));
                assertEquals("session_start", lines.get(1).getString("event"));
                assertFalse(lines.get(1).getJSONObject("properties").has("x"));
                assertEquals("new_user", lines.get(3).getString("event"));
            } else {
                assertEquals("opened_chest", lines.get(0).getString("event"));
                assertEquals(1, lines.get(0).getJSONObject("properties").getInt("x"));
            }
        }
    }

    @Test
    public void pausedEventsAreRestoredOnResumeAndFlushed() throws Exception {
        // A threshold of 10 keeps the single event queued, so only the pause-and-resume path can
        // deliver it.
        bi.initialize(section(10));
        int from = calls();
        bi.traceEvent("kept_over_pause", new JSONObject());
        CGSdk.onPause();
        bi.initialize(section(10));   // a new queue, as after the app was ended while paused
        CGSdk.onResume();
        bi.flush();
        SdkTestSupport.waitFor(() -> namesSince(from).contains("kept_over_pause"));
    }

    @Test
    public void anUnreachableAgentSwitchesToTheBackupUrl() throws Exception {
        String backup = servers.baseUrl() + LOG;
        // A threshold of 1 sends each event at once; the primary URL cannot be reached, so the
        // test waits until getEndpoint reports the backup URL.
        bi.initialize(section(1).put("log_agent_url", SdkTestSupport.deadBaseUrl() + LOG).put("log_agent_url_backup", backup));
        SdkTestSupport.waitFor(() -> backup.equals(bi.getEndpoint()));
        // A short pause after the switch, before taking the snapshot, so after_ping is posted to
        // the backup URL.
        Thread.sleep(100);
        int from = calls();
        bi.traceEvent("after_ping", new JSONObject());
        SdkTestSupport.waitFor(() -> namesSince(from).contains("after_ping"));
    }

    @Test
    public void paymentsSuccessMissingFieldsAndFailure() throws Exception {
        bi.initialize(section(1));
        int from = calls();
        // Three payments: the first has every field, the second lacks currency, title and type,
        // and the third has no purchase data but a failure object. Only two events result, payment
        // and payment_fail, which shows the incomplete payment is not reported.
        bi.onPayment("gems", "tok-ok", "o1", new JSONObject().put("real_amount", "0.99").put("real_currency", "USD")
                .put("title", "Gems").put("product_type", "inapp").put("transaction_id", "t-9"), null);
        bi.onPayment("gems", "tok-missing", "o2", new JSONObject().put("real_amount", "0.99"), null);
        bi.onPayment("gems", "tok-fail", "o3", null, new JSONObject().put("type", "google").put("error_original", "declined"));
        SdkTestSupport.waitFor(() -> namesSince(from).contains("payment") && namesSince(from).contains("payment_fail"));
        settle();
        assertEquals(2, namesSince(from).size());
        for (JSONObject line : lines(callsSince(from))) {
            JSONObject p = line.getJSONObject("properties");
            if (line.getString("event").equals("payment")) {
                // transaction_id carries the token argument, while cg_transaction_id carries the
                // transaction_id field of the purchase data.
                assertEquals("tok-ok", p.getString("transaction_id"));
                assertEquals("t-9", p.getString("cg_transaction_id"));
                assertEquals(0, p.getInt("is_test"));
            } else {
                assertEquals("tok-fail", p.getString("transaction_id"));
                assertEquals("google", p.getString("payment_processor"));
                // The error property is the failure object serialized to a string, so it is parsed
                // again before reading error_original.
                assertEquals("declined", new JSONObject(p.getString("error")).getString("error_original"));
            }
        }
    }

    @Test
    public void sessionLifecycleAndLogout() throws Exception {
        // A fixed ANDROID_ID keeps the device identity the same across runs.
        Settings.Secure.putString(ContextUtils.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "bi-device");
        // A threshold of 100 means nothing is sent until the stop or an explicit flush.
        bi.initialize(section(100));
        int from = calls();
        CGSdk.onStart();   // no session started yet: nothing
        CGAccount.getInstance().login(CGAccountType.Express);   // the login starts it
        SdkTestSupport.waitFor(CGBi::isIsSessionStarted);
        CGSdk.onPause();   // the waiting events go to storage, and the stop's post still sends them first
        CGSdk.onStop();    // ends and flushes
        SdkTestSupport.waitFor(() -> namesSince(from).contains("session_end"));
        List<String> names = namesSince(from);
        // List.remove(Object) drops only the first new_user, leaving each session event followed
        // by its game_info.
        names.remove("new_user");   // a first login also tells of the new user
        assertEquals(java.util.Arrays.asList("session_start", "game_info", "session_end", "game_info"), names);
        String sessionId = ContextUtils.getSessionId();
        // The first line, session_start, carries the session id that ContextUtils holds
        // afterwards.
        assertEquals(sessionId, lines(callsSince(from)).get(0).getString("session_id"));
        assertEquals("1.0", lines(callsSince(from)).get(1).getJSONObject("properties").getString("app_version"));
        int next = calls();
        CGAccount.getInstance().logout();   // the modules hear of it while the session is still open
        CGSdk.onUserLogout();   // the session already ended: nothing more
        bi.flush();
        SdkTestSupport.waitFor(() -> calls() > next);
        settle();
        assertEquals(java.util.Arrays.asList("session_end", "game_info"), namesSince(next));
        // The logout's session_end reuses the same session id; afterwards onUserLogout adds
        // nothing because the flag is already false.
        assertEquals(sessionId, lines(callsSince(next)).get(0).getString("session_id"));
        assertFalse(CGBi.isIsSessionStarted());
    }

    @Test
    public void offlineEventsAreKeptAndPurgedByTheirFloors() throws Exception {
        setOffline(true);
        // offline_kpi_timeout is 7 days, but per the assertions below the kept floors are 14 days
        // for custom rows and 28 days for core rows.
        bi.initialize(section(1).put("offline_kpi_timeout", 7));
        SystemUtil.isNetWorkAvailable = false;
        // With the network flag off, this event is stored as a custom row instead of being posted.
        bi.traceEvent("played_offline", new JSONObject());
        long now = System.currentTimeMillis();
        CGDBInstance db = CGDBInstance.getInstance();
        db.addBiBean(new BiBean("13", "fp", "Custom", now - 13 * DAY));
        db.addBiBean(new BiBean("15", "fp", "Custom", now - 15 * DAY));
        db.addBiBean(new BiBean("27", "fp", "Core", now - 27 * DAY));
        db.addBiBean(new BiBean("29", "fp", "Core", now - 29 * DAY));
        // The change to offline purges stored rows older than their floor: the 15-day custom row
        // and the 29-day core row go, and the 13-day and 27-day rows stay.
        CGSdk.netWorkConnection(false);
        List<BiBean> custom = db.getAllBiBeansByTag(EventTag.Custom);
        assertEquals(2, custom.size());   // played_offline and 13 days (custom default 14)
        assertTrue(custom.get(0).getBi_json().contains("played_offline"));
        assertEquals("13", custom.get(1).getBi_json());
        List<BiBean> core = db.getAllBiBeansByTag(EventTag.Core);
        assertEquals(1, core.size());    // 27 days: the 28-day floor beats offline_kpi_timeout 7
        assertEquals("27", core.get(0).getBi_json());
    }

    @Test
    public void replayGoesInPackagesOfTwentyAndReattributesUserlessEvents() throws Exception {
        setOffline(true);
        bi.initialize(section(1));
        // The stored created_ts record supplies the fpid and install timestamp that replay gives
        // to rows without a user.
        LocalStorageUtils.save(ContextUtils.getActiveContext(), "created_ts", new JSONObject().put("created_ts", "1000").put("fpid", "fp-new").toString());
        CGDBInstance db = CGDBInstance.getInstance();
        for (int i = 0; i < 45; i++) {
            String json = new JSONObject().put("event", "replayed_" + i).put("user_id", "unknown").put("properties", new JSONObject()).toString();
            // Row 0 alone is stored with an empty fpid; after replay only its line has user_id
            // fp-new and install_ts 1000, while the fp-old rows keep "unknown".
            db.addBiBean(new BiBean(json, i == 0 ? "" : "fp-old", "Core", System.currentTimeMillis()));
        }
        int from = calls();
        CGSdk.netWorkConnection(true);
        // The second change arrives while the first replay is running; the count of exactly 45
        // lines shows that no row is sent twice.
        CGSdk.netWorkConnection(true);   // a second change while the first replays: each row goes out once
        SdkTestSupport.waitFor(() -> namesSince(from).size() >= 45 && db.getAllBiBeansByTag(EventTag.Core).isEmpty());
        settle();
        assertEquals(45, namesSince(from).size());
        List<String> nums = new ArrayList<>();
        for (GameServers.Call call : callsSince(from)) {
            nums.add(call.param("num"));
        }
        nums.sort(null);
        // 45 rows in packages of at most 20 give 20, 20 and 5; the strings sort with "20" before
        // "5".
        assertEquals(java.util.Arrays.asList("20", "20", "5"), nums);
        for (JSONObject line : lines(callsSince(from))) {
            if (line.getString("event").equals("replayed_0")) {
                assertEquals("fp-new", line.getString("user_id"));
                assertEquals(1000, line.getJSONObject("properties").getLong("install_ts"));
            } else {
                assertEquals("unknown", line.getString("user_id"));
            }
        }

        // the network drops once the first package is queued: only the 25 unsent rows stay
        for (int i = 0; i < 45; i++) {
            db.addBiBean(new BiBean(new JSONObject().put("event", "cut_" + i).toString(), "fp-old", "Core", System.currentTimeMillis()));
        }
        PrintStream given = ShadowLog.stream;
        // Robolectric's log stream is replaced so that the first log line containing
        // packageString:, written when a package is queued, turns the network flag off; only that
        // first package of 20 leaves, and 25 rows remain.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("packageString:")) {
                    SystemUtil.isNetWorkAvailable = false;
                }
            }
        };
        try {
            CGSdk.netWorkConnection(true);
            SdkTestSupport.waitFor(() -> db.getAllBiBeansByTag(EventTag.Core).size() == 25);
        } finally {
            // The original stream is restored even if the wait fails.
            ShadowLog.stream = given;
        }
    }

    @Test
    public void singleEventReportsAndTheStoredAdIdFallback() throws Exception {
        bi.initialize(section(10));
        // The stored faid is what sdk_collection reports during the login below.
        LocalStorageUtils.save(ContextUtils.getActiveContext(), "cg_faid", "faid-1");
        int from = calls();
        CGSdk.onUserLogin("fp-single");   // reports sdk_collection with the faid
        // A single-event report goes out on its own channel, with that channel's tag and key,
        // instead of through the queue.
        bi.sdkInnerEventReport("share_done", CGBi.BiSingleEventName.share_shortlink, "{\"link\":\"x\"}");
        SdkTestSupport.waitFor(() -> namesSince(from).contains("sdk_collection") && namesSince(from).contains("share_done"));
        for (GameServers.Call call : callsSince(from)) {
            // Each single-event call carries exactly one JSON object, so the whole body is parsed
            // at once.
            JSONObject line = new JSONObject(call.body);
            CGBi.BiSingleEventName channel = CGBi.BiSingleEventName.valueOf(line.getString("event").equals("share_done") ? "share_shortlink" : "sdk_collection");
            assertEquals(channel.getTag(), call.param("tag"));
            assertEquals("1", call.param("num"));
            // Each channel signs with its own tag and key, in the same tag + timestamp + key form
            // as the queued channel.
            assertEquals(DeviceUtils.md5(channel.getTag() + call.param("timestamp") + channel.getKey()), call.param("signature"));
            assertEquals("fp-single", line.getString("user_id"));
            assertEquals("2.1", line.getString("data_version"));
            JSONObject p = line.getJSONObject("properties");
            assertEquals(channel == CGBi.BiSingleEventName.sdk_collection ? "faid-1" : "x", p.optString(channel == CGBi.BiSingleEventName.sdk_collection ? "faid" : "link"));
        }
        // Once an ad id is stored under KEY_GOOGLE_PLAY_AD_ID, getGooglePlayAdId returns it.
        LocalStorageUtils.save(ContextUtils.getActiveContext(), CGBi.KEY_GOOGLE_PLAY_AD_ID, "gaid-stored");
        assertEquals("gaid-stored", bi.getGooglePlayAdId());   // no ad id service here: the stored id
    }
}

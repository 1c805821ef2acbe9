/*
 * Collects analytics events for the SDK and uploads them through a BiEventQueue to a log-agent
 * endpoint, with a separate path that posts single signed events directly. initialize reads the
 * module config and may ping the primary host to choose between the primary and the backup URL.
 * Only after that does it create the queue and mark the module initialized. Lifecycle callbacks
 * trace session start and end events, save the queue on pause and restore it on resume, and force
 * a flush on stop. In offline mode, network changes and logins delete stored events older than
 * configured day limits, then replay the rest from the local database in packages of twenty. The
 * two replay paths are serialized by one lock and share one removal list.
 */
package com.caltanix.sdk.bi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.bi.events.BiCustomEvent;
import com.caltanix.sdk.bi.events.BiGameInfoEvent;
import com.caltanix.sdk.bi.events.BiKpiNewUserEvent;
import com.caltanix.sdk.bi.events.BiKpiPaymentEvent;
import com.caltanix.sdk.bi.events.BiKpiSessionEndEvent;
import com.caltanix.sdk.bi.events.BiKpiSessionStartEvent;
import com.caltanix.sdk.bi.events.BiPaymentFailCustomEvent;
import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.bi.events.BiEvent;
import com.caltanix.sdk.db.CGDBInstance;
import com.caltanix.sdk.db.bean.BiBean;
import com.caltanix.sdk.internal.CGStringRequest;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.NetworkUtils;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton module reached through getInstance; the BaseModule hooks overridden below are the
 * entry points that drive tracing, session state and offline replay.
 */
public class CGBi extends BaseModule {

    protected static final String LOG_TAG = "CGBi";
    /**
     * Joins the two parts with a dot; it is used only in the log line written at the start of
     * initialize.
     */
    private static final String SUB_MODULE_VERSION = String.format(Locale.getDefault(), "%s.%s", "5.10.2.0", 0);
    /**
     * Number of stored events that checkAndTraceOffLine joins into one queue entry before handing
     * it over.
     */
    private static final int OFFLINE_PACKAGE_COUNT = 20;
    /**
     * Milliseconds in one day; the day-based timeouts below are multiplied by this to get deletion
     * windows for removeTimeOutBeans.
     */
    private static final long ONE_DAY_MINSECONDS = 86400000L;
    /**
     * Static, so one flag is shared by every caller. onUserLogin sets it, onUserLogout clears it,
     * and onStart and onStop trace nothing while it is false.
     */
    private static boolean isSessionStarted = false;//标识Session是否启动成功
    /**
     * Storage key under which a fetched advertising ID is persisted; getGooglePlayAdId reads it
     * back when the in-memory value is still null.
     */
    public static final String KEY_GOOGLE_PLAY_AD_ID = "CG_BI_GOOGLE_PLAY_AD_ID";
    private static final CGBi instance = new CGBi();
    /**
     * Set from the optional "debug" config flag in initialize.
     */
    protected static boolean isTraceBiToRum = false;
    /**
     * Smallest deletion window allowed for core events, parsed on every use; it equals 28 ×
     * 86,400,000, the same window that the default offlineKpiTimeOut of 28 days gives.
     */
    private String CORE_DEFAULT_TIME_STEMP = "2419200000";
    /**
     * Custom-event retention in days. Either "offline_timeout" or "offline_custom_timeout" sets
     * it, and a value of zero or less is rewritten to 3 on first use.
     */
    private int offlineTimeOut = 14;
    /**
     * Core-event retention in days, raised to the floor in CORE_DEFAULT_TIME_STEMP when it gives a
     * shorter window.
     */
    private int offlineKpiTimeOut = 28;
    /**
     * Beans already handed to the queue during a replay; the replay's finally block deletes them
     * from the database. It stays null until the first replay creates it.
     */
    private List<BiBean> DBRemove = null;
    /** Replays run one at a time, so each reads its rows after the one before has deleted its own. */
    private final ReentrantLock replayLock = new ReentrantLock();
    /**
     * Only ever set through setInstallSource; nothing in this class derives it.
     */
    private String installSource;
    private String googlePlayAdId;
    /**
     * Package-private. The ping callback in initialize may replace it with the backup URL, and the
     * direct single-event requests use it as their base URL.
     */
    String endpoint;
    private String appTag;
    private String dataVersion;
    /**
     * Stays null until initialize finishes, which with a backup URL happens later, inside the ping
     * callback; every user checks it for null first.
     */
    private BiEventQueue eventQueue;

    /**
     * The instance is created eagerly when the class loads, so this never returns null.
     */
    public static CGBi getInstance() {
        return instance;
    }

    /**
     * Requires bi_app_tag, bi_app_key, data_version and log_agent_url. A missing key throws
     * JSONException, which the catch below only logs, so the module stays uninitialized and
     * eventQueue stays null.
     */
    @Override
    public void initialize(JSONObject moduleConfig) throws Exception {
        try {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE)
                    .module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(String.format(Locale.getDefault(), "Module:%s,Version:%s", LOG_TAG, SUB_MODULE_VERSION))
                    .build());

            String pingUrl = null;
            int cacheThreshold = 1;

            appTag = moduleConfig.getString("bi_app_tag");
            // Saves the app tag, not the key read on the next line, under the storage name
            // "bi_app_key".
            LocalStorageUtils.save(ContextUtils.getCurrentActivity(), "bi_app_key", appTag);
            String appKey = moduleConfig.getString("bi_app_key");
            dataVersion = moduleConfig.getString("data_version");
            endpoint = moduleConfig.getString("log_agent_url");

            if (moduleConfig.has("offline_timeout")) {
                offlineTimeOut = moduleConfig.getInt("offline_timeout");
            }
            if (moduleConfig.has("debug")) {
                isTraceBiToRum = moduleConfig.getBoolean("debug");
            }
            // Read after "offline_timeout", so when both keys are present this one decides the
            // custom retention days.
            if (moduleConfig.has("offline_custom_timeout")) {
                offlineTimeOut = moduleConfig.getInt("offline_custom_timeout");
            }
            if (moduleConfig.has("offline_kpi_timeout")) {
                offlineKpiTimeOut = moduleConfig.getInt("offline_kpi_timeout");
            }
            if (moduleConfig.has("log_agent_url_backup")) {
                pingUrl = moduleConfig.getString("log_agent_url_backup");
            }
            // Defaults to 1 and is passed unchanged to the BiEventQueue constructor.
            if (moduleConfig.has("cache_threshold")) {
                cacheThreshold = moduleConfig.getInt("cache_threshold");
            }

            // Starts the asynchronous advertising ID fetch early, so a later getGooglePlayAdId
            // call has a better chance of finding a value.
            initializeGooglePlayAdId();

            if (!TextUtils.isEmpty(pingUrl)) {
                String[] strSplit = this.endpoint.split("/");
                if (strSplit.length > 0) {
                    String host = strSplit[2];
                    String finalPingUrl = pingUrl;
                    int finalCacheThreshold = cacheThreshold;
                    // The queue is built inside the callback. Until the callback runs,
                    // traceEvent(String, JSONObject) warns and returns and traceEvent(BiEvent)
                    // drops events, because moduleInitialized is false and eventQueue is null.
                    SystemUtil.ping(new SystemUtil.pingCallBack() {
                        @Override
                        public void connect(boolean status) {
                            if(!status){//如果判定主域名ping不通，则使用备份的url
                                endpoint = finalPingUrl;
                            }
                            eventQueue = new BiEventQueue(appTag, appKey, dataVersion, endpoint, finalCacheThreshold);
                            moduleInitialized = true;
                        }
                    }, strSplit[0] + "//" + host);
                }

            }else{
                // Without a backup URL there is nothing to choose, so the queue is created at once
                // on the calling thread.
                eventQueue = new BiEventQueue(appTag, appKey, dataVersion, endpoint, cacheThreshold);
                moduleInitialized = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("BI Module initialize failed")
                    .build());
        }
    }

    /**
     * Pruning runs on the calling thread here, whereas onUserLogin does the same pruning on a
     * background thread; the replay below always runs on a new thread.
     */
    @Override
    public void netWorkConnection(boolean netWorkStatus) {
        super.netWorkConnection(netWorkStatus);
        if (ContextUtils.isOffLineMode()) {
            // The rewrite is stored in the field, so later calls also use 3 days.
            if (offlineTimeOut <= 0) {
                offlineTimeOut = 3;
            }
            // ONE_DAY_MINSECONDS is a long, so the product is computed in long arithmetic; for
            // example 14 days gives 1,209,600,000 ms.
            long customDelTime = offlineTimeOut * ONE_DAY_MINSECONDS;
            boolean isClearSuc = CGDBInstance.getInstance().removeTimeOutBeans(customDelTime, EventTag.Custom);
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(isClearSuc ? "custom offlineTimeout clear success" : "custom offlineTimeout not clear date or clear fail ")
                    .build());

            long coreDelTime = offlineKpiTimeOut * ONE_DAY_MINSECONDS;
            // Raises any shorter or negative window to the floor. For example, a timeout of 10
            // days gives 864,000,000 ms, which is less than 2,419,200,000, so core events are kept
            // for the full floor window.
            if (coreDelTime < 0 || coreDelTime < Long.parseLong(CORE_DEFAULT_TIME_STEMP)) {
                coreDelTime = Long.parseLong(CORE_DEFAULT_TIME_STEMP);
            }
            boolean isCoreClearSuc = CGDBInstance.getInstance().removeTimeOutBeans(coreDelTime, EventTag.Core);
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(isCoreClearSuc ? "core offlineTimeout clear success" : "core offlineTimeout not clear date or clear fail ")
                    .build());

        }

        // storedUser holds the record stored under "created_ts".
        // checkAndTraceOffLine reads it as JSON with "created_ts" and "fpid" fields. A replay runs
        // only in offline mode, with network available and this record present.
        String storedUser = LocalStorageUtils.retrieve(ContextUtils.getCurrentActivity(), "created_ts", "");
        // All three conditions must hold: offline mode, network available, and a stored user
        // record to fill in events that have no fpid.
        if (ContextUtils.isOffLineMode() && SystemUtil.isNetWorkAvailable && !TextUtils.isEmpty(storedUser)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // DBRemove is created lazily and shared by both replay paths; the lock lets
                    // one replay at a time use it.
                    replayLock.lock();
                    if (DBRemove == null) {
                        DBRemove = new CopyOnWriteArrayList<>();
                    }
                    List<BiBean> allBiBeansByTag = null;
                    try {
                        // Core events are replayed before custom events, and both sets of sent
                        // beans collect in the same DBRemove list.
                        allBiBeansByTag = CGDBInstance.getInstance().getAllBiBeansByTag(EventTag.Core);
                        if (allBiBeansByTag != null && allBiBeansByTag.size() > 0) {
                            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("get db data: size:" + allBiBeansByTag.size() + "   eventType:core")
                                    .build());
                            checkAndTraceOffLine(allBiBeansByTag, EventTag.Core);
                            // Clears only the local copy returned by the database; the rows
                            // themselves are deleted in the finally block.
                            allBiBeansByTag.clear();
                        }
                        //Custom
                        List<BiBean> CustomList = CGDBInstance.getInstance().getAllBiBeansByTag(EventTag.Custom);
                        if (CustomList != null && CustomList.size() > 0) {
                            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("get db data: size:" + CustomList.size() + "   eventType:custom")
                                    .build());
                            checkAndTraceOffLine(CustomList, EventTag.Custom);
                            CustomList.clear();
                        }
                    } finally {
                        // The delete runs even if the replay throws midway. Beans that failed JSON
                        // parsing were never added to DBRemove, so they stay in the database.
                        if (DBRemove != null && DBRemove.size() > 0) {
                            CGDBInstance.getInstance().deleteBiBeanByAllObject(DBRemove);
                        }
                        replayLock.unlock();
                    }
                }
            }).start();


        }
    }

    /**
     * Reads BiEventQueue's static value rather than this instance's appTag field.
     */
    public static String getAppTag() {
        return BiEventQueue.getAppTag();
    }

    public static String getDataVersion() {
        return BiEventQueue.getDataVersion();
    }

    /**
     * Turns stored beans into JSON lines and hands them to the queue in packages of twenty,
     * recording each bean in DBRemove. The caller must create DBRemove and hold replayLock before
     * calling, and it deletes the collected beans afterwards.
     */
    private void checkAndTraceOffLine(List<BiBean> allBiBeansByTag, EventTag eventTag) {
        Activity context = ContextUtils.getCurrentActivity();
        if (allBiBeansByTag != null && allBiBeansByTag.size() > 0) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("get db data: size:" + allBiBeansByTag.size() + "   eventType:" + eventTag.name())
                    .build());
            List<String> finalList = new ArrayList<>();
            String storedUser = LocalStorageUtils.retrieve(context, "created_ts", "");
            // First-launch time, compared below with the stored record's created_ts.
            long createdTs = LocalStorageUtils.getFirstLaunchTs(context);
            // events are sent in packages of OFFLINE_PACKAGE_COUNT
            int sendCount = 0;
            for (BiBean bean : allBiBeansByTag) {
                try {
                    JSONObject jsonBi = new JSONObject(bean.getBi_json());
                    // A bean that already has an fpid is sent exactly as stored.
                    if (!TextUtils.isEmpty(bean.getFpid())) {
                        finalList.add(jsonBi.toString());
                        DBRemove.add(bean);
                        // sendCount is the number of items already in the package before this one,
                        // so the value 19 means this bean is the twentieth. For example, 45 beans
                        // go out as packages of 20, 20 and a final 5.
                        if (sendCount == OFFLINE_PACKAGE_COUNT - 1) {
                            if (SystemUtil.isNetWorkAvailable) {
                                traceOffLineEvent(eventTag, finalList);
                                finalList.clear();
                                sendCount = 0;
                            } else {
                                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                                        .logLevel(CGLog.LogLevel.d)
                                        .logs("get db data: network error")
                                        .build());
                                // Only this unsent package leaves DBRemove: it stays in the
                                // database, and the packages already handed to the queue are
                                // deleted in the caller's finally block.
                                DBRemove.subList(DBRemove.size() - finalList.size(), DBRemove.size()).clear();
                                return;
                            }
                        } else {
                            sendCount++;
                        }
                    } else {
                        // A bean without an fpid gets user_id from the stored record's fpid and
                        // install_ts from the earlier of the two timestamps. For example, a first
                        // launch of 1000 and a record of 900 give install_ts 900. With no stored
                        // record, the bean is sent unchanged.
                        if (!TextUtils.isEmpty(storedUser)) {
                            JSONObject storedUserJson = new JSONObject(storedUser);
                            long userCreatedTs = Long.parseLong(storedUserJson.getString("created_ts"));
                            long minTs = Math.min(createdTs, userCreatedTs);
                            jsonBi.put("user_id", storedUserJson.getString("fpid"));
                            // A stored event without a "properties" object throws JSONException
                            // here; the bean is skipped and stays in the database.
                            JSONObject properties = jsonBi.getJSONObject("properties");
                            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("userIdCreateTs:" + minTs)
                                    .build());
                            properties.put("install_ts", minTs);
                            jsonBi.put("properties", properties);
                        }
                        finalList.add(jsonBi.toString());
                        DBRemove.add(bean);
                        if (sendCount == OFFLINE_PACKAGE_COUNT - 1) {
                            if (SystemUtil.isNetWorkAvailable) {
                                traceOffLineEvent(eventTag, finalList);
                                finalList.clear();
                                sendCount = 0;
                            } else {
                                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                                        .logLevel(CGLog.LogLevel.d)
                                        .logs("get db data: network error")
                                        .build());
                                DBRemove.subList(DBRemove.size() - finalList.size(), DBRemove.size()).clear();
                                return;
                            }
                        } else {
                            sendCount++;
                        }
                    }
                } catch (JSONException e) {

                    // A bean that fails parsing is skipped without stopping the loop. It is never
                    // added to DBRemove, so the next replay reads it again.
                    e.printStackTrace();

                }
            }
            // Sends the leftover partial package. When the count is an exact multiple of twenty,
            // sendCount is 0 here and nothing more is sent.
            if (sendCount > 0) {
                if (finalList.size() > 0) {
                    traceOffLineEvent(eventTag, finalList);
                }
            }
        }
    }

    /**
     * Packages are joined with newlines into one entry. When eventQueue is null, nothing is
     * queued.
     */
    private void traceOffLineEvent(EventTag eventTag, List<String> finalList) {
        if (eventQueue != null) {
            String packageString = TextUtils.join("\n", finalList);
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("packageString:" + packageString)
                    .build());
            // The third argument carries the number of events in the package, so the queue can
            // report the package's real event count.
            this.eventQueue.add(eventTag, packageString, finalList.size());
        }
    }

    /**
     * Unlike onStop, this traces a session end whenever a session ID exists, without checking the
     * session flag.
     */
    @Override
    public void onDestroy() {
        String session_id = ContextUtils.getSessionId();
        if (session_id != null) {
            BiKpiSessionEndEvent endEvent = new BiKpiSessionEndEvent();
            endEvent.trace();
        }
    }

    /**
     * Traces the new-user KPI event; the event takes no values from the userID argument.
     */
    @Override
    public void onNewUser(String userID) {
        BiKpiNewUserEvent biKpiNewUserEvent = new BiKpiNewUserEvent();
        biKpiNewUserEvent.trace();
    }

    /**
     * Paired with onResume: the queue saves its contents when the app pauses and restores them
     * when it resumes.
     */
    @Override
    public void onPause() {
        if (eventQueue != null) {
            this.eventQueue.saveAll();
        }
    }

    /**
     * A null error means success and produces a KPI payment event; a non-null error produces a
     * custom payment-fail event instead.
     */
    @Override
    public void onPayment(String productId, String purchase_token, String orderID, JSONObject jsonObject, JSONObject error) {
        if (error == null) {
            try {
                JsonObject paymentProperties = new JsonObject();
                // real_amount, real_currency, title and product_type are required. If any is
                // missing, getString throws and no payment event is traced.
                paymentProperties.addProperty("amount", jsonObject.getString("real_amount"));
                paymentProperties.addProperty("currency", jsonObject.getString("real_currency"));
                paymentProperties.addProperty("iap_product_id", productId);
                paymentProperties.addProperty("iap_product_name", jsonObject.getString("title"));
                paymentProperties.addProperty("iap_product_type", jsonObject.getString("product_type"));
                paymentProperties.addProperty("transaction_id", purchase_token);
                // Optional fields are added only when present; the remaining fields default to ""
                // or, for is_test, to 0.
                if (jsonObject.has("transaction_id")) {
                    paymentProperties.addProperty("cg_transaction_id", jsonObject.getString("transaction_id"));
                }
                if (jsonObject.has("type")) {
                    paymentProperties.addProperty("payment_processor", jsonObject.getString("type"));
                }
                paymentProperties.addProperty("d_currency_received_type", jsonObject.has("virtual_currency") ? jsonObject.getString("virtual_currency") : "");
                paymentProperties.addProperty("m_currency_received", "");
                paymentProperties.addProperty("c_items_received", "");
                paymentProperties.addProperty("order_id", jsonObject.has("orderId") ? jsonObject.getString("orderId") : "");
                paymentProperties.addProperty("is_test", jsonObject.has("is_test") ? jsonObject.getInt("is_test"): 0);

                BiKpiPaymentEvent biKpiPaymentEvent = new BiKpiPaymentEvent(paymentProperties);
                biKpiPaymentEvent.trace();
            } catch (JSONException e) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("Failed to trace payment event")
                        .build());
                e.printStackTrace();
            }
        } else {
            // type stays null if the error object has no "type" entry, and the fail event is still
            // traced with that null.
            String type = null;
            try {
                type = error.getString("type");
                error.getString("error_original");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passes productId, the purchase token, the error type and the whole error JSON as a
            // string; the other arguments are empty.
            BiPaymentFailCustomEvent paymentFailCustomEvent = new BiPaymentFailCustomEvent("", "", productId, "", "",
                    purchase_token, type,
                    "", "", "", error.toString());
            paymentFailCustomEvent.trace();
        }

    }

    @Override
    public void onResume() {
        if (eventQueue != null) {
            this.eventQueue.restoreAll();
        }
    }

    /**
     * Traces a session start and a game-info event only when a session ID exists and onUserLogin
     * has set the flag.
     */
    @Override
    public void onStart() {
        Log.d(LOG_TAG, "CaltaNix Bi onStart");
        String session_id = ContextUtils.getSessionId();
        if (session_id != null && isIsSessionStarted()){
            BiKpiSessionStartEvent biKpiSessionStartEvent = new BiKpiSessionStartEvent();
            biKpiSessionStartEvent.trace();
            BiGameInfoEvent biGameInfoStartEvent = new BiGameInfoEvent();
            biGameInfoStartEvent.trace();
        }
    }

    /**
     * Traces a session end and a game-info event, then forces the queue to send what it holds
     * while the app goes to the background.
     */
    @Override
    public void onStop() {
        String session_id = ContextUtils.getSessionId();
        if (session_id != null && isIsSessionStarted()) {
            BiKpiSessionEndEvent endEvent = new BiKpiSessionEndEvent();
            endEvent.trace();
            BiGameInfoEvent biGameInfoEvent = new BiGameInfoEvent();
            biGameInfoEvent.trace();
            flush();
        }
    }

    /**
     * The bitwise AND keeps the event when the value-4 bit is set. For example, which = 5 gives 5
     * & 4 = 4, so the event is traced, and which = 3 gives 0, so it is ignored. A null properties
     * object becomes an empty one.
     */
    @Override
    public void onTraceData(String event_name, JSONObject event_properties, int which) {
        // bit 4 marks the BI data channel
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(String.format(Locale.getDefault(), "[century game] CGBi onTraceData whichDataChannel:%d, "
                        + "whichDataChannel & CGDataChannelType.THINKINGGAME:%d", which, which & 4))
                .build());
        if (which == -1 || (which & 4) != 0) {
            traceEvent(event_name, event_properties != null ? event_properties : new JSONObject());
        }
    }

    /**
     * Starts the session on the first login, prunes and replays offline events in the background,
     * then reports sdk_collection when a stored faid exists.
     */
    @Override
    public void onUserLogin(String userID) {
        // a login starts the session that onStop, onStart and onUserLogout go on with
        if (!isIsSessionStarted()) {
            // The flag must be set before onStart is called, because onStart traces nothing while
            // the flag is false.
            setIsSessionStarted(true);
            onStart();
        }
        // The same pruning as in netWorkConnection, but moved off the calling thread.
        if (ContextUtils.isOffLineMode()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (offlineTimeOut <= 0) {
                        offlineTimeOut = 3;
                    }
                    long customDelTime = offlineTimeOut * ONE_DAY_MINSECONDS;
                    boolean isClearSuc = CGDBInstance.getInstance().removeTimeOutBeans(customDelTime, EventTag.Custom);
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs(isClearSuc ? "custom offlineTimeout clear success" : "custom offlineTimeout not clear date or clear fail ")
                            .build());
                    long coreDelTime = offlineKpiTimeOut * ONE_DAY_MINSECONDS;
                    if (coreDelTime < 0 || coreDelTime < Long.parseLong(CORE_DEFAULT_TIME_STEMP)) {
                        coreDelTime = Long.parseLong(CORE_DEFAULT_TIME_STEMP);
                    }
                    boolean isCoreClearSuc = CGDBInstance.getInstance().removeTimeOutBeans(coreDelTime, EventTag.Core);
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs(isCoreClearSuc ? "core offlineTimeout clear success" : "core offlineTimeout not clear date or clear fail ")
                            .build());
                    // The replay runs only when the network is up; expired rows are pruned either
                    // way.
                    if (SystemUtil.isNetWorkAvailable) {
                        replayLock.lock();
                        if (DBRemove == null) {
                            DBRemove = new CopyOnWriteArrayList<>();
                        }
                        List<BiBean> allBiBeansByTag = null;
                        try {
                            allBiBeansByTag = CGDBInstance.getInstance().getAllBiBeansByTag(EventTag.Core);
                            // checkAndTraceOffLine itself returns without doing anything for a
                            // null or empty list.
                            checkAndTraceOffLine(allBiBeansByTag, EventTag.Core);
                            allBiBeansByTag.clear();
                            //Custom
                            List<BiBean> CustomList = CGDBInstance.getInstance().getAllBiBeansByTag(EventTag.Custom);
                            checkAndTraceOffLine(CustomList, EventTag.Custom);
                        } finally {
                            if (DBRemove != null && DBRemove.size() > 0) {
                                CGDBInstance.getInstance().deleteBiBeanByAllObject(DBRemove);
                            }
                            replayLock.unlock();
                        }
                    }
                }
            }).start();
        }
        //上报注册打点事件
        String faid = LocalStorageUtils.retrieve(ContextUtils.getActiveContext(), "cg_faid", null);
        // Without a stored "cg_faid", only the sdk_collection report is skipped; the session start
        // and the offline work above have already run.
        if (TextUtils.isEmpty(faid)) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("sdkCollectionEventReport fail,because faid is null ")
                    .build());
            return;
        }
        HashMap<String, Object> sdkProperties = new HashMap<>();
        sdkProperties.put("faid", faid);
        // Sent directly as one signed request; it does not go through the event queue.
        sdkSingleEventReport(BiSingleEventName.sdk_collection, sdkProperties);
    }

    /**
     * Does nothing unless a session is active. Clearing the flag lets the next onUserLogin start a
     * new session.
     */
    @Override
    public void onUserLogout() {
        if (isIsSessionStarted()) {
            BiKpiSessionEndEvent endEvent = new BiKpiSessionEndEvent();
            endEvent.trace();
            BiGameInfoEvent biGameInfoEvent = new BiGameInfoEvent();
            biGameInfoEvent.trace();
            setIsSessionStarted(false);
        }
    }

    /**
     * The BI module works without a logged-in user.
     */
    @Override
    public boolean isUserLoginRequired() {
        return false;
    }

    /**
     * Does nothing before the queue exists.
     */
    public void flush() {
        if (this.eventQueue != null) {
            this.eventQueue.forceFlush();
        }
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Get GooglePlay Advertising Id
     */
    public String getGooglePlayAdId() {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("CGBi getGooglePlayAdId")
                .build());
        // A null value starts an asynchronous fetch and does not wait for it. The method then
        // falls back to the value persisted by an earlier fetch, so on a first run it may return
        // null.
        if (this.googlePlayAdId == null) {
            initializeGooglePlayAdId();
        }
        if (this.googlePlayAdId != null) {
            return googlePlayAdId;
        }

        String storedAdId = LocalStorageUtils.retrieve(ContextUtils.getCurrentActivity(), KEY_GOOGLE_PLAY_AD_ID, null);
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("get google play ad id from local = " + storedAdId)
                .build());
        return storedAdId;

    }

    public String getInstallSource() {
        return installSource;
    }

    /**
     * @Title 初始化gaid
     */
    private void initializeGooglePlayAdId() {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("CGBi initializeGooglePlayAdId")
                .build());
        // Calls made while a fetch is still running see null and start another fetch thread.
        if (googlePlayAdId == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reflection means the Google Play services advertising classes are needed
                        // only at runtime; if they are absent, the call throws and the catch below
                        // logs it. getAdvertisingIdInfo blocks and must not run on the main
                        // thread, so it runs on its own thread.
                        Object adInfo = ReflectionUtils.invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient",
                                "getAdvertisingIdInfo", new Class[]{Context.class}, ContextUtils.getCurrentActivity());
                        googlePlayAdId = (String) ReflectionUtils.invokeInstanceMethod(adInfo, "getId", null);
                        if (googlePlayAdId != null) {
                            // Persisted so that getGooglePlayAdId can return it on later runs
                            // before the new fetch finishes.
                            LocalStorageUtils.save(ContextUtils.getCurrentActivity(), KEY_GOOGLE_PLAY_AD_ID, googlePlayAdId);
                        }
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                                .logLevel(CGLog.LogLevel.d)
                                .logs("Google Play advertising ID: " + googlePlayAdId)
                                .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                                .logLevel(CGLog.LogLevel.e)
                                .logs("Failed to retrieve Google Play advertising ID")
                                .build());
                    }

                }
            }).start();
        }
    }

    /**
     * 获取session会话状态
     *
     * @return Session状态
     */
    public static boolean isIsSessionStarted() {
        // Logs on every read, and onStart, onStop and onUserLogout all read it.
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("isIsSessionStarted:" + isSessionStarted)
                .build());
        return isSessionStarted;
    }

    /**
     * 设置session会话状态，true为有session会话，false为没有
     *
     * @param isSessionStarted Session状态
     */
    public static void setIsSessionStarted(boolean isSessionStarted) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("setIsSessionStarted:")
                .build());
        // Static, so the change is seen by every caller of isIsSessionStarted.
        CGBi.isSessionStarted = isSessionStarted;
    }

    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    /**
     * Drops the event silently while the queue does not exist.
     */
    public void traceEvent(BiEvent event) {
        if (this.eventQueue != null) {
            this.eventQueue.add(event);
        }
    }

    public void traceEvent(String eventName, JSONObject properties) {
        // Checks moduleInitialized rather than eventQueue, so it warns instead of dropping
        // silently. In the sandbox environment it shows a toast on the UI thread; otherwise it
        // writes a log line.
        if(!this.moduleInitialized) {
            if(RuntimeConstantsUtils.getEnvironment().equals("sandbox")){
                ContextUtils.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ContextUtils.getCurrentActivity(), "[CaltaNix error] bi module has not initialed", Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("[CaltaNix error] bi module has not initialed")
                        .build());
            }
            return ;
        }
        JsonParser jsonParser = new JsonParser();
        // Converts the org.json object to a Gson object by re-parsing its string form. properties
        // must not be null here; onTraceData substitutes an empty object for null.
        JsonObject parsedProperties = jsonParser.parse(properties.toString()).getAsJsonObject();
        BiEvent biEvent;
        // Only "payment" keeps the given properties as a core event. session_start, session_end
        // and new_user build their own KPI events and ignore the properties. Every other name
        // becomes a custom event.
        switch (eventName) {
            case "payment":
                biEvent = new BiCustomEvent(eventName, EventTag.Core, parsedProperties);
                biEvent.trace();
                break;
            case "session_start":
                biEvent = new BiKpiSessionStartEvent();
                biEvent.trace();
                break;
            case "session_end":
                biEvent = new BiKpiSessionEndEvent();
                biEvent.trace();
                break;
            case "new_user":
                biEvent = new BiKpiNewUserEvent();
                biEvent.trace();
                break;
            default:
                biEvent = new BiCustomEvent(eventName, EventTag.Custom, parsedProperties);
                biEvent.trace();
        }

    }

    public void traceRawEvent(JSONObject rawEvent) {
        if (this.eventQueue != null) {
            // The raw event is queued unchanged as one custom event with a count of 1.
            this.eventQueue.add(EventTag.Custom, rawEvent.toString(), 1);
        }
    }

    /**
     * Builds one event, signs a request for it and posts it at once through NetworkUtils. A
     * failure is only logged; the event is neither stored nor retried.
     */
    public void sdkSingleEventReport(BiSingleEventName eventName, HashMap<String, Object> extraProperties) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                .logLevel(CGLog.LogLevel.e)
                .logs(String.format(Locale.getDefault()," eventName:%s", eventName.name()))
                .build());
        try {
            JSONObject sdkEventObject = new JSONObject();
            sdkEventObject.put("data_version", TextUtils.isEmpty(dataVersion) ? "2.0" : dataVersion);
            sdkEventObject.put("app_id", appTag);
            Activity currentActivity = ContextUtils.getCurrentActivity();
            // Adds sdk_distinct_id to the caller's own map, so the caller sees this change after
            // the call.
            extraProperties.put("sdk_distinct_id", DeviceUtils.getDistinctId(currentActivity));
            // event time stamp
            long event_time_ms = SystemUtil.getAppLiveTime();
            if (event_time_ms <= 0) {
                event_time_ms = System.currentTimeMillis();
            }
            sdkEventObject.put("ts", event_time_ms);
            sdkEventObject.put("event", eventName.name());
            String userId = LocalStorageUtils.retrieve(ContextUtils.getActiveContext(), "CONTEXT_UTILS_RECENTLY_USERID", null);
            // With no recent user stored, the literal "unknown" is sent.
            sdkEventObject.put("user_id", TextUtils.isEmpty(userId) ? "unknown" : userId);
            sdkEventObject.put("properties", new JSONObject(extraProperties));
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("sdkCollectionEventReport" + " = " + sdkEventObject.toString())
                    .build());

            String tag = eventName.getTag();
            String timestamp = String.valueOf(event_time_ms);
            // The signature covers the channel's tag, the timestamp string and the channel's key,
            // so all three must match what the request URL carries.
            String signature = ContextUtils.makeSignature(tag, timestamp, eventName.getKey());

            // For sdk_collection this gives
            // endpoint?tag=sdk.data.eventcollection&timestamp=<ts>&num=1&signature=<sig>; num=1
            // because the body holds exactly one event.
            String url = endpoint + "?tag=" + tag +
                    "&timestamp=" + timestamp +
                    "&num=1" +
                    "&signature=" + signature;
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("sdk_collection events params, request url = " + url + " message = " + ": " + sdkEventObject.toString())
                    .build());
            CGStringRequest stringRequest = new CGStringRequest(url, sdkEventObject.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("sdk_collection  events flushed success, request: " + response)
                            .build());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("sdk_collection events flushed, error: " + error.toString())
                            .build());
                }
            });

            // The request is handed to NetworkUtils to send; the listeners below only log the
            // result.
            NetworkUtils.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * sdk_collection 事件上报<br /><br />
     * Bi内部用户数据上报
     *
     * @param eventName         事件名称
     * @param biSingleEventName 上报通道
     * @param properties        事件属性
     */
    public void sdkInnerEventReport(String eventName,BiSingleEventName biSingleEventName, String properties) {
        // Like sdkSingleEventReport, this posts one signed event directly; but the event name
        // comes from the caller and the channel only selects the tag and signing key.
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE)
                .logLevel(CGLog.LogLevel.e)
                .logs(String.format(Locale.getDefault()," eventName:%s", biSingleEventName.name()))
                .build());
        try {
            JsonObject properties_object = new JsonObject();
            // Empty or null properties become an empty object. Invalid JSON throws, the catch at
            // the end logs it, and nothing is sent.
            if (!TextUtils.isEmpty(properties)) {
                properties_object = JsonParser.parseString(properties).getAsJsonObject();
            }
            BiEvent biEvent = new BiCustomEvent(eventName, properties_object);
            // Starts from the attributes that BiCustomEvent builds, then overwrites data_version,
            // app_id, ts, event, user_id and properties with the values below.
            JsonObject sdk_collection_post_data = biEvent.getAttributes();
            // assemble the event
            sdk_collection_post_data.addProperty("data_version", TextUtils.isEmpty(dataVersion) ? "2.0" : dataVersion);
            sdk_collection_post_data.addProperty("app_id", appTag);
            // event time stamp
            long event_time_ms = SystemUtil.getAppLiveTime();
            if (event_time_ms <= 0) {
                event_time_ms = System.currentTimeMillis();
            }
            sdk_collection_post_data.addProperty("ts", event_time_ms);
            sdk_collection_post_data.addProperty("event", eventName);
            String userId = LocalStorageUtils.retrieve(ContextUtils.getActiveContext(), "CONTEXT_UTILS_RECENTLY_USERID", null);
            sdk_collection_post_data.addProperty("user_id", TextUtils.isEmpty(userId) ? "unknown" : userId);
            sdk_collection_post_data.add("properties", biEvent.getProperties());
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("sdkInnerEventReport" + " = " + sdk_collection_post_data.toString())
                    .build());

            String tag = biSingleEventName.getTag();
            String timestamp = String.valueOf(event_time_ms);
            String signature = ContextUtils.makeSignature(tag, timestamp, biSingleEventName.getKey());

            String url = endpoint + "?tag=" + tag +
                    "&timestamp=" + timestamp +
                    "&num=1" +
                    "&signature=" + signature;
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("sdkInnerEventReport sdk_collection events params, request url = " + url + " message = " + ": " + sdk_collection_post_data.toString())
                    .build());
            CGStringRequest stringRequest = new CGStringRequest(url, sdk_collection_post_data.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("sdkInnerEventReport sdk_collection  events flushed success, request: " + response)
                            .build());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("sdkInnerEventReport sdk_collection events flushed, error: " + error.toString())
                            .build());
                }
            });

            NetworkUtils.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each channel pairs a request tag with the key used to sign requests on it, and several
     * channels share one tag. sdkSingleEventReport sends the constant's name as the "event" field.
     */
    public enum BiSingleEventName {
        sdk_collection("sdk.data.eventcollection", "YOUR_EVENT_COLLECTION_KEY"),
        delivered("sdk.push.eventhook", "YOUR_PUSH_EVENTHOOK_KEY"), //bi push
        open("sdk.push.eventhook", "YOUR_PUSH_EVENTHOOK_KEY"), //bi push
        ad_revdata("sdk.data.adrevdata", "YOUR_AD_REVDATA_KEY"), //bi ad_revdata
        redeem_shortLink("sdk.short.share", "YOUR_SHORT_SHARE_KEY"), //bi shortLink
        share_shortlink("sdk.short.share", "YOUR_SHORT_SHARE_KEY"), //bi shortLink
        installed_from_shortlink("sdk.short.share", "YOUR_SHORT_SHARE_KEY"), //bi shortLink
        login_from_shortlink("sdk.short.share", "YOUR_SHORT_SHARE_KEY"), //bi shortLink
        redeem_fb_shareImage("sdk.short.share", "YOUR_SHORT_SHARE_KEY"), //bi shortLink FB图片分享
        share_fb_shareImage("sdk.short.share", "YOUR_SHORT_SHARE_KEY"); //bi shortLink FB图片分享
        String tag;
        String key;

        BiSingleEventName(String tag, String key) {
            this.tag = tag;
            this.key = key;
        }

        /**
         * Used only as input to ContextUtils.makeSignature; it is never placed in the request URL
         * or body.
         */
        public String getKey() {
            return key;
        }

        public String getTag() {
            return tag;
        }
    }
}

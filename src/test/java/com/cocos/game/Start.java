package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import com.caltanix.sdk.CGSdk;
import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;

import devserver.GameServers;

/**
 * The start: AppActivity launched under Robolectric with the servers' stand-in. Each argument is a
 * script event, "name" or "name arg" (login, show_ad {"placementID":"RV","from":"shop"}, report {...}),
 * a value the script asks for (isAdReady RV, getMoveScaleGroup), or "wait SECONDS" to let the game's
 * clock run. It prints what reaches the script and the servers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** From main's arguments, or else the "events" property split at ';' (mvn test -Dtest=Start -Devents=...). */
    private static String[] events = System.getProperty("events", "").isEmpty() ? new String[0]
            : System.getProperty("events").split(";");
    private GameServers servers;
    private int scriptSeen;
    private int serverSeen;

    public static void main(String[] args) {
        events = args;
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        servers = GameServers.start();
        System.setProperty(CGSdk.SERVER_BASE_PROPERTY, servers.baseUrl());
        try {
            System.out.println("== start: AppActivity, servers at " + servers.baseUrl());
            // a device has an Android id; Robolectric's has none
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
            Robolectric.buildActivity(AppActivity.class).setup();
            settle();
            for (String event : events) {
                String name = event.trim().split("\\s+", 2)[0];
                String arg = event.trim().length() > name.length() ? event.trim().substring(name.length()).trim() : "";
                System.out.println("== script: " + event);
                if (name.equals("wait")) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
                } else if (!call(name, arg)) {
                    JsbBridgeWrapper.getInstance().sendFromScript(name, arg.isEmpty() ? null : arg);
                }
                settle();
            }
        } finally {
            servers.stop();
        }
    }

    /** A value the script asks for: a static JsbSdkBridge method that answers. */
    private boolean call(String name, String arg) throws Exception {
        for (Method method : JsbSdkBridge.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getReturnType() != void.class) {
                Object value = method.getParameterCount() == 0 ? method.invoke(null) : method.invoke(null, arg);
                System.out.println("script <- " + name + " = " + value);
                return true;
            }
        }
        return false;
    }

    /** Runs the game until nothing new arrives for half a second (10 s at most), printing what arrived. */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10_000;
        AlertDialog shownDialog = ShadowAlertDialog.getLatestAlertDialog();
        while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (print()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            System.out.println("screen <- " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }

    private boolean print() {
        boolean any = false;
        List<String[]> toScript = JsbBridgeWrapper.getInstance().eventsToScript();
        for (; scriptSeen < toScript.size(); scriptSeen++, any = true) {
            String[] e = toScript.get(scriptSeen);
            System.out.println("script <- " + e[0] + (e[1] == null ? "" : " " + e[1]));
        }
        List<GameServers.Call> calls = servers.received("/");
        for (; serverSeen < calls.size(); serverSeen++, any = true) {
            System.out.println("server <- " + calls.get(serverSeen));
        }
        return any;
    }
}

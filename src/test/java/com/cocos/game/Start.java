package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;

import devserver.GameServers;

/**
 * The start: AppActivity launched under Robolectric with the servers' stand-in. Each event of the
 * "events" property (split at ';') is a script event, "name" or "name arg" (login, show_ad
 * {"placementID":"RV","from":"shop"}, report {...}), a value the script asks for (isAdReady RV,
 * getMoveScaleGroup), or "wait SECONDS" to let the game's clock run. It prints what reaches the
 * script and the servers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private GameShell game;
    private int scriptSeen;
    private int serverSeen;
    private AlertDialog shownDialog;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        String events = System.getProperty("events", "");
        game = GameShell.launch();
        try {
            System.out.println("== start: AppActivity, servers at " + game.servers.baseUrl());
            settle();
            for (String event : events.isEmpty() ? new String[0] : events.split(";")) {
                String name = event.trim().split("\\s+", 2)[0];
                String arg = event.trim().substring(name.length()).trim();
                System.out.println("== script: " + event);
                if (name.equals("wait")) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
                } else if (!call(name, arg)) {
                    game.script(name, arg.isEmpty() ? null : arg);
                }
                settle();
            }
        } finally {
            game.stop();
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
        shownDialog = dialog;
    }

    private boolean print() {
        boolean any = false;
        List<String> toScript = game.toScript();
        for (; scriptSeen < toScript.size(); scriptSeen++, any = true) {
            System.out.println("script <- " + toScript.get(scriptSeen));
        }
        List<GameServers.Call> calls = game.servers.received("/");
        for (; serverSeen < calls.size(); serverSeen++, any = true) {
            System.out.println("server <- " + calls.get(serverSeen));
        }
        return any;
    }
}

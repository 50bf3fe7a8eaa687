package cordova.plugin.tboxPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import manager.ManagerServer;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does a Cordova app's JavaScript part in Cordova's real host, under Robolectric. It
 * starts the manager stand-in (stubs/manager), opens the app (CordovaActivity, which loads the
 * plug-in from res/xml/config.xml), calls TboxPlayer.play through the page's bridge with
 * data.json pointed at the stand-in, starts the player that the plug-in asked for, prints what it
 * shows, presses BACK twice, hands the result back to the host and prints what reaches JavaScript.
 * Run: mvn -q test -Dtest=PlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {
    /**
     * Kept so that data can close the previous server before it starts a new one.
     */
    private static ManagerServer server;

    @Test
    public void run() throws Exception {
        Page page = new Page();
        TboxPlayerActivity player = page.play(new JSONObject());
        // The player reports through the main looper from another thread, so one idle is not
        // enough.
        settle(() -> overlayShown(player));
        System.out.println("Screen: " + shownTexts(player.getWindow().getDecorView()));
        // The first BACK only shows a toast; the second finishes the player.
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_BACK);
        // Must follow the finish, whose result code and intent are what is handed back.
        page.handBack(player);
        System.out.println("To JavaScript: " + page.messages());
    }

    /** The page of a Cordova app: the host activity and the bridge that its JavaScript calls. */
    static class Page {
        static final String URL = "file:///android_asset/www/index.html";
        final CordovaActivity host = Robolectric.buildActivity(CordovaActivity.class).setup().get();
        final WebView webView;
        final ExposedJsApi bridge;
        final int secret;
        private Intent request;

        /** Loads the app's page, as its MainActivity does, and takes the bridge's secret as cordova.js does. */
        Page() {
            host.loadUrl(URL);
            webView = (WebView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
            // Robolectric's WebView loads nothing, so the page's start and finish are reported to
            // Cordova's client by hand.
            shadowOf(webView).getWebViewClient().onPageStarted(webView, URL, null);
            shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
            bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
            // If the prompt is never confirmed, parseInt gets null and throws
            // NumberFormatException.
            String[] answer = new String[1];
            ((SystemWebChromeClient) shadowOf(webView).getWebChromeClient()).onJsPrompt(webView,
                    URL, "", "gap_init:0", new JsPromptResult(null) {
                        @Override
                        public void confirm(String result) {
                            answer[0] = result;
                        }
                    });
            secret = Integer.parseInt(answer[0]);
        }

        /** What www/tboxPlayer.js does: exec(success, error, "TboxPlayer", action, args). */
        String exec(String action, JSONArray args) throws Exception {
            // TboxPlayer1 is the callback id that every message back to JavaScript names.
            return bridge.exec(secret, "TboxPlayer", action, "TboxPlayer1", args.toString());
        }

        /** play with example/data.json and the overrides, and the player that the plug-in asked for. */
        TboxPlayerActivity play(JSONObject overrides) throws Exception {
            exec("play", new JSONArray().put(data(overrides).toString()));
            return startedPlayer();
        }

        String messages() throws Exception {
            return bridge.retrieveJsMessages(secret, false);
        }

        /** Creates and starts the activity that the plug-in asked the host for; as on Android, one that finishes while created is destroyed. */
        TboxPlayerActivity startedPlayer() {
            // Taken off the host's queue, so each call gets the next request.
            request = shadowOf(host).getNextStartedActivity();
            ActivityController<TboxPlayerActivity> player = Robolectric.buildActivity(TboxPlayerActivity.class, request).create();
            // A player that finishes while it is created is destroyed, not started.
            return (player.get().isFinishing() ? player.destroy() : player.start().postCreate(null).resume().visible()).get();
        }

        void handBack(TboxPlayerActivity player) {
            shadowOf(host).receiveResult(request, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        }
    }

    /** example/data.json, pointed at a new manager stand-in, expiring in an hour, with the overrides put in. */
    static JSONObject data(JSONObject overrides) throws Exception {
        if (server != null) {
            server.close();
        }
        server = ManagerServer.start();
        ManagerServer.trustClientSide();
        // Relative to the working directory, so runs start from the project root.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("example", "data.json")), StandardCharsets.UTF_8));
        // Now plus 3,600,000 ms, one hour.
        data.put("managerUrl", server.managerUrl()).put("expire", new Date().getTime() + 3600000);
        // Applied last, so an override can replace managerUrl or expire too.
        for (Iterator<String> keys = overrides.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, overrides.get(key));
        }
        return data;
    }

    /** Runs the main looper, with the threads that post to it, until the condition holds (ten seconds at most). */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make ten seconds; on timeout it returns without failing, so callers
        // assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idleFor only moves the looper's clock; the sleep gives the other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void press(TboxPlayerActivity player, int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean overlayShown(TboxPlayerActivity player) {
        return shownTexts(player.getWindow().getDecorView()).contains("▲");
    }

    /** The texts that the screen shows, in layout order. */
    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

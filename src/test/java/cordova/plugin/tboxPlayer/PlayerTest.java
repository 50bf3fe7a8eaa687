/*
 * Tests each job of the player end to end, always opening it through PlayerExample.Page, so the
 * plug-in's play action, the activity and the manager server from PlayerExample.data all take
 * part. Helpers either wait for the overlay (playing) or do not (open), read private fields by
 * reflection, and drive keys, touches and the main looper's clock. Most assertions compare whole
 * shown texts and the quality string the activity holds once a channel starts. Timing rests on
 * idleFor, which only advances the looper's clock, and on settle, which also lets real time pass
 * for posting threads.
 */
package cordova.plugin.tboxPlayer;

import static cordova.plugin.tboxPlayer.PlayerExample.press;
import static cordova.plugin.tboxPlayer.PlayerExample.settle;
import static cordova.plugin.tboxPlayer.PlayerExample.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.google.android.exoplayer2.source.UriMediaSource;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The player's jobs, each through the plug-in, the activity and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** The player that play opened with example/data.json and the overrides, not yet waited on. */
    private static TboxPlayerActivity open(String overrides) throws Exception {
        // Each call builds a new page, and PlayerExample.data closes the previous manager server
        // before starting another, so tests share no server.
        return new PlayerExample.Page().play(new JSONObject(overrides));
    }

    /** The player once it plays and shows its overlay. */
    private static TboxPlayerActivity playing(String overrides) throws Exception {
        TboxPlayerActivity player = open(overrides);
        // The ▲ text marks the overlay; settle gives up after ten seconds without failing, so only
        // a later assertion catches a player that never got there.
        settle(() -> PlayerExample.overlayShown(player));
        return player;
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class, so a field declared in a
            // superclass is not found and ends in IllegalStateException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> screen(Activity player) {
        return shownTexts(player.getWindow().getDecorView());
    }

    private static boolean shows(Activity player, String... texts) {
        // Each given text must equal the whole text of some shown TextView; order and any other
        // texts do not matter.
        return screen(player).containsAll(Arrays.asList(texts));
    }

    private static String hhmm(Date time) {
        // Formats in the default time zone, so the comparison holds only where the overlay formats
        // program times the same way.
        return new SimpleDateFormat("HH:mm").format(time);
    }

    private static void idleFor(long millis) {
        // Runs only what falls due on the main looper as its clock moves; unlike settle, it
        // neither sleeps nor waits for other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(Activity player, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the position vary
        // between calls.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void swipe(Activity player, float dx, float dy) {
        // Both ends start at (500, 500), so swipe(player, 0, 0) is a tap in place.
        touch(player, MotionEvent.ACTION_DOWN, 500, 500);
        touch(player, MotionEvent.ACTION_UP, 500 + dx, 500 + dy);
    }

    private static String quality(Activity player) {
        // Tests use this to tell which channel really started, not just which one the overlay
        // names.
        return (String) field(player, "currentQuality");
    }

    @Test
    public void startPlaysTheSelectedChannelWithTheProgramNowOn() throws Exception {
        // https in the data must reach the media source, checked at the end through
        // UriMediaSource's private uri field.
        TboxPlayerActivity player = playing("{\"protocol\": \"https\"}");
        Program now = ((Channels) field(player, "channelsList")).getCurrentChannel().epg.programs.get(0);
        // The first EPG entry of the current channel must be on air: started no later than now and
        // stopping after it.
        assertFalse(now.start.after(new Date()));
        assertTrue(now.stop.after(new Date()));
        assertTrue(screen(player).toString(), shows(player, ":0003", "Cometa", hhmm(now.start), now.title, hhmm(now.stop)));
        assertEquals("576p", quality(player));
        Field video = UriMediaSource.class.getDeclaredField("uri");
        video.setAccessible(true);
        assertEquals("https", ((Uri) video.get(field(player, "mediaSource"))).getScheme());
    }

    @Test
    public void zapWrapsBothWaysAndEnterConfirmsAtOnce() throws Exception {
        // selectedChannel 11 is the twelfth channel, Maré: UP wraps to the first, Aurora, DOWN
        // wraps back, then goes on to Lagoa.
        TboxPlayerActivity player = playing("{\"selectedChannel\": 11}");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(shows(player, "Aurora"));
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(shows(player, "Maré"));
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(shows(player, "Lagoa"));
        // ENTER must confirm the zap well before the delay that confirms it unaided, so the
        // quality change is bounded by 1750 ms of uptime.
        long confirmed = SystemClock.uptimeMillis();
        press(player, KeyEvent.KEYCODE_ENTER);
        settle(() -> "360p".equals(quality(player)));
        assertEquals("360p", quality(player));
        assertTrue(SystemClock.uptimeMillis() - confirmed < 1750);
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        // Two DOWNs without ENTER confirm by themselves within 2000 ms of looper time; the ENTER
        // after that finds nothing pending and hides the overlay, so Ipê is not shown.
        idleFor(2000);
        settle(() -> "576p".equals(quality(player)));
        press(player, KeyEvent.KEYCODE_ENTER);
        assertFalse(shows(player, "Ipê"));
    }

    @Test
    public void typedNumberPlaysOnEnterOrAfterFiveSeconds() throws Exception {
        TboxPlayerActivity player = playing("{}");
        // Digits build a number shown on screen; 12 with ENTER plays the channel numbered 12,
        // Maré.
        press(player, KeyEvent.KEYCODE_1);
        press(player, KeyEvent.KEYCODE_2);
        assertTrue(shows(player, "12"));
        press(player, KeyEvent.KEYCODE_ENTER);
        settle(() -> shows(player, "Maré"));
        assertEquals("240p", quality(player));

        // A lone digit is taken after five seconds of looper time: 7 plays Girassol at 1080p.
        press(player, KeyEvent.KEYCODE_7);
        idleFor(5000);
        settle(() -> shows(player, "Girassol"));
        assertEquals("1080p", quality(player));
    }

    @Test
    public void unknownNumberToastsAndBackCancelsTheTypedNumber() throws Exception {
        TboxPlayerActivity player = playing("{}");
        // 99 matches none of the twelve channels, so ENTER only shows a toast.
        press(player, KeyEvent.KEYCODE_9);
        press(player, KeyEvent.KEYCODE_9);
        press(player, KeyEvent.KEYCODE_ENTER);
        assertEquals("Canal indisponível!", ShadowToast.getTextOfLatestToast());

        press(player, KeyEvent.KEYCODE_3);
        // BACK with a digit pending clears it instead of acting as the exit key: six seconds later
        // no toast has appeared, neither the timed one for 3 nor the exit prompt, and the activity
        // still runs.
        press(player, KeyEvent.KEYCODE_BACK);
        assertFalse(shows(player, "3"));
        int toasts = ShadowToast.shownToastCount();
        idleFor(6000);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(player.isFinishing());
    }

    @Test
    public void epgPagesWithLeftAndRightAndEnterTogglesTheOverlay() throws Exception {
        TboxPlayerActivity player = playing("{}");
        List<Program> programs = ((Channels) field(player, "channelsList")).getCurrentChannel().epg.programs;
        // RIGHT and LEFT page the current channel's EPG, showing each program's title and start;
        // ENTER with nothing pending hides and then shows the overlay, tracked by the name Cometa.
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(shows(player, programs.get(1).title, hhmm(programs.get(1).start)));
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(shows(player, programs.get(0).title, hhmm(programs.get(0).start)));
        press(player, KeyEvent.KEYCODE_ENTER);
        assertFalse(shows(player, "Cometa"));
        press(player, KeyEvent.KEYCODE_ENTER);
        assertTrue(shows(player, "Cometa"));
    }

    @Test
    public void menuPagesByTenAndEnterPlaysTheSelectedChannel() throws Exception {
        TboxPlayerActivity player = playing("{}");
        press(player, KeyEvent.KEYCODE_MENU);
        // Ten channels per page under a heading with the count; RIGHT moves to the second of two
        // pages.
        assertTrue(shows(player, "(12) Canais", "1. Aurora", "10. Jangada", "◀ 1/2 ▶"));
        assertFalse(shows(player, "11. Lagoa"));
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(shows(player, "11. Lagoa", "12. Maré", "◀ 2/2 ▶"));
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        press(player, KeyEvent.KEYCODE_ENTER);
        assertFalse(shows(player, "(12) Canais"));
        settle(() -> shows(player, "Maré"));
        assertEquals("240p", quality(player));

        press(player, KeyEvent.KEYCODE_MENU);
        press(player, KeyEvent.KEYCODE_BACK);
        assertFalse(shows(player, "(12) Canais"));
    }

    @Test
    public void configurationShowsTheQualityAndLogoutRestartsTheApp() throws Exception {
        TboxPlayerActivity player = playing("{}");
        press(player, KeyEvent.KEYCODE_MENU);
        // Three UPs lead from the current channel's row to the top row, where RIGHT opens the
        // configuration page with the quality now playing.
        for (int i = 0; i < 3; i++) {
            press(player, KeyEvent.KEYCODE_DPAD_UP);
        }
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(screen(player).toString(), shows(player, "Configurações", "Qualidade: 576p", "Logout"));
        // DOWN selects Logout, and ENTER starts Cordova's activity again.
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        press(player, KeyEvent.KEYCODE_ENTER);
        assertEquals(CordovaActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parentalLockAsksThePassword() throws Exception {
        // open, not playing: the locked channel asks for a password before anything plays, so
        // there is no overlay to wait for.
        TboxPlayerActivity player = open("{\"selectedChannel\": 4}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        EditText password = (EditText) shadowOf(dialog).getView();
        password.setText("0000");
        // A wrong password keeps the dialog open with an error message; the right one closes it
        // and the channel starts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Senha inválida"));
        assertTrue(dialog.isShowing());

        password.setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        settle(() -> shows(player, "Estrela"));
        assertEquals("360p", quality(player));
    }

    @Test
    public void refreshedTokenIsTheOneUsedAfter() throws Exception {
        // rtoken r-full with eight seconds left lets a refresh replace the starting token t-start
        // before expiry; a zap afterwards must still play.
        TboxPlayerActivity player = playing("{\"rtoken\": \"r-full\", \"expire\": " + (new Date().getTime() + 8000) + "}");
        settle(() -> !"t-start".equals(field(player, "token")));
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        press(player, KeyEvent.KEYCODE_ENTER);
        settle(() -> "480p".equals(quality(player)));
        assertEquals("480p", quality(player));

        // After onDestroy the token must stay unchanged for 2.5 s, so no refresh keeps running
        // once the activity is gone.
        new Instrumentation().callActivityOnDestroy(player);
        Object token = field(player, "token");
        Thread.sleep(2500);
        assertEquals(token, field(player, "token"));
    }

    private static TboxPlayerActivity expiring(String overrides) throws Exception {
        // Adds an expiry 2.5 s ahead by replacing the closing brace, so the overrides must be one
        // object with at least one key; {} would give invalid JSON.
        return playing(overrides.replace("}", ", \"expire\": " + (new Date().getTime() + 2500) + "}"));
    }

    @Test
    public void demoExpiryShowsTheMessageAndDisablesTheKeys() throws Exception {
        // isDemo with rtoken r-unknown: after expiry the demo message shows and MENU no longer
        // opens the channel list.
        TboxPlayerActivity player = expiring("{\"isDemo\": true, \"rtoken\": \"r-unknown\"}");
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnStop(player);
        instrumentation.callActivityOnStart(player);
        settle(() -> shows(player, "Seu período de demonstração expirou!"));
        assertTrue(shows(player, "Seu período de demonstração expirou!"));
        press(player, KeyEvent.KEYCODE_MENU);
        assertFalse(shows(player, "(12) Canais"));
    }

    @Test
    public void economicExpiryAsksWhetherStillWatching() throws Exception {
        // r-economic leads to the still-watching question in a dialog, while the player keeps
        // running.
        TboxPlayerActivity player = expiring("{\"rtoken\": \"r-economic\"}");
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Você ainda está assistindo este canal?", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertFalse(player.isFinishing());
    }

    @Test
    public void expiryWithoutARenewedTokenRestartsTheApp() throws Exception {
        // Half a second past expire the player has started Cordova's activity exactly once, as the
        // null peek shows.
        TboxPlayerActivity player = expiring("{\"rtoken\": \"r-unknown\"}");
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        press(player, KeyEvent.KEYCODE_ENTER);
        long expire = (Long) field(player, "expire");
        settle(() -> new Date().getTime() > expire + 500);
        assertEquals(CordovaActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(player).peekNextStartedActivity());
    }

    @Test
    public void audioOnlyChannelShowsItsPoster() throws Exception {
        TboxPlayerActivity player = playing("{\"selectedChannel\": 3, \"protocol\": \"https\"}");
        System.gc();
        // Child 0 of exoView is the artwork; for the audio-only channel it must show a drawable 64
        // pixels wide.
        ImageView artwork = (ImageView) ((ViewGroup) field(player, "exoView")).getChildAt(0);
        settle(() -> artwork.isShown());
        assertTrue(artwork.isShown());
        assertEquals(64, artwork.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void swipesZapAndPageTheEpgAndATapTogglesTheOverlay() throws Exception {
        TboxPlayerActivity player = playing("{}");
        List<Program> programs = ((Channels) field(player, "channelsList")).getCurrentChannel().epg.programs;
        // Horizontal swipes page the EPG, left to the next program; vertical ones zap, up to Rádio
        // Dunas and down back to Cometa; a tap hides the overlay.
        swipe(player, -200, 0);
        assertTrue(shows(player, programs.get(1).title));
        swipe(player, 200, 0);
        assertTrue(shows(player, programs.get(0).title));
        swipe(player, 0, -200);
        assertTrue(shows(player, "Rádio Dunas"));
        swipe(player, 0, 200);
        assertTrue(shows(player, "Cometa"));
        swipe(player, 0, 0);
        assertFalse(shows(player, "Cometa"));
    }

    @Test
    public void backTwiceExitsAfterAToast() throws Exception {
        TboxPlayerActivity player = playing("{}");
        // The first BACK only prompts; the second finishes with RESULT_OK, the result handed back
        // to the plug-in.
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals("Pressione \"Voltar\" novamente para sair do App", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void pauseAndStopStopPlayback() throws Exception {
        TboxPlayerActivity player = playing("{}");
        // Read from the SimpleExoPlayer's private field: pause and stop clear it, start sets it
        // again.
        Object exoPlayer = field(player, "exoPlayer");
        assertTrue((Boolean) field(exoPlayer, "playWhenReady"));
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(player);
        assertFalse((Boolean) field(exoPlayer, "playWhenReady"));
        instrumentation.callActivityOnStart(player);
        assertTrue((Boolean) field(exoPlayer, "playWhenReady"));
        instrumentation.callActivityOnStop(player);
        assertFalse((Boolean) field(exoPlayer, "playWhenReady"));
    }
}

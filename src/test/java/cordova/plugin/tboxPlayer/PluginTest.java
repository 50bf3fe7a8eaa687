/*
 * Checks the plug-in's play action as the page's JavaScript calls it, through Cordova's bridge,
 * and the message each outcome queues for the page. Every test builds its own PlayerExample.Page;
 * for play, the requested player activity is started and its result handed back to the host before
 * the messages are read.
 */
package cordova.plugin.tboxPlayer;

import static cordova.plugin.tboxPlayer.PlayerExample.overlayShown;
import static cordova.plugin.tboxPlayer.PlayerExample.press;
import static cordova.plugin.tboxPlayer.PlayerExample.settle;
import static cordova.plugin.tboxPlayer.PlayerExample.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** play as JavaScript calls it, through Cordova's host, and what comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @Test
    public void playStartsOnTheSelectedChannelAndSucceedsWithTheChannelWatched() throws Exception {
        PlayerExample.Page page = new PlayerExample.Page();
        TboxPlayerActivity player = page.play(new JSONObject());
        settle(() -> overlayShown(player));
        assertTrue(shownTexts(player.getWindow().getDecorView()).contains("Cometa"));
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_BACK);
        page.handBack(player);
        // Cordova writes S or F, the keep-callback flag, the status (1 is OK), the callback id and
        // the typed payload, n for a number; the split drops the leading length.
        assertEquals("S01 TboxPlayer1 n3", page.messages().split(" ", 2)[1]);
    }

    @Test
    public void playWithAMissingKeyFailsWithNoDataProvided() throws Exception {
        PlayerExample.Page page = new PlayerExample.Page();
        JSONObject data = PlayerExample.data(new JSONObject());
        data.remove("selectedChannel");
        page.exec("play", new JSONArray().put(data.toString()));
        TboxPlayerActivity player = page.startedPlayer();
        // The activity finished during create, so startedPlayer destroyed it rather than starting
        // it.
        assertTrue(player.isDestroyed());
        page.handBack(player);
        // F09 is a failure with status 9, ERROR, carrying the string (s) the plug-in gave.
        assertEquals("F09 TboxPlayer1 sNo data provided!", page.messages().split(" ", 2)[1]);
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        PlayerExample.Page page = new PlayerExample.Page();
        // exec returns the queued messages at once; status 7 is INVALID_ACTION.
        assertTrue(page.exec("pause", new JSONArray()).contains("F07 TboxPlayer1 sInvalid action"));
    }
}

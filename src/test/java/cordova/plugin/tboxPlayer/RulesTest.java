/*
 * Unit checks, without the plug-in or the activity, of what the player's jobs rely on: channel
 * wrap-around, the SHA-1 helper, EPG limits, program time parsing and menu paging. Menu also needs
 * an application context, which Robolectric supplies.
 */
package cordova.plugin.tboxPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the player's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static Channels channels(int count) {
        Channels channels = new Channels("Canais");
        for (int i = 0; i < count; i++) {
            // Each channel gets 101 + i, i + 1 and a name from Canal 1 upward; the other arguments
            // are empty or zero.
            channels.addChannel(new Channel(101 + i, i + 1, "Canal " + (i + 1), "", "", "", false, 0));
        }
        return channels;
    }

    @Test
    public void channelsWrapBothWays() {
        Channels channels = channels(3);
        channels.setCurrentChannel(2);
        // From index 2 of 3, next wraps to 0 and previous back to 2, moving currentChannel too;
        // index 3 gives index 0, since 3 floorMod 3 is 0.
        assertSame(channels.getChannel(0), channels.nextChannel());
        assertEquals(0, channels.currentChannel);
        assertSame(channels.getChannel(2), channels.previousChannel());
        assertEquals(2, channels.currentChannel);
        assertSame(channels.getChannel(0), channels.getChannel(3));
    }

    @Test
    public void sha1IsTheLowercaseHexOfTheText() throws Exception {
        // A well-known SHA-1 value of abc, in lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AeSimpleSHA1.SHA1("abc"));
    }

    @Test
    public void epgStopsAtBothEnds() {
        Epg epg = new Epg(101, Arrays.asList(new Program("2026-12-12 10:00:00", "2026-12-12 11:00:00", "A"),
                new Program("2026-12-12 11:00:00", "2026-12-12 12:00:00", "B")));
        // Paging stops instead of wrapping: previous stays at 0, next stops at 1 of two programs,
        // and an empty EPG stays at 0.
        epg.prevProgram();
        assertEquals(0, epg.currentProgram);
        epg.nextProgram();
        epg.nextProgram();
        assertEquals(1, epg.currentProgram);

        Epg empty = new Epg(101, new ArrayList<>());
        empty.nextProgram();
        assertEquals(0, empty.currentProgram);
    }

    @Test
    public void programWithAnUnparsableTimeKeepsItNull() {
        // An unparsable start stays null; the stop value is 11:00 UTC of that day in epoch
        // milliseconds, so the check expects the time read as UTC.
        Program program = new Program("amanhã", "2026-12-12 11:00:00", "A");
        assertNull(program.start);
        assertEquals(1797073200000L, program.stop.getTime());
    }

    @Test
    public void menuPagesWrapAtTheFirstAndLastPageAndTheTopRowSitsPastEitherEnd() {
        Menu menu = new Menu(channels(12), RuntimeEnvironment.getApplication());
        // With 12 channels, ten per page, previous from page 1 wraps to page 2, holding indexes 10
        // and 11; next wraps to page 1, ending at 9.
        menu.updateMenuPage(false);
        menu.previousPage();
        menu.updateMenuPage(true);
        assertEquals(2, menu.currentMenuPage);
        assertEquals(10, menu.firstItem);
        assertEquals(11, menu.lastItem);
        assertEquals(10, menu.getCurrentItem());
        menu.nextPage();
        menu.updateMenuPage(true);
        assertEquals(1, menu.currentMenuPage);
        assertEquals(9, menu.lastItem);

        // The top row sits between the last and first rows: previous from 0 selects it, again goes
        // to 9, and next from 9 returns to it before reaching 0.
        menu.previousItem();
        assertTrue(menu.topSelected());
        menu.previousItem();
        assertFalse(menu.topSelected());
        assertEquals(9, menu.getCurrentItem());
        menu.nextItem();
        assertTrue(menu.topSelected());
        menu.nextItem();
        assertEquals(0, menu.getCurrentItem());
    }
}

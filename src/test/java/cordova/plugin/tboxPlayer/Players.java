package cordova.plugin.tboxPlayer;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/** Opens the player as the app does, through the plug-in in Cordova's host, and reads its state. */
final class Players {

    /** The player that play opened with example/data.json and the overrides, not yet waited on. */
    static TboxPlayerActivity open(String overrides) throws Exception {
        PlayerExample.Page page = new PlayerExample.Page();
        page.exec("play", new JSONArray().put(PlayerExample.data(new JSONObject(overrides)).toString()));
        return page.startedPlayer();
    }

    /** The player once it plays and shows its overlay. */
    static TboxPlayerActivity playing(String overrides) throws Exception {
        TboxPlayerActivity player = open(overrides);
        PlayerExample.settle(() -> PlayerExample.overlayShown(player));
        return player;
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

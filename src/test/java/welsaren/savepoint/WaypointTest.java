/*
 * Checks the two ping keys and the bookmark store through the host. J saves the player's exact
 * position and pins it. H saves the centre of the block in sight, within 100 blocks, and pins it.
 * Bookmarks saved by the data manager read back in a new manager with the newest first.
 */
package welsaren.savepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

import welsaren.savepoint.data.Bookmark;
import welsaren.savepoint.data.SavepointDataManager;

/** Self Ping, Target Ping and the waypoints they store. */
class WaypointTest extends HostTest {

    @Test
    void selfPingSavesTheExactStandingSpotAndPinsIt() throws IOException {
        // The position 10.7, 64, -3.2 shows as 11, 64, -3 in the message, while the stored
        // bookmark keeps the decimals.
        String out = run("pos 10.7 64 -3.2", "key j");
        assertTrue(out.contains("Saved Location: [11, 64, -3] (Standing, Pinned to HUD)"), out);
        Bookmark b = world().getBookmarks().get(0);
        assertEquals(List.of(10.7, 64.0, -3.2), List.of(b.getX(), b.getY(), b.getZ()));
        assertEquals(b.getId(), worldFile().getAsJsonObject("sessionData").get("pinnedWaypointId").getAsString());
    }

    @Test
    void targetPingMarksTheCentreOfTheBlockInSightUpTo100BlocksAway() {
        // Block 20,64,-3 becomes 20.5, 64.5, -2.5, half a block past the corner on each axis.
        run("look 20 64 -3", "key h");
        Bookmark b = world().getBookmarks().get(0);
        assertEquals("Pinged Location", b.getTitle());
        assertEquals(List.of(20.5, 64.5, -2.5), List.of(b.getX(), b.getY(), b.getZ()));
        assertEquals(b.getId(), world().getSessionData().getPinnedWaypointId());

        // The player stands at 0,64,0 since the join, so a block 200 away is out of reach and no
        // bookmark is added.
        assertTrue(run("look 200 64 0", "key h").contains("Target Ping: No block in sight (max 100m)."));
        assertEquals(1, world().getBookmarks().size());
    }

    @Test
    void aSavedWorldLoadsBothBookmarksBackNewestFirst() {
        Bookmark older = new Bookmark(world().generateId(), "Mine", "minecraft:the_nether", 1.5, 2, -3.25, "iron");
        Bookmark newer = new Bookmark(world().generateId(), "Base", "minecraft:overworld", 100, 64, 200, "");
        world().addBookmark(older);
        world().addBookmark(newer);
        SavepointDataManager.getInstance().saveWorldData();

        SavepointDataManager reloaded = new SavepointDataManager();
        reloaded.setBaseDirectory(GAME_DIR);
        List<Bookmark> loaded = reloaded.loadWorldData(worldName, worldName).getBookmarks();
        assertEquals(2, loaded.size());
        // The older bookmark was added first yet loads second.
        assertEquals(newer.toJson(), loaded.get(0).toJson());
        assertEquals(older.toJson(), loaded.get(1).toJson());
    }
}

/*
 * Drives the dashboard through the test host's text commands: setting the position, pressing keys,
 * clicking and typing. It then checks both the in-memory world data and the saved world file. Each
 * test starts in a fresh world of its own. Most tests first press j, which leaves one waypoint
 * titled Saved Location at the player's position, and then k, which opens the dashboard. click
 * finds a widget by its label in the screen dump.
 */
package welsaren.savepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import welsaren.savepoint.data.Bookmark;
import welsaren.savepoint.data.SavepointConfig;

/** The dashboard's list, search, pin, delete, and its waypoint edit screen. */
class DashboardTest extends HostTest {

    @Test
    void newWaypointIsAddedAtThePlayersBlock() throws IOException {
        // The new waypoint takes the floored position, so 12.9 becomes 12 and -7.5 becomes -8.
        run("pos 12.9 70 -7.5", "key k");
        click("+ New Waypoint");
        // 150,64 falls inside the title box and 150,144 inside the note box of the 480px-wide edit
        // screen.
        run("click 150 64", "type Home", "click 150 144", "type bed here");
        // Save returns to the dashboard, whose title appears in the click output.
        assertTrue(click("Save").contains("screen: SAVEPOINT Dashboard"));

        Bookmark b = world().getBookmarks().get(0);
        assertEquals(List.of("Home", "bed here", 12.0, 70.0, -8.0), List.of(b.getTitle(), b.getNote(), b.getX(), b.getY(), b.getZ()));
        // The card shows whole-block coordinates followed by the dimension.
        assertTrue(run("screen").contains(" [12, 70, -8] (minecraft:overworld) — "));
        assertEquals("Home", worldFile().getAsJsonArray("bookmarks").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    void editChangesTheWaypointInPlace() throws IOException {
        run("pos 5 64 5", "key j", "key k");
        assertTrue(click("Edit").contains("screen: Edit Waypoint - SAVEPOINT"));
        // The X box holds "5.0": three Backspaces empty it.
        run("click 150 104", "key backspace", "key backspace", "key backspace", "type 42");
        click("Save");

        assertTrue(run("screen").contains(" [42, 64, 5] (minecraft:overworld)\n"));
        JsonObject stored = worldFile().getAsJsonArray("bookmarks").get(0).getAsJsonObject();
        assertEquals(42.0, stored.get("x").getAsDouble());
        // The id matches in memory and on disk and there is still one bookmark, so the edit
        // changed the waypoint in place.
        assertEquals(world().getBookmarks().get(0).getId(), stored.get("id").getAsString());
        assertEquals(1, world().getBookmarks().size());
    }

    @Test
    void aCoordinateThatIsNotANumberSavesNothing() {
        run("key k");
        click("+ New Waypoint");
        // 150,104 is inside the X box. After one Backspace, typing abc leaves text that
        // Double.parseDouble rejects.
        run("click 150 104", "key backspace", "type abc");
        // A failed save keeps the edit screen open, so the click output reports no screen change.
        assertFalse(click("Save").contains("screen:"));
        assertTrue(run("screen").contains("X, Y and Z must be numbers."));
        assertTrue(world().getBookmarks().isEmpty());
        // Escape leaves without saving and returns to the dashboard, still with no bookmark.
        assertTrue(run("key esc").contains("screen: SAVEPOINT Dashboard"));
        assertTrue(world().getBookmarks().isEmpty());
    }

    @Test
    void theEditScreenShowsTheCreationTimeInTheConfiguredFormat() {
        run("key j", "key k");
        Date created = new Date(world().getBookmarks().get(0).getCreatedAt());
        // The format is changed before the edit screen opens and changed again while it is open;
        // each draw reads it afresh.
        SavepointConfig.getInstance().setDateFormat("dd.MM.yyyy");
        click("Edit");
        assertTrue(run("screen").contains("Created: " + new SimpleDateFormat("dd.MM.yyyy").format(created)));
        // "no pattern" contains letters that SimpleDateFormat rejects, so the default format is
        // shown.
        SavepointConfig.getInstance().setDateFormat("no pattern");
        assertTrue(run("screen").contains("Created: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(created)));
    }

    @Test
    void escapeClosesTheDeletePromptBeforeTheDashboard() {
        run("key j", "key k");
        click("Delete");
        assertTrue(run("screen").contains("Delete Waypoint?"));
        // The first Escape closes only the prompt, and a screen stays open.
        assertFalse(run("key esc").contains("screen: none"));
        assertFalse(run("screen").contains("Delete Waypoint?"));
        // The second Escape closes the dashboard, and the waypoint was never deleted.
        assertTrue(run("key esc").contains("screen: none"));
        assertEquals(1, world().getBookmarks().size());
    }

    @Test
    void deleteAsksFirstThenRemovesTheWaypoint() throws IOException {
        run("key j", "key k");
        // The prompt is 240x80 in the middle of the 480x270 screen: Delete at 160,145, Cancel at 260,145.
        click("Delete");
        // Clicks inside Cancel, so the waypoint survives.
        run("click 290 154");
        assertEquals(1, world().getBookmarks().size());
        click("Delete");
        // Clicks inside the prompt's Delete button, which removes the waypoint both in memory and
        // in the file.
        run("click 190 154");
        assertTrue(world().getBookmarks().isEmpty());
        assertEquals(0, worldFile().getAsJsonArray("bookmarks").size());
    }

    @Test
    void clickingACardUnpinsAndPinsIt() {
        run("key j", "key k");
        // 200,80 lands on the first card. The new waypoint starts pinned, so the first click
        // unpins it.
        assertTrue(run("click 200 80").contains("Waypoint unpinned."));
        // Being unpinned is stored as an empty id.
        assertEquals("", world().getSessionData().getPinnedWaypointId());
        assertTrue(run("click 200 80").contains("Pinned waypoint: Saved Location"));
        assertEquals(world().getBookmarks().get(0).getId(), world().getSessionData().getPinnedWaypointId());
    }

    @Test
    void searchMatchesTitleNoteOrDimensionButNotCoordinates() {
        // Makes two waypoints: the first at 0,64,0 in the overworld, the second at 7,64,7 in the
        // nether.
        run("key j", "pos 7 64 7 minecraft:the_nether", "key j", "key k");
        // Index 1 is the first waypoint made, since newer ones are listed before it.
        world().getBookmarks().get(1).setNote("Spawn");
        click("box: (Filter waypoints by title, note, or dimension...)");
        // Matching ignores case: NETHER finds minecraft:the_nether.
        String nether = run("type NETHER", "screen");
        assertTrue(nether.contains("[7, 64, 7] (") && !nether.contains("[0, 64, 0] ("), nether);
        // Six Backspaces clear NETHER; "spawn" then matches only the note.
        String spawn = run("key backspace", "key backspace", "key backspace", "key backspace", "key backspace", "key backspace", "type spawn", "screen");
        assertTrue(spawn.contains("[0, 64, 0] (") && !spawn.contains("[7, 64, 7] ("), spawn);
        // Five Backspaces clear spawn. "64" appears in both cards' coordinates, yet nothing
        // matches it.
        String coords = run("key backspace", "key backspace", "key backspace", "key backspace", "key backspace", "type 64", "screen");
        assertTrue(coords.contains("No waypoints found."), coords);
    }

    @Test
    void cardsShowDistanceAndDirectionInTheSameDimensionOnly() {
        // The waypoint lies 10 blocks along +Z, where yaw 0 faces.
        run("key j", "pos 0 64 -10", "key k");
        // Facing +Z shows an up arrow and facing the other way a down arrow. In another dimension
        // the distance gives way to a marker.
        assertTrue(run("screen").contains("Saved Location (↑ 10m)"));
        assertTrue(run("yaw 180", "screen").contains("Saved Location (↓ 10m)"));
        assertTrue(run("pos 0 64 -10 minecraft:the_end", "screen").contains(" [Different dim]\n"));
    }
}

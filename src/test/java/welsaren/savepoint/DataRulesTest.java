/*
 * Checks the data manager's file rules directly: import merging by id, backup pruning by
 * modification time, recovery from a world file that does not parse, and clamping when the config
 * file is loaded. Each test runs in its own world, and the world's name prefixes its backup and
 * world files.
 */
package welsaren.savepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;

import welsaren.savepoint.data.Bookmark;
import welsaren.savepoint.data.SavepointConfig;
import welsaren.savepoint.data.SavepointDataManager;

/** The rules of the world files, backups, imports and the config file. */
class DataRulesTest extends HostTest {

    @Test
    void importReplacesABookmarkWithTheSameIdAndMovesItToTheTop() throws IOException {
        run("key j");
        Bookmark exported = world().getBookmarks().get(0);
        // The export captures the original title, before the rename below.
        Path export = SavepointDataManager.getInstance().exportData();
        exported.setTitle("Renamed");
        // Adds a second waypoint, above which the imported one must land.
        run("key j");

        assertTrue(SavepointDataManager.getInstance().importData(export));
        assertEquals(2, world().getBookmarks().size());
        // The imported copy sits at index 0 and the count stays at 2, so it replaced the renamed
        // bookmark instead of being added.
        assertEquals(exported.getId(), world().getBookmarks().get(0).getId());
        assertEquals("Saved Location", world().getBookmarks().get(0).getTitle());
    }

    @Test
    void backupsBeyondTheLimitAreDeletedOldestFirst() throws IOException {
        Path backups = Files.createDirectories(GAME_DIR.resolve("savepoint/backups"));
        for (int i = 1; i <= 3; i++) {
            // Three stale backups with rising modification times, so old1 is the oldest.
            Path old = Files.writeString(backups.resolve(worldName + "_backup_old" + i + ".json"), "{}");
            Files.setLastModifiedTime(old, FileTime.fromMillis(i * 1000L));
        }
        // With a limit of 2, only the new backup and old3 remain; old1 and old2 are deleted.
        SavepointConfig.getInstance().setMaxBackups(2);
        assertTrue(SavepointDataManager.getInstance().createBackup());
        assertEquals(2, SavepointClientTest.backupsOf(worldName));
        assertTrue(Files.exists(backups.resolve(worldName + "_backup_old3.json")));
    }

    @Test
    void anUnreadableWorldFileIsKeptAsideAndTheWorldStartsAfresh() throws IOException {
        run("key j", "leave");
        // The file is overwritten while the world is unloaded, so the next join reads "not json".
        Files.writeString(GAME_DIR.resolve("savepoint/worlds/" + worldName + ".json"), "not json");
        run("world " + worldName);
        assertTrue(world().getBookmarks().isEmpty());
        assertEquals(worldName, worldFile().get("worldId").getAsString());
        // The unreadable contents are moved to a .corrupt file, and a fresh world file is written.
        assertEquals("not json", Files.readString(GAME_DIR.resolve("savepoint/worlds/" + worldName + ".json.corrupt")));
    }

    @Test
    void configFileValuesAreClampedAndMissingKeysKeepTheirDefaults() throws IOException {
        Path file = Files.writeString(GAME_DIR.resolve("partial-config.json"),
                "{\"maxBackups\": -3, \"autoSaveIntervalSeconds\": 1, \"hudPosition\": \"BOTTOM_LEFT\"}");
        SavepointConfig config = SavepointConfig.fromJsonObject(null);
        config.load(file);
        // -3 is raised to 0 and 1 second to 5, while the absent hudEnabled key keeps its default
        // of true.
        assertEquals(0, config.getMaxBackups());
        assertEquals(5, config.getAutoSaveIntervalSeconds());
        assertEquals("BOTTOM_LEFT", config.getHudPosition());
        assertTrue(config.isHudEnabled());
    }
}

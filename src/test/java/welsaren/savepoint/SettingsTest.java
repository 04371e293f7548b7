/*
 * Drives the mod's Settings screen through host commands and checks each result two ways: against
 * the text the screen shows, and against what is written to savepoint/config.json, the world file
 * or the backups. Every test opens the screen through openSettings first, and the text that click
 * and run return is searched for screen titles and messages. The tests cover export then import
 * into another world, the reset confirmation, a date-format edit made before a reset, the filtered
 * shortcut list, a typed reminder, HUD toggles and position, and the backup limit.
 */
package welsaren.savepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import welsaren.savepoint.data.SavepointConfig;

/** The Settings screen, its confirm dialogs and the shortcut reference it opens. */
class SettingsTest extends HostTest {

    static void openSettings() {
        run("key k");
        click("  Settings");
        click("Open Full Settings");
    }

    @Test
    void importConfirmedMergesTheLatestExportIntoThisWorld() {
        // Self Ping adds one bookmark, and its id is looked up again after the import into another
        // world.
        run("key j");
        String id = world().getBookmarks().get(0).getId();
        openSettings();
        click("Backups & Data");
        click("📤 Export World Data (JSON)");
        assertTrue(run("screen").contains("Exported to savepoint_export_" + worldName + "_"));

        // Joining another world leaves the first one, so this world can only get the bookmark back
        // through the import.
        run("world Other" + worldName);
        openSettings();
        click("Backups & Data");
        assertTrue(click("📥 Import Data").contains("screen: Import Data?"));
        assertTrue(click("Import").contains("screen: Settings - SAVEPOINT"));
        assertTrue(run("screen").contains("Imported and merged data!"));
        assertNotNull(world().findBookmarkById(id));
    }

    @Test
    void resetDefaultsAsksFirstAndOnlyResetsWhenConfirmed() throws IOException {
        openSettings();
        click("HUD Overlay: ON");
        assertTrue(click("Reset Defaults").contains("screen: Reset Settings to Defaults?"));
        assertTrue(click("Cancel").contains("screen: Settings - SAVEPOINT"));
        assertFalse(SavepointConfig.getInstance().isHudEnabled());

        // The first click opens the confirm dialog, and the second presses that dialog's button,
        // which has the same label.
        click("Reset Defaults");
        click("Reset Defaults");
        assertTrue(run("screen").contains("[HUD Overlay: ON]"));
        assertTrue(readJson(GAME_DIR.resolve("savepoint/config.json")).get("hudEnabled").getAsBoolean());
    }

    @Test
    void aDateFormatEditedOnAnEarlierTabDoesNotUndoAReset() throws IOException {
        openSettings();
        click("Features & Reminders");
        // The click at 200,92 lands on the date-format box, and six backspaces take " HH:mm" off
        // the default yyyy-MM-dd HH:mm. The next line shows that the config takes the edit at
        // once.
        run("click 200 92", "key backspace", "key backspace", "key backspace", "key backspace", "key backspace", "key backspace");
        assertEquals("yyyy-MM-dd", SavepointConfig.getInstance().getDateFormat());
        click("HUD Display");
        click("Reset Defaults");
        click("Reset Defaults");
        click("Save & Back");
        // The file must hold the default, so the box edited on the earlier tab must not write its
        // text back when the settings are saved.
        assertEquals("yyyy-MM-dd HH:mm", readJson(GAME_DIR.resolve("savepoint/config.json")).get("dateFormat").getAsString());
    }

    @Test
    void keybindShortcutsListsTheKeysAndFiltersThem() {
        openSettings();
        assertTrue(click("Keybind Shortcuts").contains("screen: Keybind Shortcuts - SAVEPOINT"));
        click("box: ");
        String ping = run("type ping", "screen");
        assertTrue(ping.contains("Target Ping") && ping.contains("Self Ping"), ping);
        assertFalse(ping.contains("Open Dashboard"));
        // Typed text is added to what is already in the box, which now holds pingzzz and matches
        // no shortcut.
        assertTrue(run("type zzz", "screen").contains("No shortcuts matched your query."));
        assertTrue(click("Back").contains("screen: Settings - SAVEPOINT"));
    }

    @Test
    void aReminderTypedInSettingsShowsOnTheHudAndIsSaved() throws IOException {
        openSettings();
        click("Features & Reminders");
        // The click at 200,118 lands on the reminder box on this tab.
        run("click 200 118", "type Feed the cats");
        click("Save & Back");
        run("key esc");
        assertTrue(run("hud").contains(" 📌 Feed the cats\n"));
        assertEquals("Feed the cats", worldFile().getAsJsonObject("sessionData").get("personalReminder").getAsString());
    }

    @Test
    void hudTogglesAndPositionAreSavedWithTheSettings() throws IOException {
        openSettings();
        click("Show Coordinates: ON");
        click("HUD Position: TOP_LEFT");
        assertTrue(run("screen").contains("[HUD Position: TOP_RIGHT]"));
        run("key esc", "key esc");
        // With Show Coordinates turned off, the HUD draws no X: line.
        assertFalse(run("hud").contains("X: "));
        assertEquals("TOP_RIGHT", readJson(GAME_DIR.resolve("savepoint/config.json")).get("hudPosition").getAsString());
    }

    @Test
    void theBackupLimitTakesOnlyNumbersAndBackupNowWritesAFile() throws IOException {
        openSettings();
        click("Backups & Data");
        // On this tab the click at 200,118 lands on the backup-limit box, and one backspace
        // followed by 2 sets the limit to 2.
        run("click 200 118", "key backspace", "type 2");
        assertEquals(2, SavepointConfig.getInstance().getMaxBackups());
        run("type a");
        assertEquals(2, SavepointConfig.getInstance().getMaxBackups());
        click("📦 Create Backup Now");
        assertTrue(run("screen").contains("Backup created successfully!"));
        assertEquals(1, SavepointClientTest.backupsOf(worldName));
    }
}

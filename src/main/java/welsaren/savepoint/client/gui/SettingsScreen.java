/*
 * Edits the shared SavepointConfig through three tabs of toggle buttons, text boxes and action
 * buttons, then returns to the screen that opened it. When the tab changes, or after a reset, init
 * clears every widget and builds the chosen tab again, and only the field currentTab carries over
 * between builds. Toggles and box responders write to the config as the user acts. saveAllSettings
 * re-reads the open tab's boxes, then saves both the config and the current world's data. Escape,
 * Save & Back and onClose all go through that save before the parent screen is shown again.
 */
package welsaren.savepoint.client.gui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import welsaren.savepoint.data.SavepointConfig;
import welsaren.savepoint.data.SavepointDataManager;
import welsaren.savepoint.data.SessionData;

public class SettingsScreen extends Screen {
    /**
     * Screen that onClose shows again after saving.
     */
    private final Screen parentScreen;
    /**
     * Shared config instance, fetched once in the constructor; every toggle and responder edits it
     * directly, and its save method is called from saveAllSettings and the reset dialog.
     */
    private final SavepointConfig config;

    /**
     * Tabs in declaration order; init lays out one button per value from left to right, so each
     * added value adds a tab button and widens the row by 124 pixels.
     */
    public enum SettingsTab {
        HUD("HUD Display"),
        REMINDERS("Features & Reminders"),
        BACKUPS_AND_DATA("Backups & Data");

        private final String label;

        SettingsTab(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Kept as a field so the chosen tab survives each rebuild of the widgets; a newly constructed
     * screen always opens on HUD.
     */
    private SettingsTab currentTab = SettingsTab.HUD;
    /**
     * Last result of a backup, export, import or reset; an empty string is never drawn.
     */
    private String statusMessage = "";
    /**
     * Time in milliseconds when statusMessage was set; rendering shows the message for 5000 ms
     * after this.
     */
    private long statusMessageTime = 0;

    /**
     * Set only while the REMINDERS tab is built, so saveAllSettings can tell whether there is a
     * box to read.
     */
    private EditBox dateFormatBox;
    /**
     * Set only while the BACKUPS_AND_DATA tab is built, under the same rule as dateFormatBox.
     */
    private EditBox maxBackupsBox;

    public SettingsScreen(Screen parentScreen) {
        super(Component.literal("Settings - SAVEPOINT"));
        this.parentScreen = parentScreen;
        this.config = SavepointConfig.getInstance();
    }

    /**
     * Lays out the tab row, the open tab's widgets and the bottom row; the tab buttons and the
     * reset dialog call clearWidgets before running it again, so no widget is added twice.
     */
    @Override
    protected void init() {
        super.init();
        // Only the open tab's boxes are kept, so a box from a tab left earlier cannot write its
        // old text back when the settings are saved.
        this.dateFormatBox = null;
        this.maxBackupsBox = null;

        int centerX = this.width / 2;
        int tabY = 32;
        int tabWidth = 120;
        // Centres the row of tabs, each 120 wide with a 4 pixel gap. With three tabs and a width
        // of 480 the row spans 372, so tabStartX is 240 - 186 = 54 and the tabs start at 54, 178
        // and 302.
        int tabStartX = centerX - (SettingsTab.values().length * (tabWidth + 4)) / 2;

        for (int i = 0; i < SettingsTab.values().length; i++) {
            SettingsTab tab = SettingsTab.values()[i];
            int tabX = tabStartX + i * (tabWidth + 4);
            // The selected tab's label gets formatting-code prefixes so it stands out; the others
            // use the plain label.
            Component label = Component.literal(tab == this.currentTab ? "§e§l" + tab.getLabel() : tab.getLabel());
            // Clicking a tab rebuilds the screen for that tab; no save happens here, but the
            // responders have already passed each edit to config.
            this.addRenderableWidget(Button.builder(label, btn -> {
                this.currentTab = tab;
                this.clearWidgets();
                this.init();
            }).bounds(tabX, tabY, tabWidth, 20).build());
        }

        int contentStartY = 68;
        int rowHeight = 26;
        int optWidth = 260;
        // The 260 wide column is centred, so optX equals centerX - 130, the same x that
        // extractRenderState uses for the captions.
        int optX = centerX - optWidth / 2;

        if (this.currentTab == SettingsTab.HUD) {
            // Each toggle flips the config value and then rebuilds its own label from the new
            // value, so the button text follows the setting without rebuilding the screen.
            this.addRenderableWidget(Button.builder(getToggleComponent("HUD Overlay", config.isHudEnabled()), btn -> {
                config.setHudEnabled(!config.isHudEnabled());
                btn.setMessage(getToggleComponent("HUD Overlay", config.isHudEnabled()));
            }).bounds(optX, contentStartY, optWidth, 20).build());

            this.addRenderableWidget(Button.builder(getToggleComponent("Show Coordinates", config.isHudShowCoords()), btn -> {
                config.setHudShowCoords(!config.isHudShowCoords());
                btn.setMessage(getToggleComponent("Show Coordinates", config.isHudShowCoords()));
            }).bounds(optX, contentStartY + rowHeight, optWidth, 20).build());

            this.addRenderableWidget(Button.builder(getToggleComponent("Show Pinned Waypoint", config.isHudShowWaypoint()), btn -> {
                config.setHudShowWaypoint(!config.isHudShowWaypoint());
                btn.setMessage(getToggleComponent("Show Pinned Waypoint", config.isHudShowWaypoint()));
            }).bounds(optX, contentStartY + rowHeight * 2, optWidth, 20).build());

            this.addRenderableWidget(Button.builder(getToggleComponent("Show Reminder", config.isHudShowReminder()), btn -> {
                config.setHudShowReminder(!config.isHudShowReminder());
                btn.setMessage(getToggleComponent("Show Reminder", config.isHudShowReminder()));
            }).bounds(optX, contentStartY + rowHeight * 3, optWidth, 20).build());

            // Shows the raw position string; each click advances it through cycleHudPosition and
            // then redraws the label.
            this.addRenderableWidget(Button.builder(Component.literal("HUD Position: §b" + config.getHudPosition()), btn -> {
                cycleHudPosition();
                btn.setMessage(Component.literal("HUD Position: §b" + config.getHudPosition()));
            }).bounds(optX, contentStartY + rowHeight * 4, optWidth, 20).build());

        } else if (this.currentTab == SettingsTab.REMINDERS) {
            // Placed 14 pixels below contentStartY, at y 82, leaving room for the caption that
            // extractRenderState draws at y 68.
            this.dateFormatBox = new EditBox(this.font, optX, contentStartY + 14, optWidth, 20, Component.literal("Date Format"));
            this.dateFormatBox.setValue(config.getDateFormat());
            // Every edit is trimmed and stored at once, including an empty or partly typed
            // pattern; nothing here checks the format.
            this.dateFormatBox.setResponder(text -> config.setDateFormat(text.trim()));
            this.addRenderableWidget(this.dateFormatBox);

            // Sits under the date format box with its caption at y 96, like the max-backups box.
            // Each keystroke sets the current world's reminder, which saveAllSettings writes.
            SessionData session = SavepointDataManager.getInstance().getCurrentWorldData().getSessionData();
            EditBox reminderBox = new EditBox(this.font, optX, contentStartY + rowHeight + 14, optWidth, 20, Component.literal("Personal Reminder"));
            reminderBox.setValue(session.getPersonalReminder());
            reminderBox.setResponder(session::setPersonalReminder);
            this.addRenderableWidget(reminderBox);

        } else if (this.currentTab == SettingsTab.BACKUPS_AND_DATA) {
            this.addRenderableWidget(Button.builder(getToggleComponent("Auto-Backup on World Save", config.isAutoBackup()), btn -> {
                config.setAutoBackup(!config.isAutoBackup());
                btn.setMessage(getToggleComponent("Auto-Backup on World Save", config.isAutoBackup()));
            }).bounds(optX, contentStartY, optWidth, 20).build());

            // Same y as the reminder box on the other tab (108), under the caption drawn at y 96.
            this.maxBackupsBox = new EditBox(this.font, optX, contentStartY + rowHeight + 14, optWidth, 20, Component.literal("Max Backups (e.g. 5)"));
            this.maxBackupsBox.setValue(String.valueOf(config.getMaxBackups()));
            // Text that does not parse as an int, such as an empty box mid-edit, is ignored and
            // the config keeps its last value; typing "12" stores 12 as soon as the second digit
            // is entered.
            this.maxBackupsBox.setResponder(text -> {
                try {
                    config.setMaxBackups(Integer.parseInt(text.trim()));
                } catch (NumberFormatException ignored) {}
            });
            this.addRenderableWidget(this.maxBackupsBox);

            this.addRenderableWidget(Button.builder(Component.literal("📦 Create Backup Now"), btn -> {
                // The boolean from createBackup only chooses between the success and failure
                // status text.
                boolean ok = SavepointDataManager.getInstance().createBackup();
                setStatusMessage(ok ? "§a✓ Backup created successfully!" : "§cFailed to create backup.");
            }).bounds(optX, contentStartY + rowHeight * 3, optWidth, 20).build());

            this.addRenderableWidget(Button.builder(Component.literal("📤 Export World Data (JSON)"), btn -> {
                // A null path counts as failure; on success only the file name is shown, not the
                // full path.
                Path exported = SavepointDataManager.getInstance().exportData();
                setStatusMessage(exported != null ? "§a✓ Exported to " + exported.getFileName() : "§cExport failed.");
            }).bounds(optX, contentStartY + rowHeight * 4, optWidth, 20).build());

            this.addRenderableWidget(Button.builder(Component.literal("📥 Import Data"), btn -> {
                promptImportConfirmation();
            }).bounds(optX, contentStartY + rowHeight * 5, optWidth, 20).build());
        }

        int bottomY = this.height - 34;
        int btnWidth = 100;

        // Opens a confirmation dialog; nothing is reset until the user confirms there.
        this.addRenderableWidget(Button.builder(Component.literal("§cReset Defaults"), btn -> promptResetDefaults())
                .bounds(16, bottomY, 110, 20).build());

        // Opens the reference screen with this screen as its parent, so its Back button returns
        // here; leaving this way does not run saveAllSettings.
        this.addRenderableWidget(Button.builder(Component.literal("Keybind Shortcuts"), btn -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(new ShortcutReferenceScreen(this));
            }
        }).bounds(centerX - 60, bottomY, 120, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Save & Back"), btn -> {
            saveAllSettings();
            this.onClose();
        }).bounds(this.width - btnWidth - 16, bottomY, btnWidth, 20).build());
    }

    /**
     * Builds "label: ON" or "label: OFF" with a formatting code before the state word; for example
     * ("HUD Overlay", true) reads "HUD Overlay: ON".
     */
    private Component getToggleComponent(String label, boolean enabled) {
        return Component.literal(label + ": " + (enabled ? "§aON" : "§cOFF"));
    }

    /**
     * Moves clockwise around the four corners. Any value not matched, including null or an unknown
     * string, becomes TOP_LEFT, so an unexpected stored value is replaced on the next click.
     */
    private void cycleHudPosition() {
        String current = config.getHudPosition();
        if ("TOP_LEFT".equals(current)) {
            config.setHudPosition("TOP_RIGHT");
        } else if ("TOP_RIGHT".equals(current)) {
            config.setHudPosition("BOTTOM_RIGHT");
        } else if ("BOTTOM_RIGHT".equals(current)) {
            config.setHudPosition("BOTTOM_LEFT");
        } else {
            config.setHudPosition("TOP_LEFT");
        }
    }

    /**
     * Shows a ConfirmDialog whose confirm action looks for the newest export file and merges it
     * into the current world data; the status line reports each outcome.
     */
    private void promptImportConfirmation() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(new ConfirmDialog(this,
                    Component.literal("Import Data?"),
                    Component.literal("Import will scan the export folder and merge records with your current world data. Continue?"),
                    Component.literal("Import"), Component.literal("Cancel"),
                    () -> {
                        // The export folder is savepoint/exports under the data manager's base
                        // directory, the same folder the status text names.
                        Path exportDir = SavepointDataManager.getInstance().getBaseDirectory().resolve("savepoint").resolve("exports");
                        try {
                            if (Files.exists(exportDir)) {
                                // An IOException from listing is caught below and shown as an
                                // error status.
                                Optional<Path> latest;
                                // try-with-resources closes the directory stream from Files.list
                                // once the newest file has been picked.
                                try (Stream<Path> files = Files.list(exportDir)) {
                                    latest = files
                                        .filter(p -> p.getFileName().toString().endsWith(".json"))
                                        .max(Comparator.comparingLong(p -> {
                                            try {
                                                return Files.getLastModifiedTime(p).toMillis();
                                            } catch (Exception ex) {
                                                return 0L;
                                            }
                                        }));
                                }
                                // A folder with no .json file gives the same message as a missing
                                // folder.
                                if (latest.isPresent()) {
                                    boolean success = SavepointDataManager.getInstance().importData(latest.get());
                                    setStatusMessage(success ? "§a✓ Imported and merged data!" : "§cFailed to import.");
                                } else {
                                    setStatusMessage("§eNo export files found in savepoint/exports/");
                                }
                            } else {
                                setStatusMessage("§eNo export files found in savepoint/exports/");
                            }
                        } catch (Exception e) {
                            setStatusMessage("§cError during import: " + e.getMessage());
                        }
                    }, null, false));
        }
    }

    /**
     * On confirm the config is reset and saved at once, and the screen is rebuilt so each button
     * and box shows the restored values.
     */
    private void promptResetDefaults() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(new ConfirmDialog(this,
                    Component.literal("Reset Settings to Defaults?"),
                    Component.literal("Are you sure you want to restore default configuration settings? Your world data will NOT be touched."),
                    Component.literal("Reset Defaults"), Component.literal("Cancel"),
                    () -> {
                        config.resetDefaults();
                        config.save();
                        setStatusMessage("§a✓ Configuration reset to defaults.");
                        this.clearWidgets();
                        this.init();
                    }, null, true));
        }
    }

    /**
     * Reads the boxes one more time before saving, in case the responders were skipped. A box is
     * null unless its tab is the open one, so the other tabs are left alone.
     */
    private void saveAllSettings() {
        if (dateFormatBox != null) {
            config.setDateFormat(dateFormatBox.getValue().trim());
        }
        if (maxBackupsBox != null) {
            try {
                // Unparseable text leaves the value the responder last stored.
                config.setMaxBackups(Integer.parseInt(maxBackupsBox.getValue().trim()));
            } catch (Exception ignored) {}
        }
        // Config and world data are saved on every call, even when neither box is present.
        config.save();
        SavepointDataManager.getInstance().saveWorldData();
    }

    /**
     * Stamps the current time with each message, so a new message restarts the five second
     * display.
     */
    private void setStatusMessage(String msg) {
        this.statusMessage = msg;
        this.statusMessageTime = System.currentTimeMillis();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xC0101014);

        int centerX = this.width / 2;

        guiGraphics.nextStratum();
        guiGraphics.centeredText(this.font, Component.literal("§6§lSAVEPOINT §7» §fSettings"), centerX, 12, 0xFFFFFFFF);

        if (currentTab == SettingsTab.REMINDERS) {
            // Caption x matches optX in init; the captions sit at y 68 and 96, 14 pixels above the
            // boxes at 82 and 108.
            int optX = centerX - 130;
            guiGraphics.text(this.font, Component.literal("§7Date & Time Format (e.g. yyyy-MM-dd HH:mm)"), optX, 68, 0xFFCCCCCC);
            guiGraphics.text(this.font, Component.literal("§7Personal Reminder (shown on the HUD)"), optX, 96, 0xFFCCCCCC);
        } else if (currentTab == SettingsTab.BACKUPS_AND_DATA) {
            int optX = centerX - 130;
            guiGraphics.text(this.font, Component.literal("§7Maximum Backups to Keep"), optX, 96, 0xFFCCCCCC);
        }

        // Shown for 5000 ms from setStatusMessage; a message set at t=10000 is still drawn at
        // 14999 and hidden from 15000.
        if (!statusMessage.isEmpty() && System.currentTimeMillis() - statusMessageTime < 5000) {
            guiGraphics.centeredText(this.font, Component.literal(statusMessage), centerX, this.height - 56, 0xFFFFFFFF);
        }

        // One pixel divider at height - 38, four pixels above the bottom buttons at height - 34.
        guiGraphics.fill(0, this.height - 38, this.width, this.height - 37, 0xFF33333A);

        super.extractRenderState(guiGraphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key code 256 is handled here so that Escape closes through onClose, which saves the
        // settings. The default close path is bypassed.
        if (event.key() == 256) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        saveAllSettings();
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parentScreen);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

/*
 * Edits one waypoint through five text boxes. init builds the boxes and fills them, and save
 * parses them and writes the result back. A null bookmark means a new waypoint: save adds it to
 * the current world's data with a fresh id and the player's dimension at save time. Otherwise the
 * given Bookmark object is changed in place, so its id and creation time stay as they were. A
 * failed parse only sets errorMessage, which extractRenderState then draws above the bottom
 * buttons.
 */
package welsaren.savepoint.client.gui;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import welsaren.savepoint.client.hud.BookmarkManager;
import welsaren.savepoint.data.Bookmark;
import welsaren.savepoint.data.SavepointConfig;
import welsaren.savepoint.data.SavepointDataManager;
import welsaren.savepoint.data.WorldData;

/**
 * Adds a waypoint at the player's block position when given no bookmark, or edits the title,
 * coordinates and note of the given one. Save writes the world file and returns to the parent;
 * Cancel and Escape return without saving.
 */
public class BookmarkEditScreen extends Screen {
    /**
     * Fallback pattern, used when SimpleDateFormat rejects the configured date format.
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Shown again by onClose, both after a successful save and when the screen is left without
     * saving.
     */
    private final Screen parentScreen;
    private final Bookmark bookmark;
    /**
     * Empty means there is no message. save sets it when parsing fails, and nothing in this class
     * clears it.
     */
    private String errorMessage = "";

    private EditBox titleBox;
    private EditBox xBox;
    private EditBox yBox;
    private EditBox zBox;
    private EditBox noteBox;

    public BookmarkEditScreen(Screen parentScreen, Bookmark bookmark) {
        // The dashboard tests look for this title text when the screen opens.
        super(Component.literal(bookmark == null ? "New Waypoint - SAVEPOINT" : "Edit Waypoint - SAVEPOINT"));
        this.parentScreen = parentScreen;
        this.bookmark = bookmark;
    }

    @Override
    protected void init() {
        super.init();

        int optWidth = 260;
        // Centres the 260px column. On a 480px-wide screen, optX is 240 - 130 = 110.
        int optX = this.width / 2 - optWidth / 2;
        // Three coordinate boxes share the option width with 4px gaps between them.
        int coordWidth = (optWidth - 8) / 3;

        // Each box sits 14px below its caption, drawn in extractRenderState.
        this.titleBox = new EditBox(this.font, optX, 54, optWidth, 20, Component.literal("Title"));
        // With coordWidth = (260 - 8) / 3 = 84, X starts at optX, Y at optX + 88 and Z at optX +
        // 176, so Z ends exactly at optX + 260.
        this.xBox = new EditBox(this.font, optX, 94, coordWidth, 20, Component.literal("X"));
        this.yBox = new EditBox(this.font, optX + coordWidth + 4, 94, coordWidth, 20, Component.literal("Y"));
        this.zBox = new EditBox(this.font, optX + (coordWidth + 4) * 2, 94, coordWidth, 20, Component.literal("Z"));
        this.noteBox = new EditBox(this.font, optX, 134, optWidth, 20, Component.literal("Note"));

        if (this.bookmark != null) {
            this.titleBox.setValue(this.bookmark.getTitle());
            // Coordinates are shown as doubles, such as "5.0", so typing a new number means first
            // deleting the old text.
            this.xBox.setValue(String.valueOf(this.bookmark.getX()));
            this.yBox.setValue(String.valueOf(this.bookmark.getY()));
            this.zBox.setValue(String.valueOf(this.bookmark.getZ()));
            this.noteBox.setValue(this.bookmark.getNote());
        } else if (this.minecraft != null && this.minecraft.player != null) {
            // A new waypoint starts at the block the player stands in.
            this.xBox.setValue(String.valueOf((int) Math.floor(this.minecraft.player.getX())));
            this.yBox.setValue(String.valueOf((int) Math.floor(this.minecraft.player.getY())));
            this.zBox.setValue(String.valueOf((int) Math.floor(this.minecraft.player.getZ())));
        }

        this.addRenderableWidget(this.titleBox);
        this.addRenderableWidget(this.xBox);
        this.addRenderableWidget(this.yBox);
        this.addRenderableWidget(this.zBox);
        this.addRenderableWidget(this.noteBox);

        // The buttons sit 34px above the bottom edge, just below the separator line drawn at
        // height - 38.
        int bottomY = this.height - 34;
        int btnWidth = 100;

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), btn -> this.onClose())
                .bounds(16, bottomY, btnWidth, 20).build());

        // Save sits 16px in from the right edge, mirroring Cancel's 16px from the left.
        this.addRenderableWidget(Button.builder(Component.literal("§aSave"), btn -> save())
                .bounds(this.width - btnWidth - 16, bottomY, btnWidth, 20).build());
    }

    /**
     * Saves nothing and stays open when a coordinate is not a number. An empty title is kept as
     * is; the dashboard shows it as "Waypoint".
     */
    private void save() {
        double x;
        double y;
        double z;
        try {
            // trim lets surrounding spaces through, and parseDouble also accepts forms such as
            // 1e3. The first box that fails stops the remaining parses.
            x = Double.parseDouble(this.xBox.getValue().trim());
            y = Double.parseDouble(this.yBox.getValue().trim());
            z = Double.parseDouble(this.zBox.getValue().trim());
        } catch (NumberFormatException e) {
            this.errorMessage = "§cX, Y and Z must be numbers.";
            // Returning here leaves both the world data and the world file untouched, and the
            // screen stays open.
            return;
        }

        String title = this.titleBox.getValue().trim();
        String note = this.noteBox.getValue().trim();
        if (this.bookmark == null) {
            // A new waypoint goes into whichever world is current at save time and takes the
            // player's dimension at that moment.
            WorldData worldData = SavepointDataManager.getInstance().getCurrentWorldData();
            worldData.addBookmark(new Bookmark(worldData.generateId(), title, BookmarkManager.getPlayerDimension(), x, y, z, note));
        } else {
            this.bookmark.setTitle(title);
            this.bookmark.setX(x);
            this.bookmark.setY(y);
            this.bookmark.setZ(z);
            this.bookmark.setNote(note);
        }
        // The file is written in both branches. An edited bookmark is not added again, so the
        // bookmark count stays the same.
        SavepointDataManager.getInstance().saveWorldData();
        // Closes only after the write, so the parent screen it returns to reflects the saved
        // change.
        this.onClose();
    }

    /**
     * Uses the Settings screen's date format; a pattern that does not parse falls back to the
     * default one.
     */
    private String formatCreatedAt() {
        // Only reached from extractRenderState, and only when bookmark is non-null.
        Date created = new Date(this.bookmark.getCreatedAt());
        try {
            // A new formatter is built on each call and reads the config each time, so a format
            // changed while the screen is open shows on the next draw.
            return new SimpleDateFormat(SavepointConfig.getInstance().getDateFormat()).format(created);
        } catch (IllegalArgumentException e) {
            return new SimpleDateFormat(DEFAULT_DATE_FORMAT).format(created);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        // Darkens the whole screen before any text or widget is drawn.
        guiGraphics.fill(0, 0, this.width, this.height, 0xC0101014);

        int centerX = this.width / 2;
        int optX = centerX - 130;

        guiGraphics.nextStratum();
        String heading = this.bookmark == null ? "New Waypoint" : "Edit Waypoint";
        guiGraphics.centeredText(this.font, Component.literal("§6§lSAVEPOINT §7» §f" + heading), centerX, 12, 0xFFFFFFFF);

        guiGraphics.text(this.font, Component.literal("§7Title"), optX, 40, 0xFFCCCCCC);
        guiGraphics.text(this.font, Component.literal("§7X / Y / Z"), optX, 80, 0xFFCCCCCC);
        guiGraphics.text(this.font, Component.literal("§7Note"), optX, 120, 0xFFCCCCCC);
        if (this.bookmark != null) {
            // The Created line sits at y 164, 10px below the note box's bottom edge at 154.
            guiGraphics.text(this.font, Component.literal("§7Created: §f" + formatCreatedAt()), optX, 164, 0xFFCCCCCC);
        }

        if (!this.errorMessage.isEmpty()) {
            // Centred 56px above the bottom, clear of the separator and the buttons.
            guiGraphics.centeredText(this.font, Component.literal(this.errorMessage), centerX, this.height - 56, 0xFFFFFFFF);
        }

        guiGraphics.fill(0, this.height - 38, this.width, this.height - 37, 0xFF33333A);

        // Drawn last, so the widgets appear over the background and the captions.
        super.extractRenderState(guiGraphics, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        // With no minecraft instance, nothing happens and the screen stays open.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parentScreen);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}

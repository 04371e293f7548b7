/*
 * Shows a searchable, scrollable list of keyboard shortcuts, with a button into the game's own key
 * binding screen and a Back button to the parent. The constructor fills allShortcuts once. The
 * search box responder rebuilds filteredShortcuts on each edit and clamps scrollOffset to the new
 * list. Scrolling over the list area moves scrollOffset. Rendering draws only the rows that fall
 * inside the clipped list area, and adds a scrollbar when the rows overflow it.
 */
package welsaren.savepoint.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ShortcutReferenceScreen extends Screen {
    /**
     * Screen that onClose and Escape return to; nothing is saved on the way.
     */
    private final Screen parentScreen;
    private EditBox searchBox;

    /**
     * Plain text record for one row; defaultKey fills the badge, and a value of "None" switches
     * the badge to a second colour pair.
     */
    public static class ShortcutEntry {
        public final String category;
        public final String action;
        public final String defaultKey;
        public final String description;

        public ShortcutEntry(String category, String action, String defaultKey, String description) {
            this.category = category;
            this.action = action;
            this.defaultKey = defaultKey;
            this.description = description;
        }
    }

    /**
     * Full list, filled in the constructor and not changed afterwards by the screen.
     */
    private final List<ShortcutEntry> allShortcuts = new ArrayList<>();
    /**
     * Replaced with a new list on each filter run rather than edited, and holds entries from
     * allShortcuts in their original order.
     */
    private List<ShortcutEntry> filteredShortcuts = new ArrayList<>();

    /**
     * Pixels the list is shifted up, kept between 0 and getMaxScroll by clampScroll.
     */
    private double scrollOffset = 0;
    /**
     * Row height in pixels; LIST_TOP is where the list starts and LIST_BOTTOM_OFFSET is the footer
     * height left below it.
     */
    private static final int ENTRY_HEIGHT = 38;
    private static final int LIST_TOP = 64;
    private static final int LIST_BOTTOM_OFFSET = 38;

    public ShortcutReferenceScreen(Screen parentScreen) {
        super(Component.literal("Keybind Shortcuts - SAVEPOINT"));
        this.parentScreen = parentScreen;
        populateShortcuts();
    }

    /**
     * Clears first, so calling it again does not duplicate rows. The keys shown are fixed text,
     * not read from the live key bindings.
     */
    private void populateShortcuts() {
        allShortcuts.clear();
        // General
        allShortcuts.add(new ShortcutEntry("General", "Open Dashboard", "K", "Open the unified SAVEPOINT dashboard with full waypoint management."));

        // Waypoints
        allShortcuts.add(new ShortcutEntry("Waypoints", "Target Ping", "H", "Line-of-sight raycast ping to target block up to 100m; auto-pins to HUD."));
        allShortcuts.add(new ShortcutEntry("Waypoints", "Self Ping", "J", "Instantly save current standing location as a waypoint and pin to HUD."));
    }

    @Override
    protected void init() {
        super.init();

        int topY = 24;
        int btnHeight = 20;
        int margin = 16;
        int gap = 8;

        // The controls button width is a third of the screen, held between 120 and 160: width 300
        // gives 120, width 600 gives 160.
        int mcKeybindBtnW = Math.max(120, Math.min(160, this.width / 3));
        int mcKeybindBtnX = this.width - mcKeybindBtnW - margin;

        // The search box fills the space left of that button minus gap and margin, with at least
        // 80 pixels; at width 600 the button sits at x 424 and the box is 400 wide.
        int searchWidth = Math.max(80, mcKeybindBtnX - gap - margin);
        this.searchBox = new EditBox(this.font, margin, topY, searchWidth, btnHeight, Component.literal("Search shortcuts..."));
        this.searchBox.setResponder(text -> updateFilteredShortcuts());
        this.addRenderableWidget(this.searchBox);

        // Minecraft Controls Screen button
        this.addRenderableWidget(Button.builder(Component.literal("⚙ Minecraft Controls"), btn -> {
            if (this.minecraft != null) {
                // Opens the game's key binding screen with this screen as its parent.
                this.minecraft.setScreenAndShow(new KeyBindsScreen(this, this.minecraft.options));
            }
        }).bounds(mcKeybindBtnX, topY, mcKeybindBtnW, btnHeight).build());

        // Back button at the bottom
        int backWidth = 90;
        this.addRenderableWidget(Button.builder(Component.literal("Back"), btn -> onClose())
                .bounds(this.width / 2 - backWidth / 2, this.height - 30, backWidth, btnHeight).build());

        // Runs once here because the responder only fires on edits, and the search box built here
        // starts empty.
        updateFilteredShortcuts();
    }

    /**
     * Case-insensitive substring match over action, category, default key and description; an
     * empty query, or a null searchBox before init, keeps every entry. For example "ping" matches
     * both Waypoints rows.
     */
    public void updateFilteredShortcuts() {
        String query = searchBox != null ? searchBox.getValue().trim().toLowerCase() : "";
        List<ShortcutEntry> list = new ArrayList<>();
        for (ShortcutEntry entry : allShortcuts) {
            if (query.isEmpty() ||
                    entry.action.toLowerCase().contains(query) ||
                    entry.category.toLowerCase().contains(query) ||
                    entry.defaultKey.toLowerCase().contains(query) ||
                    entry.description.toLowerCase().contains(query)) {
                list.add(entry);
            }
        }
        this.filteredShortcuts = list;
        // A shorter list can lower the maximum scroll, so the offset is pulled back into range.
        clampScroll();
    }

    /**
     * Visible list height between header and footer; at height 240 it is 240 - 64 - 38 = 138.
     */
    private int getListHeight() {
        return this.height - LIST_TOP - LIST_BOTTOM_OFFSET;
    }

    /**
     * Content height beyond the visible height, never below 0. Three rows need 114 pixels, so at
     * height 240 the maximum is 0, and at height 200 (visible 98) it is 16.
     */
    private int getMaxScroll() {
        int contentHeight = filteredShortcuts.size() * ENTRY_HEIGHT;
        return Math.max(0, contentHeight - getListHeight());
    }

    private void clampScroll() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScroll()));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only wheel movement over the list rows scrolls it; elsewhere the default handling
        // applies. Each wheel step moves 20 pixels, and a positive scrollY lowers the offset
        // toward the top.
        if (mouseY >= LIST_TOP && mouseY <= this.height - LIST_BOTTOM_OFFSET) {
            scrollOffset -= scrollY * 20.0;
            clampScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        // Translucent background and header bar
        guiGraphics.fill(0, 0, this.width, this.height, 0xC0101014);
        guiGraphics.fill(0, 0, this.width, LIST_TOP - 6, 0xDD18181C);
        guiGraphics.fill(0, LIST_TOP - 6, this.width, LIST_TOP - 5, 0xFF33333A);

        guiGraphics.text(this.font, Component.literal("§6§lSAVEPOINT §7» §fShortcut Reference"), 16, 8, 0xFFFFFFFF);

        guiGraphics.nextStratum();

        // Render the custom scrollable list of shortcuts
        int listX = 16;
        int listWidth = this.width - 32;
        int visibleHeight = getListHeight();
        int listBottom = LIST_TOP + visibleHeight;

        // Clips drawing to the list area so rows partly under the header or footer are cut off;
        // disableScissor must follow before the scrollbar and footer are drawn.
        guiGraphics.enableScissor(listX, LIST_TOP, listX + listWidth, listBottom);

        if (filteredShortcuts.isEmpty()) {
            guiGraphics.centeredText(this.font, Component.literal("§7No shortcuts matched your query."), this.width / 2, LIST_TOP + 40, 0xFF888888);
        } else {
            for (int i = 0; i < filteredShortcuts.size(); i++) {
                int itemY = (int) (LIST_TOP + i * ENTRY_HEIGHT - scrollOffset);
                // Skips rows wholly above or below the visible area; partly visible rows are drawn
                // and clipped.
                if (itemY + ENTRY_HEIGHT < LIST_TOP || itemY > listBottom) continue;

                ShortcutEntry entry = filteredShortcuts.get(i);
                // The extra checks against LIST_TOP and listBottom stop a clipped row from
                // highlighting while the mouse is over the header or footer.
                boolean hovered = mouseX >= listX && mouseX <= listX + listWidth &&
                        mouseY >= itemY && mouseY < itemY + ENTRY_HEIGHT &&
                        mouseY >= LIST_TOP && mouseY <= listBottom;

                renderShortcutRow(guiGraphics, entry, listX, itemY, listWidth, ENTRY_HEIGHT, hovered);
            }
        }

        guiGraphics.disableScissor();

        // Scrollbar
        int maxScroll = getMaxScroll();
        if (maxScroll > 0) {
            int scrollbarX = this.width - 10;
            // Thumb height is the visible height divided by the content height, times the visible
            // height, and at least 20. At height 200, 98 / 114 * 98 gives 84.
            int scrollbarHeight = Math.max(20, (int)((float) visibleHeight / (filteredShortcuts.size() * ENTRY_HEIGHT) * visibleHeight));
            // The thumb moves in proportion to scrollOffset over the track left beside it; at
            // offset 16 of 16 it sits at 64 + (98 - 84) = 78.
            int scrollbarY = LIST_TOP + (int)((scrollOffset / maxScroll) * (visibleHeight - scrollbarHeight));

            guiGraphics.fill(scrollbarX, LIST_TOP, scrollbarX + 4, listBottom, 0x40000000);
            guiGraphics.fill(scrollbarX, scrollbarY, scrollbarX + 4, scrollbarY + scrollbarHeight, 0xFF777788);
        }

        // Footer bar
        guiGraphics.fill(0, this.height - LIST_BOTTOM_OFFSET + 6, this.width, this.height, 0xDD18181C);
        guiGraphics.fill(0, this.height - LIST_BOTTOM_OFFSET + 5, this.width, this.height - LIST_BOTTOM_OFFSET + 6, 0xFF33333A);

        super.extractRenderState(guiGraphics, mouseX, mouseY, delta);
    }

    /**
     * Draws one card inset 2 pixels at top and bottom, so a 38 pixel row gives a 34 pixel card:
     * key badge at the right, category and bold action on the first line, description below.
     */
    private void renderShortcutRow(GuiGraphicsExtractor guiGraphics, ShortcutEntry entry, int x, int y, int width, int height, boolean hovered) {
        int cardY = y + 2;
        int cardH = height - 4;

        if (hovered) {
            guiGraphics.fill(x, cardY, x + width, cardY + cardH, 0x2AFFFFFF);
            guiGraphics.outline(x, cardY, width, cardH, 0x66FFFFFF);
        }

        // Keybind badge on the right
        String keyLabel = "[" + entry.defaultKey + "]";
        // The badge is the key label width plus 12 pixels of padding and sits 8 pixels from the
        // right edge; the action and description are cut to end 8 pixels before it.
        int keyBadgeW = this.font.width(keyLabel) + 12;
        int keyBadgeX = x + width - keyBadgeW - 8;

        int keyBgColor = "None".equals(entry.defaultKey) ? 0x66282830 : 0x802C3E50;
        int keyOutline = "None".equals(entry.defaultKey) ? 0xFF555566 : 0xFF3498DB;

        guiGraphics.fill(keyBadgeX, cardY + 5, keyBadgeX + keyBadgeW, cardY + 21, keyBgColor);
        guiGraphics.outline(keyBadgeX, cardY + 5, keyBadgeW, 16, keyOutline);
        guiGraphics.centeredText(this.font, Component.literal("§b" + keyLabel), keyBadgeX + keyBadgeW / 2, cardY + 9, 0xFF55FFFF);

        // Category
        String catTag = "[" + entry.category + "]";
        guiGraphics.text(this.font, Component.literal(catTag), x + 8, cardY + 6, 0xFFF1C40F, true);

        // Action
        int actionX = x + 8 + this.font.width(catTag) + 8;
        // The action text is trimmed by width to the space between the category tag and the badge,
        // but that space is never taken as less than 30 pixels.
        int maxActionW = Math.max(30, keyBadgeX - actionX - 8);
        String action = this.font.plainSubstrByWidth(entry.action, maxActionW);
        guiGraphics.text(this.font, Component.literal("§f§l" + action), actionX, cardY + 6, 0xFFFFFFFF, true);

        // Description Subtext
        int maxDescW = Math.max(30, keyBadgeX - (x + 8) - 8);
        String desc = this.font.plainSubstrByWidth(entry.description, maxDescW);
        guiGraphics.text(this.font, Component.literal("§7" + desc), x + 8, cardY + 20, 0xFFAAAAAA, true);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key code 256 (Escape) closes the screen and returns to the parent screen.
        if (event.key() == 256) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Returns to parentScreen without saving anything.
     */
    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parentScreen);
        }
    }

    /**
     * Returning false keeps the game from pausing while the list is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

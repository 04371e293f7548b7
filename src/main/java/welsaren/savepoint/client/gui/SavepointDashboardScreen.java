/*
 * Shows a two-section dashboard: the current world's saved waypoints as clickable cards, and a
 * read-only summary of the mod's settings. init builds the real widgets (close, search, sidebar,
 * toolbar) from the screen size. extractRenderState draws the panels and headers, then a scissored
 * and scrolled content area, then those widgets, then an optional delete dialog. Waypoint cards
 * are drawn by hand, and mouseClicked rebuilds the same filtered, sorted list and the same
 * geometry to map clicks to cards, so layout numbers must match in both places. scrollOffset and
 * pendingDeleteBookmark are shared by rendering, clicks, scrolling and keys.
 */
package welsaren.savepoint.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import welsaren.savepoint.client.hud.BookmarkManager;
import welsaren.savepoint.client.hud.SavepointHud;
import welsaren.savepoint.data.Bookmark;
import welsaren.savepoint.data.SavepointConfig;
import welsaren.savepoint.data.SavepointDataManager;
import welsaren.savepoint.data.SessionData;
import welsaren.savepoint.data.WorldData;

/**
 * Main SAVEPOINT dashboard — opened by pressing K.
 * - Header panel with close button & search bar
 * - Navigation sidebar panel on the left
 * - Clear, readable content area on the right
 */
public class SavepointDashboardScreen extends Screen {
    /**
     * Screen restored by onClose; it is null when the no-argument constructor is used, and that
     * null is then passed to setScreenAndShow.
     */
    private final Screen parentScreen;

    /**
     * init adds one sidebar button per constant, in declaration order, each 24 pixels below the
     * last, but rendering, clicks and getMaxScroll only handle these two constants.
     */
    public enum Section {
        WAYPOINTS("Waypoints"),
        SETTINGS("Settings")
        ;
        private final String displayName;
        Section(String displayName) { this.displayName = displayName; }
        public String getDisplayName() { return displayName; }
    }

    /**
     * Kept across init calls, because init reads it to mark the active sidebar button and to pick
     * the section toolbar button; only a sidebar click changes it.
     */
    private Section currentSection = Section.WAYPOINTS;
    private EditBox searchBox;
    /**
     * Pixels by which section content is shifted upward; mouseScrolled keeps it between 0 and
     * getMaxScroll, and init resets it to 0, so a resize or section switch returns to the top.
     */
    private int scrollOffset = 0;

    // Reusable button widgets for scalable layout and automatic hover transitions
    private final Button editWidget = Button.builder(Component.literal("Edit"), (b) -> {}).bounds(0, 0, 40, 18).build();
    /**
     * Neither button is ever added as a widget, so its empty press handler never runs: render
     * moves and draws both once per visible card just for their look and hover highlight, and
     * mouseClicked hit-tests the same rectangles itself.
     */
    private final Button deleteWidget = Button.builder(Component.literal("Delete"), (b) -> {}).bounds(0, 0, 48, 18).build();
    
    // Delete confirm modal state
    private Bookmark pendingDeleteBookmark = null;

    // High-contrast, readable text colors
    private static final int COLOR_WHITE     = 0xFFFFFFFF;
    /**
     * All colors are ARGB with the top byte as alpha, so these are fully opaque.
     */
    private static final int COLOR_GRAY      = 0xFFAAAAAA;
    private static final int COLOR_DARK_GRAY = 0xFF666666;
    private static final int COLOR_GREEN     = 0xFF55FF55;
    private static final int COLOR_RED       = 0xFFFF5555;
    private static final int COLOR_YELLOW    = 0xFFFFFF55;
    private static final int COLOR_CYAN      = 0xFF55FFFF;
    private static final int COLOR_GOLD      = 0xFFFFAA00;

    public SavepointDashboardScreen(Screen parentScreen) {
        super(Component.literal("SAVEPOINT Dashboard"));
        this.parentScreen = parentScreen;
    }

    /**
     * Builds the dashboard with no parent screen, so closing it hands null to the client.
     */
    public SavepointDashboardScreen() {
        this(null);
    }

    @Override
    protected void init() {
        super.init();
        this.clearWidgets();
        this.scrollOffset = 0;

        // Sidebar width is a fifth of the screen clamped to 90..115: width 400 gives 80 raised to
        // 90, width 640 gives 128 cut to 115. extractRenderState and mouseClicked repeat this
        // formula, so all three must change together.
        int navWidth = Math.min(115, Math.max(90, this.width / 5));
        int navStartX = 10;
        int navStartY = 38;

        // Close button (top-right)
        int closeBtnW = 60;
        int closeBtnX = this.width - closeBtnW - 10;
        addRenderableWidget(Button.builder(Component.literal("✕ Close"), (btn) -> this.onClose())
                .bounds(closeBtnX, 7, closeBtnW, 18).build());

        // Search box (top header)
        int searchStartX = navStartX + navWidth + 10;
        // Search box spans from 10 px past the sidebar to 10 px before Close, never narrower than
        // 80: at width 640, searchStartX is 10+115+10 = 135, closeBtnX is 570, so the width is
        // 425.
        int searchWidth = Math.max(80, closeBtnX - searchStartX - 10);
        searchBox = new EditBox(this.font, searchStartX, 7, searchWidth, 18, Component.literal("Search..."));
        if (currentSection == Section.WAYPOINTS) {
            searchBox.setHint(Component.literal("Filter waypoints by title, note, or dimension..."));
        } else {
            searchBox.setHint(Component.literal("Search waypoints..."));
        }
        searchBox.setMaxLength(60);
        addRenderableWidget(searchBox);

        // Navigation Buttons
        int btnY = navStartY;
        int btnH = 20;

        // Each lambda captures its own section constant; pressing it resets scrolling and reruns
        // init, which rebuilds every widget and moves the arrow marker to the new active section.
        for (Section section : Section.values()) {
            boolean isActive = (section == currentSection);
            String label = isActive ? "▶ " + section.getDisplayName() : "  " + section.getDisplayName();
            addRenderableWidget(Button.builder(
                    Component.literal(label),
                    (btn) -> {
                        this.currentSection = section;
                        this.scrollOffset = 0;
                        this.init();
                    })
                    .bounds(navStartX, btnY, navWidth, btnH)
                    .build());
            btnY += btnH + 4;
        }

        // + Waypoint Quick Add Button at Sidebar Bottom (bottom Y - 30)
        int bottomNavY = this.height - 30;
        // Sidebar shortcut pinned 30 px above the screen bottom; it opens the same
        // BookmarkEditScreen, with this screen as parent and no bookmark, as the section's "+ New
        // Waypoint" button.
        addRenderableWidget(Button.builder(Component.literal("+ Waypoint"), (btn) -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(new BookmarkEditScreen(this, null));
            }
        }).bounds(navStartX, bottomNavY, navWidth, 20).build());

        // Section-specific Content Widgets
        int contentX = searchStartX;
        int contentWidth = this.width - contentX - 10;
        int contentY = 38;

        if (currentSection == Section.WAYPOINTS) {
            // New waypoint button at contentY = 38
            addRenderableWidget(Button.builder(Component.literal("+ New Waypoint"), (btn) -> {
                if (this.minecraft != null) {
                    this.minecraft.setScreenAndShow(new BookmarkEditScreen(this, null));
                }
            }).bounds(contentX + 6, contentY, 110, 20).build());
        } else if (currentSection == Section.SETTINGS) {
            // Full Settings button at contentY = 38
            int setBtnW = 130;
            // Right-aligns the button with a 6 px inset: the content area is the screen width
            // minus the sidebar and both 10 px margins.
            int setBtnX = contentX + contentWidth - setBtnW - 6;
            addRenderableWidget(Button.builder(Component.literal("Open Full Settings"), (btn) -> {
                if (this.minecraft != null) {
                    this.minecraft.setScreenAndShow(new SettingsScreen(this));
                }
            }).bounds(setBtnX, contentY, setBtnW, 20).build());
        }
    }

    /**
     * Returns the manager's current world data; when none is loaded it loads one keyed by the
     * single-player level name or by the server address, falling back to "world" / "Current World"
     * with neither. Render, getMaxScroll and clicks all call it, so that fallback load can occur
     * during any of them.
     */
    private WorldData getWorldData() {
        SavepointDataManager manager = SavepointDataManager.getInstance();
        WorldData data = manager.getCurrentWorldData();
        if (data == null) {
            String worldId = "world";
            String worldName = "Current World";
            if (this.minecraft != null) {
                if (this.minecraft.hasSingleplayerServer() && this.minecraft.getSingleplayerServer() != null) {
                    worldId = this.minecraft.getSingleplayerServer().getWorldData().getLevelName();
                    worldName = worldId;
                } else if (this.minecraft.getCurrentServer() != null) {
                    // Turns an address such as "localhost:25565" into the id "localhost_25565",
                    // while the server's display name becomes the world name.
                    worldId = this.minecraft.getCurrentServer().ip.replace(":", "_");
                    worldName = this.minecraft.getCurrentServer().name;
                }
            }
            data = manager.loadWorldData(worldId, worldName);
        }
        return data;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        // 1. Full-screen background overlay
        guiGraphics.fill(0, 0, this.width, this.height, 0xC0101010);

        // 2. Header background bar across top
        guiGraphics.fill(0, 0, this.width, 32, 0xD0121218);
        // One-pixel divider along the bottom row of the 32 px header.
        guiGraphics.fill(0, 31, this.width, 32, 0xFF353545);

        // 3. Dashboard Title and accent label
        guiGraphics.text(this.font, "§6§lSAVEPOINT", 12, 11, COLOR_GOLD);
        guiGraphics.text(this.font, "§7v1.1", 84, 12, COLOR_GRAY);

        // 4. Navigation Panel Background (left side)
        int navWidth = Math.min(115, Math.max(90, this.width / 5));
        int navStartX = 10;
        // Panels begin at y 34, four pixels above the first sidebar button and the content toolbar
        // at 38.
        int navStartY = 34;
        int panelBottom = this.height - 10;

        // Draw main sidebar container & subtle border
        guiGraphics.fill(navStartX - 2, navStartY, navStartX + navWidth + 2, panelBottom, 0xB0121218);
        guiGraphics.fill(navStartX - 2, navStartY, navStartX + navWidth + 2, navStartY + 1, 0xFF353545);
        guiGraphics.fill(navStartX + navWidth + 1, navStartY, navStartX + navWidth + 2, panelBottom, 0xFF353545);

        // 5. Content Panel Background (Main data region)
        int contentX = navStartX + navWidth + 10;
        int contentWidth = this.width - contentX - 10;

        guiGraphics.fill(contentX, navStartY, contentX + contentWidth, panelBottom, 0xB8121218);
        guiGraphics.fill(contentX, navStartY, contentX + contentWidth, navStartY + 1, 0xFF353545);
        guiGraphics.fill(contentX, navStartY, contentX + 1, panelBottom, 0xFF353545);
        guiGraphics.fill(contentX + contentWidth - 1, navStartY, contentX + contentWidth, panelBottom, 0xFF353545);
        guiGraphics.fill(contentX, panelBottom - 1, contentX + contentWidth, panelBottom, 0xFF353545);

        // Draw everything after this on a stratum above the panel backgrounds
        guiGraphics.nextStratum();

        // Render sticky section headers inside the content panel border
        WorldData worldData = getWorldData();
        String searchQuery = searchBox != null ? searchBox.getValue().trim() : "";
        
        // Both sections set 64 below; it marks the line just under the divider drawn at y 62.
        int scissorTop = 64;

        if (currentSection == Section.WAYPOINTS) {
            // Live Player Location Center Title and Waypoints count summary
            int totalWp = worldData != null ? worldData.getBookmarks().size() : 0;
            double curX = 0, curY = 0, curZ = 0;
            if (this.minecraft != null && this.minecraft.player != null) {
                curX = this.minecraft.player.getX();
                curY = this.minecraft.player.getY();
                curZ = this.minecraft.player.getZ();
            }
            String posStr = String.format(Locale.ROOT, "Pos: [%.0f, %.0f, %.0f]", curX, curY, curZ);
            
            // Pinned waypoint summary
            SessionData session = worldData != null ? worldData.getSessionData() : null;
            String pinnedId = session != null ? session.getPinnedWaypointId() : null;
            // A blank pinned id counts as no pin, as does an id that findBookmarkById does not
            // resolve.
            Bookmark pinned = (pinnedId != null && !pinnedId.isBlank() && worldData != null) ? worldData.findBookmarkById(pinnedId) : null;
            String pinStr = pinned != null ? "§e► " + pinned.getTitle() : "§8No Waypoint Pinned (Click to pin)";
            
            // Position header title rendering starts right under the toolbar (contentY = 38)
            guiGraphics.text(this.font, Component.literal("§7" + posStr + "  §8|  " + pinStr), contentX + 126, 44, COLOR_WHITE, true);
            guiGraphics.text(this.font, Component.literal("§7Total: §e" + totalWp), contentX + contentWidth - 65, 44, COLOR_WHITE, true);
            
            // List starts below this divider.
            // Sub offset: toolbar bottom (38 + 20 = 58) + 4 spacing = 62
            guiGraphics.fill(contentX + 2, 62, contentX + contentWidth - 2, 63, 0xFF353545);
            scissorTop = 64;
        } else if (currentSection == Section.SETTINGS) {
            // High-Contrast Title and Full Settings toolbar Y alignment (contentY = 38)
            guiGraphics.text(this.font, Component.literal("§e§lSavepoint Preferences & Settings"), contentX + 8, 44, COLOR_YELLOW, true);
            guiGraphics.fill(contentX + 2, 62, contentX + contentWidth - 2, 63, 0xFF353545);
            scissorTop = 64;
        }

        // 6. Scrolled Content Rendering Region (Scissor)
        // Starts immediately under the separator
        guiGraphics.enableScissor(contentX + 1, scissorTop, contentX + contentWidth - 1, panelBottom - 1);

        if (currentSection == Section.WAYPOINTS) {
            // Content begins at y 68, four pixels below the clip top, with an 8 px margin on each
            // side; mouseClicked uses the same origin.
            renderWaypointsSection(guiGraphics, worldData, contentX + 8, 68, contentWidth - 16, mouseX, mouseY, delta);
        } else if (currentSection == Section.SETTINGS) {
            renderSettingsSection(guiGraphics, contentX + 8, 68, contentWidth - 16);
        }

        guiGraphics.disableScissor();

        // 7. Render the registered widgets (search box and buttons)
        super.extractRenderState(guiGraphics, mouseX, mouseY, delta);

        // 8. Custom Delete Confirmation Modal Popup over the dashboard
        if (pendingDeleteBookmark != null) {
            // Drawn after the widgets so its dimming fill covers them too.
            renderDeleteModal(guiGraphics, mouseX, mouseY);
        }
    }

    /**
     * Filters, sorts and draws the waypoint cards, each 34 px tall with a 4 px gap, starting at
     * startY minus scrollOffset.
     */
    private void renderWaypointsSection(GuiGraphicsExtractor guiGraphics, WorldData worldData,
                                       int x, int startY, int width, int mouseX, int mouseY, float delta) {
        int y = startY - scrollOffset;
        // Matching is a case-insensitive substring test on title, note or dimension.
        String query = searchBox != null ? searchBox.getValue().trim().toLowerCase() : "";
        // Filter by title, note or dimension, newest first
        List<Bookmark> waypoints = new ArrayList<>(worldData != null ? worldData.getBookmarks() : List.of());
        if (!query.isEmpty()) {
            waypoints.removeIf(b -> {
                boolean matchTitle = b.getTitle() != null && b.getTitle().toLowerCase().contains(query);
                boolean matchNote = b.getNote() != null && b.getNote().toLowerCase().contains(query);
                boolean matchDim = b.getDimension() != null && b.getDimension().toLowerCase().contains(query);
                return !matchTitle && !matchNote && !matchDim;
            });
        }
        // Newest createdAt first; List.sort is stable, so equal timestamps keep their stored
        // order.
        waypoints.sort(Comparator.comparingLong(Bookmark::getCreatedAt).reversed());

        if (waypoints.isEmpty()) {
            // The empty message also moves with scrollOffset, 30 px below the list start.
            guiGraphics.centeredText(this.font, Component.literal("§7No waypoints found. Press 'H' (Target Ping) or 'J' (Self Ping)."),
                    x + width / 2, y + 30, COLOR_GRAY);
            return;
        }

        SessionData session = worldData != null ? worldData.getSessionData() : null;
        String pinnedId = session != null ? session.getPinnedWaypointId() : null;

        for (Bookmark b : waypoints) {
            int cardH = 34;
            // Only draw cards that overlap the visible list area
            if (y + cardH >= 64 && y <= this.height) {
                boolean isPinned = pinnedId != null && pinnedId.equals(b.getId());
                boolean isHovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + cardH;

                // Card background & border
                if (isPinned) {
                    guiGraphics.fill(x, y, x + width, y + cardH, isHovered ? 0x30FFAA00 : 0x20FFAA00);
                    guiGraphics.outline(x, y, width, cardH, COLOR_GOLD);
                } else if (isHovered) {
                    guiGraphics.fill(x, y, x + width, y + cardH, 0x22FFFFFF);
                    guiGraphics.outline(x, y, width, cardH, 0x66FFFFFF);
                } else {
                    guiGraphics.fill(x, y, x + width, y + cardH, 0x12FFFFFF);
                    guiGraphics.outline(x, y, width, cardH, 0x22FFFFFF);
                }

                // Edit & Delete buttons on the right side of the card
                int btnH = 18;
                // Centers the 18 px buttons in the 34 px card: btnY is y + 8.
                int btnY = y + (cardH - btnH) / 2;
                int delW = 44;
                int editW = 38;
                int gap = 4;
                int rightPad = 6;
                // Delete ends 6 px inside the right edge and Edit ends 4 px before Delete: for a
                // 400 px card, delX is x+350 and editX is x+308.
                int delX = x + width - rightPad - delW;
                int editX = delX - gap - editW;

                editWidget.setX(editX);
                editWidget.setY(btnY);
                editWidget.setWidth(editW);
                editWidget.setHeight(btnH);
                // Label and size are set each frame because one shared widget serves every card;
                // its built width of 40 is overridden to 38 here.
                editWidget.setMessage(Component.literal("Edit"));
                editWidget.extractRenderState(guiGraphics, mouseX, mouseY, delta);

                deleteWidget.setX(delX);
                deleteWidget.setY(btnY);
                deleteWidget.setWidth(delW);
                deleteWidget.setHeight(btnH);
                deleteWidget.setMessage(Component.literal("§cDelete"));
                deleteWidget.extractRenderState(guiGraphics, mouseX, mouseY, delta);

                // Title line with distance & direction when in the same dimension
                String title = b.getTitle().isEmpty() ? "Waypoint" : b.getTitle();
                String prefix = isPinned ? "§e► [PINNED] §f§l" : "§f§l";
                String navInfo = "";
                if (this.minecraft != null && this.minecraft.player != null) {
                    String curDim = this.minecraft.player.level().dimension().identifier().toString();
                    // Distance and arrow appear only when the player's dimension id equals the
                    // bookmark's dimension, ignoring case.
                    if (curDim.equalsIgnoreCase(b.getDimension())) {
                        double dx = b.getX() - this.minecraft.player.getX();
                        double dy = b.getY() - this.minecraft.player.getY();
                        double dz = b.getZ() - this.minecraft.player.getZ();
                        long dist = Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
                        String arrow = SavepointHud.getDirectionalArrow(this.minecraft.player, b);
                        navInfo = " §a(" + arrow + " " + dist + "m)";
                    } else {
                        navInfo = " §8[Different dim]";
                    }
                }

                // Truncate the title so the header doesn't run into the buttons
                int maxTitleW = editX - x - 12;
                String headerText = prefix + title + navInfo;
                if (this.font.width(headerText) > maxTitleW) {
                    // Only the title is shortened: prefix and navigation text stay whole, the
                    // title gets what is left minus 8 px (at least 10 px), then "..." is appended.
                    title = this.font.plainSubstrByWidth(title, Math.max(10, maxTitleW - this.font.width(prefix + navInfo) - 8)) + "...";
                    headerText = prefix + title + navInfo;
                }
                guiGraphics.text(this.font, Component.literal(headerText), x + 8, y + 5, COLOR_WHITE, true);

                // Coordinates, dimension and note line
                String coordsStr = String.format(Locale.ROOT, "§b[%.0f, %.0f, %.0f] §8(%s)",
                        b.getX(), b.getY(), b.getZ(), b.getDimension());
                if (!b.getNote().isEmpty()) {
                    coordsStr = coordsStr + " §7— §e" + b.getNote();
                }
                // The whole coordinates line is cut from its end, so a long note loses its tail
                // first.
                if (this.font.width(coordsStr) > maxTitleW) {
                    coordsStr = this.font.plainSubstrByWidth(coordsStr, Math.max(10, maxTitleW - 8)) + "...";
                }
                guiGraphics.text(this.font, Component.literal(coordsStr), x + 12, y + 18, COLOR_CYAN, true);
            }
            // Advances 38 px per card whether drawn or not, the same step used by mouseClicked and
            // by getMaxScroll's per-bookmark height.
            y += cardH + 4;
        }
    }

    /**
     * Shows SavepointConfig values as text only; changes go through the "Open Full Settings"
     * button. Content scrolls with scrollOffset like the waypoint list.
     */
    private void renderSettingsSection(GuiGraphicsExtractor guiGraphics, int x, int startY, int width) {
        int y = startY - scrollOffset;
        SavepointConfig config = SavepointConfig.getInstance();

        // Card 1: HUD Display overlay settings
        int card1H = 52;
        guiGraphics.fill(x, y, x + width, y + card1H, 0x1A000000);
        guiGraphics.outline(x, y, width, card1H, 0x40FFFFFF);
        
        String hudStatus = config.isHudEnabled() ? "§aENABLED" : "§cDISABLED";
        guiGraphics.text(this.font, Component.literal("§b§lHUD Display: " + hudStatus), x + 8, y + 6, COLOR_CYAN, true);
        guiGraphics.text(this.font, Component.literal("§7Show Coordinates: " + (config.isHudShowCoords() ? "§aYes" : "§cNo") 
                + "  | Show Waypoint: " + (config.isHudShowWaypoint() ? "§aYes" : "§cNo")), x + 12, y + 21, COLOR_GRAY, true);
        guiGraphics.text(this.font, Component.literal("§7Screen Anchor: §b" + config.getHudPosition()), x + 12, y + 35, COLOR_WHITE, true);
        
        y += card1H + 8;

        // Card 2: Backups & Retention
        int card2H = 40;
        guiGraphics.fill(x, y, x + width, y + card2H, 0x1A000000);
        guiGraphics.outline(x, y, width, card2H, 0x40FFFFFF);
        
        String backupStatus = config.isAutoBackup() ? "§aENABLED" : "§cDISABLED";
        guiGraphics.text(this.font, Component.literal("§e§lAuto Backup: " + backupStatus), x + 8, y + 6, COLOR_YELLOW, true);
        guiGraphics.text(this.font, Component.literal("§7Max Backups: §e" + config.getMaxBackups() + " §7| Auto-Save Interval: §e" + config.getAutoSaveIntervalSeconds() + "s"), 
                x + 12, y + 21, COLOR_GRAY, true);
        
        y += card2H + 8;

        // Quick Keybind hotkeys GUI glass cards
        guiGraphics.text(this.font, Component.literal("§6§lEssential Survival Keybinds:"), x, y, COLOR_GOLD, true);
        y += 14;

        // Key labels are fixed text, not read from the game's key mappings.
        String[][] shortcuts = {
            {"[K]", "Open SAVEPOINT Dashboard"},
            {"[H]", "Target Ping (Line of Sight Raycast)"},
            {"[J]", "Self Ping (Standing Location)"}
        };

        // Each row is 18 px: a 30 by 14 badge holding the key label and the description at x+42.
        for (String[] sc : shortcuts) {
            guiGraphics.fill(x + 4, y - 2, x + 34, y + 12, 0x302C3E50);
            guiGraphics.outline(x + 4, y - 2, 30, 14, 0xFF3498DB);
            guiGraphics.centeredText(this.font, Component.literal("§b" + sc[0]), x + 19, y + 1, COLOR_CYAN);
            guiGraphics.text(this.font, Component.literal("§f" + sc[1]), x + 42, y + 1, COLOR_WHITE, true);
            y += 18;
        }
    }

    /**
     * Draws a 240 by 80 dialog centered on screen, with Delete 40 px from its left edge and Cancel
     * 40 px from its right, both at modalY+50; mouseClicked recomputes these same numbers to
     * hit-test the buttons.
     */
    private void renderDeleteModal(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // Translucent darkened background across the screen
        guiGraphics.fill(0, 0, this.width, this.height, 0x90000000);

        int modalW = 240;
        int modalH = 80;
        int modalX = (this.width - modalW) / 2;
        int modalY = (this.height - modalH) / 2;

        // Modal frame box
        guiGraphics.fill(modalX, modalY, modalX + modalW, modalY + modalH, 0xF0121218);
        guiGraphics.outline(modalX, modalY, modalW, modalH, COLOR_RED);
        
        // Moves the text and buttons onto a layer above the dialog's background fill.
        guiGraphics.nextStratum();

        guiGraphics.centeredText(this.font, Component.literal("§cDelete Waypoint?"), this.width / 2, modalY + 14, COLOR_RED);
        guiGraphics.centeredText(this.font, Component.literal("§7\"" + pendingDeleteBookmark.getTitle() + "\""), this.width / 2, modalY + 28, COLOR_GRAY);

        // Centered Confirm & Cancel modal buttons
        int btnW = 60;
        int btnH = 18;
        int btnY = modalY + 50;
        int confX = modalX + 40;
        int cancX = modalX + modalW - 40 - btnW;

        // Hover bounds include both edges, matching the click tests.
        boolean confHover = mouseX >= confX && mouseX <= confX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        boolean cancHover = mouseX >= cancX && mouseX <= cancX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;

        // Confirm Button
        guiGraphics.fill(confX, btnY, confX + btnW, btnY + btnH, confHover ? 0xFF882222 : 0xFF552222);
        guiGraphics.outline(confX, btnY, btnW, btnH, COLOR_RED);
        guiGraphics.centeredText(this.font, Component.literal("§cDelete"), confX + btnW / 2, btnY + 5, COLOR_WHITE);

        // Cancel Button
        guiGraphics.fill(cancX, btnY, cancX + btnW, btnY + btnH, cancHover ? 0xFF353545 : 0xFF222230);
        guiGraphics.outline(cancX, btnY, btnW, btnH, 0xFF666688);
        guiGraphics.centeredText(this.font, Component.literal("Cancel"), cancX + btnW / 2, btnY + 5, COLOR_WHITE);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();

        // Handle delete modal clicks!
        if (pendingDeleteBookmark != null) {
            int modalW = 240;
            int modalH = 80;
            int modalX = (this.width - modalW) / 2;
            int modalY = (this.height - modalH) / 2;
            int btnW = 60;
            int btnH = 18;
            int btnY = modalY + 50;
            int confX = modalX + 40;
            int cancX = modalX + modalW - 40 - btnW;

            // Click Confirm Button
            if (mouseX >= confX && mouseX <= confX + btnW && mouseY >= btnY && mouseY <= btnY + btnH) {
                WorldData wd = getWorldData();
                if (wd != null) {
                    // Removes by id and saves at once; the dialog closes even when no world data
                    // could be loaded.
                    wd.removeBookmark(pendingDeleteBookmark.getId());
                    SavepointDataManager.getInstance().saveWorldData();
                }
                pendingDeleteBookmark = null;
                if (this.minecraft != null) Button.playButtonClickSound(this.minecraft.getSoundManager());
                return true;
            }
            // Click Cancel button
            if (mouseX >= cancX && mouseX <= cancX + btnW && mouseY >= btnY && mouseY <= btnY + btnH) {
                pendingDeleteBookmark = null;
                if (this.minecraft != null) Button.playButtonClickSound(this.minecraft.getSoundManager());
                return true;
            }
            // Every other click is swallowed while the dialog is open, so widgets under it cannot
            // be pressed.
            return true; // Consume mouse click under modal overlay
        }

        // Redirect mouse clicks in the visible list area for Waypoints quick actions (Pin/Unpin, Edit, Delete)
        if (currentSection == Section.WAYPOINTS && mouseY >= 64) {
            int navWidth = Math.min(115, Math.max(90, this.width / 5));
            int navStartX = 10;
            int contentX = navStartX + navWidth + 10;
            int contentWidth = this.width - contentX - 10;
            int x = contentX + 8;
            int width = contentWidth - 16;
            // Same list origin as renderWaypointsSection receives: y 68 shifted by scrollOffset.
            int y = 68 - scrollOffset;

            String query = searchBox != null ? searchBox.getValue().trim().toLowerCase() : "";
            WorldData wd = getWorldData();
            List<Bookmark> list = new ArrayList<>(wd != null ? wd.getBookmarks() : List.of());
            if (!query.isEmpty()) {
                // Same filter as the rendered list so clicks hit the card that is shown
                list.removeIf(b -> {
                    boolean matchTitle = b.getTitle() != null && b.getTitle().toLowerCase().contains(query);
                    boolean matchNote = b.getNote() != null && b.getNote().toLowerCase().contains(query);
                    boolean matchDim = b.getDimension() != null && b.getDimension().toLowerCase().contains(query);
                    return !matchTitle && !matchNote && !matchDim;
                });
            }
            list.sort(Comparator.comparingLong(Bookmark::getCreatedAt).reversed());

            // Cards are tested in drawing order and the first match wins; within a card the Edit
            // and Delete rectangles are tested before the card body, so a button click never also
            // toggles the pin.
            for (Bookmark b : list) {
                int cardH = 34;
                int btnH = 18;
                int btnY = y + (cardH - btnH) / 2;

                // Same widths computed in rendering phase
                int delW = 44;
                int editW = 38;
                int gap = 4;
                int rightPad = 6;
                int delX = x + width - rightPad - delW;
                int editX = delX - gap - editW;

                // Check Edit button click
                if (mouseX >= editX && mouseX <= editX + editW && mouseY >= btnY && mouseY <= btnY + btnH) {
                    if (this.minecraft != null) {
                        Button.playButtonClickSound(this.minecraft.getSoundManager());
                        this.minecraft.setScreenAndShow(new BookmarkEditScreen(this, b));
                    }
                    return true;
                }

                // Check Delete button click
                if (mouseX >= delX && mouseX <= delX + delW && mouseY >= btnY && mouseY <= btnY + btnH) {
                    pendingDeleteBookmark = b;
                    if (this.minecraft != null) Button.playButtonClickSound(this.minecraft.getSoundManager());
                    return true;
                }

                // Clicked anywhere else inside the waypoint's card (excluding the buttons) to Pin/Unpin
                if (mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + cardH) {
                    SessionData session = wd != null ? wd.getSessionData() : null;
                    // Toggles: a click on the pinned card unpins it, a click on any other card
                    // pins that card's id.
                    if (session != null && b.getId().equals(session.getPinnedWaypointId())) {
                        BookmarkManager.unpinWaypoint();
                    } else {
                        BookmarkManager.pinWaypoint(b.getId());
                    }
                    if (this.minecraft != null) Button.playButtonClickSound(this.minecraft.getSoundManager());
                    return true;
                }
                y += cardH + 4;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Scroll limit is content height minus the visible list height plus 10. At height 300 the
     * visible height is 290 - 64 = 226; ten waypoints give 380, so the max is 380 - 226 + 10 =
     * 164.
     */
    private int getMaxScroll() {
        int panelBottom = this.height - 10;
        int visibleH = panelBottom - 64;
        int contentH = 0;

        WorldData worldData = getWorldData();

        switch (currentSection) {
            case WAYPOINTS -> {
                int count = worldData != null ? worldData.getBookmarks().size() : 0;
                // Uses the full bookmark count at 38 px each, not the filtered count.
                contentH = count * 38;
            }
            case SETTINGS -> {
                // 52 + 8 + 40 + 8 for the two cards, 14 for the heading and 3 × 18 for the key
                // rows.
                contentH = 176; // Fixed height of the settings content
            }
        }

        // Clamped at 0, so at height 300 the settings give 176 - 226 + 10 = -40, which becomes 0
        // and allows no scrolling.
        return Math.max(0, contentH - visibleH + 10);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0.0) {
            int max = getMaxScroll();
            // Positive scrollY scrolls up; each notch moves 24 px and the cast truncates, so 0.5
            // moves 12 px. From offset 100, scrollY -1 gives 124, then capped at the limit, which
            // is recomputed on every scroll.
            scrollOffset = Math.max(0, Math.min(scrollOffset - (int)(scrollY * 24), max));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The first Escape only closes the dialog and a second one leaves the screen; both return
        // before super, so the base class's own Escape handling is not reached.
        if (event.key() == 256) { // Escape key
            if (pendingDeleteBookmark != null) {
                pendingDeleteBookmark = null;
                return true;
            }
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(parentScreen);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while the dashboard is open.
        return false;
    }
}

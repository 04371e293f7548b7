/*
 * Draws a translucent box in a chosen screen corner showing the player's block coordinates with a
 * readable dimension name and, when set, the session's personal reminder. render collects the
 * lines according to SavepointConfig, measures them, places the box from the corner and offsets,
 * and clamps it on screen. It fills the background before drawing the text on a later stratum.
 * WaypointNavigatorHud reuses formatDimensionName.
 */
package welsaren.savepoint.client.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import welsaren.savepoint.data.Bookmark;
import welsaren.savepoint.data.SavepointConfig;
import welsaren.savepoint.data.SavepointDataManager;
import welsaren.savepoint.data.SessionData;
import welsaren.savepoint.data.WorldData;

public class SavepointHud {
    
    private static final int COLOR_COORDS = 0xFFFFFFFF;
    private static final int COLOR_WAYPOINT = 0xFFFFFF00;
    private static final int COLOR_OBJECTIVE = 0xFF55FFFF;
    private static final int COLOR_REMINDER = 0xFFFFAA00;
    /**
     * ARGB with half alpha, giving semi-transparent black.
     */
    private static final int COLOR_BACKGROUND = 0x80000000;
    /**
     * PADDING is the inset in GUI pixels on every side of the text, and LINE_SPACING is the extra
     * gap between lines.
     */
    private static final int PADDING = 4;
    private static final int LINE_SPACING = 2;
    
    private record HudLine(String text, int color) {}
    
    
    /**
     * Registers render last under savepoint:coordinates_hud; the delta tracker is not used.
     */
    public static void register() {
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("savepoint", "coordinates_hud"),
                (guiGraphics, deltaTracker) -> render(guiGraphics));
    }
    
    
    /**
     * Draws nothing without a player or level, while the HUD is hidden or disabled, or when no
     * line was collected.
     */
    public static void render(GuiGraphicsExtractor guiGraphics) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.level == null) return;
        if (client.gui.hud.isHidden()) return;
        
        SavepointConfig config = SavepointConfig.getInstance();
        if (!config.isHudEnabled()) return;
        
        SavepointDataManager dataManager = SavepointDataManager.getInstance();
        WorldData worldData = dataManager.getCurrentWorldData();
        SessionData sessionData = (worldData != null) ? worldData.getSessionData() : null;
        
        Player player = client.player;
        Font font = client.font;
        List<HudLine> lines = new ArrayList<>();
        
        if (config.isHudShowCoords()) {
            int blockX = (int) Math.floor(player.getX());
            int blockY = (int) Math.floor(player.getY());
            int blockZ = (int) Math.floor(player.getZ());
            String dimId = player.level().dimension().identifier().toString();
            String dimName = formatDimensionName(dimId);
            
            String coordsText = String.format(Locale.ROOT, "X: %d Y: %d Z: %d (%s)", blockX, blockY, blockZ, dimName);
            lines.add(new HudLine(coordsText, COLOR_COORDS));
        }
        
        
        if (config.isHudShowReminder() && sessionData != null) {
            String reminder = sessionData.getPersonalReminder();
            if (reminder != null && !reminder.isBlank()) {
                lines.add(new HudLine("\uD83D\uDCCC " + reminder, COLOR_REMINDER));
            }
        }
        
        if (lines.isEmpty()) {
            return;
        }
        
        int maxTextWidth = 0;
        for (HudLine line : lines) {
            int width = font.width(line.text);
            if (width > maxTextWidth) maxTextWidth = width;
        }
        
        int lineHeight = font.lineHeight;
        // For n lines the height is n heights plus n-1 gaps: two lines of height 9 give 20, so
        // boxHeight is 28.
        int totalTextHeight = lines.size() * lineHeight + (lines.size() - 1) * LINE_SPACING;
        int boxWidth = maxTextWidth + PADDING * 2;
        int boxHeight = totalTextHeight + PADDING * 2;
        
        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();
        
        int posX, posY;
        String position = config.getHudPosition();
        if (position == null) position = "TOP_LEFT";
        
        // hudX and hudY are insets from the chosen corner. In BOTTOM_RIGHT with a 320x240 screen,
        // a 100x28 box and insets of 5, the box starts at 215, 207. Any unknown value falls back
        // to top-left.
        switch (position.toUpperCase(Locale.ROOT)) {
            case "TOP_RIGHT" -> {
                posX = screenWidth - boxWidth - config.getHudX();
                posY = config.getHudY();
            }
            case "BOTTOM_LEFT" -> {
                posX = config.getHudX();
                posY = screenHeight - boxHeight - config.getHudY();
            }
            case "BOTTOM_RIGHT" -> {
                posX = screenWidth - boxWidth - config.getHudX();
                posY = screenHeight - boxHeight - config.getHudY();
            }
            default -> { // TOP_LEFT
                posX = config.getHudX();
                posY = config.getHudY();
            }
        }
        
        // If the box is wider than the screen, the inner max gives 0 and the box is pinned to the
        // left edge.
        posX = Math.max(0, Math.min(posX, Math.max(0, screenWidth - boxWidth)));
        posY = Math.max(0, Math.min(posY, Math.max(0, screenHeight - boxHeight)));
        
        guiGraphics.fill(posX, posY, posX + boxWidth, posY + boxHeight, COLOR_BACKGROUND);
        
        // A new stratum layers the text above the background fill.
        guiGraphics.nextStratum();
        
        int textY = posY + PADDING;
        for (HudLine line : lines) {
            guiGraphics.text(font, line.text, posX + PADDING, textY, line.color);
            textY += lineHeight + LINE_SPACING;
        }
    }
    
    
    /**
     * Drops the namespace before the first colon and maps the three vanilla paths to fixed names.
     * Other paths are title-cased word by word. Null or blank input gives "Overworld".
     */
    public static String formatDimensionName(String dimensionId) {
        if (dimensionId == null || dimensionId.isBlank()) return "Overworld";
        
        String path = dimensionId.contains(":") 
            ? dimensionId.substring(dimensionId.indexOf(':') + 1) 
            : dimensionId;
        
        return switch (path.toLowerCase(Locale.ROOT)) {
            case "overworld" -> "Overworld";
            case "the_nether", "nether" -> "The Nether";
            case "the_end", "end" -> "The End";
            default -> {
                // Only the switch key is lowercased, so other letters keep their case:
                // "mymod:deep_dark" gives "Deep Dark" and "Foo_BAR" gives "Foo BAR".
                String[] words = path.replace('_', ' ').split("\\s+");
                StringBuilder sb = new StringBuilder();
                for (String word : words) {
                    if (!word.isEmpty()) {
                        sb.append(Character.toUpperCase(word.charAt(0)));
                        sb.append(word.substring(1));
                        sb.append(" ");
                    }
                }
                yield sb.toString().trim();
            }
        };
    }
    
    
    /**
     * Returns one of eight arrows for the horizontal direction to the waypoint relative to the
     * player's facing. It returns a dot within 2 blocks horizontally, and ▲ if either argument is
     * null.
     */
    public static String getDirectionalArrow(Player player, Bookmark waypoint) {
        if (player == null || waypoint == null) return "▲";
        
        double targetDx = waypoint.getX() - player.getX();
        double targetDz = waypoint.getZ() - player.getZ();
        double distSq = targetDx * targetDx + targetDz * targetDz;
        
        if (distSq < 4.0) return "●";
        
        // Yaw zero faces +Z. A target along +X gives atan2 of 0 degrees minus 90, so -90.
        double targetYaw = Math.toDegrees(Math.atan2(targetDz, targetDx)) - 90.0;
        double playerYaw = player.getYRot();
        
        double diff = (targetYaw - playerYaw) % 360.0;
        // Java's % keeps the sign, so adding 540 before the second modulo brings any difference
        // into [-180, 180). Target yaw -90 with player yaw 0 gives -90, so the result is ←.
        diff = (diff + 540.0) % 360.0 - 180.0;
        
        // Each arrow covers 45 degrees; the final else takes -157.5 up to -112.5.
        if (Math.abs(diff) <= 22.5) {
            return "↑";
        } else if (diff > 22.5 && diff <= 67.5) {
            return "↗";
        } else if (diff > 67.5 && diff <= 112.5) {
            return "→";
        } else if (diff > 112.5 && diff <= 157.5) {
            return "↘";
        } else if (Math.abs(diff) > 157.5) {
            return "↓";
        } else if (diff < -22.5 && diff >= -67.5) {
            return "↖";
        } else if (diff < -67.5 && diff >= -112.5) {
            return "←";
        } else {
            return "↙";
        }
    }
}

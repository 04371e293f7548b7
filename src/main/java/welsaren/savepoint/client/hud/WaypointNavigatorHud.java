/*
 * Draws a badge at the top centre of the screen that guides the player to the pinned waypoint.
 * extractRenderState resolves the pinned id to a bookmark. It then computes 3D distance, height
 * difference and the angle to the target relative to the player's yaw. The badge shows the title,
 * a distance or dimension line, and a dial. The dial holds a rotated arrow, a green marker on
 * arrival, or a magenta marker when the waypoint is in another dimension.
 */
package welsaren.savepoint.client.hud;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix3x2fStack;

import welsaren.savepoint.data.Bookmark;
import welsaren.savepoint.data.SavepointConfig;
import welsaren.savepoint.data.SavepointDataManager;
import welsaren.savepoint.data.SessionData;
import welsaren.savepoint.data.WorldData;

public class WaypointNavigatorHud implements HudElement {

    public static final Identifier ELEMENT_ID = Identifier.fromNamespaceAndPath("savepoint", "waypoint_navigator");

    /**
     * Drawn at 16x16 inside the dial and rotated toward the target.
     */
    public static final Identifier ARROW_TEXTURE = Identifier.fromNamespaceAndPath("savepoint", "textures/gui/arrow.png");

    public static void register() {
        HudElementRegistry.addLast(ELEMENT_ID, new WaypointNavigatorHud());
    }

    /**
     * Returns early without a player or level, while the HUD is hidden, when the HUD or waypoint
     * display is off, or when the pinned id resolves to no bookmark.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.level == null) return;
        if (client.gui.hud.isHidden()) return;

        SavepointConfig config = SavepointConfig.getInstance();
        if (!config.isHudEnabled() || !config.isHudShowWaypoint()) return;

        SavepointDataManager dataManager = SavepointDataManager.getInstance();
        WorldData worldData = dataManager.getCurrentWorldData();
        SessionData sessionData = (worldData != null) ? worldData.getSessionData() : null;
        if (sessionData == null || worldData == null) return;

        String pinnedId = sessionData.getPinnedWaypointId();
        if (pinnedId == null || pinnedId.isBlank()) return;

        Bookmark waypoint = worldData.findBookmarkById(pinnedId);
        if (waypoint == null) return;

        Player player = client.player;
        Font font = client.font;

        String currentDim = player.level().dimension().identifier().toString();
        // Compares full namespaced ids, ignoring case. A null waypoint dimension never matches and
        // is shown as "[Overworld]".
        boolean sameDim = currentDim.equalsIgnoreCase(waypoint.getDimension());

        double dx = waypoint.getX() - player.getX();
        double dy = waypoint.getY() - player.getY();
        double dz = waypoint.getZ() - player.getZ();

        long dist3D = Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));

        double targetYaw = Math.toDegrees(Math.atan2(dz, dx)) - 90.0;
        double playerYaw = player.getYRot();
        // Uses the same yaw math and [-180, 180) range as SavepointHud.getDirectionalArrow. A
        // value of 0 means straight ahead and leaves the arrow unrotated.
        float relativeAngle = (float)(((targetYaw - playerYaw) % 360.0 + 540.0) % 360.0 - 180.0);

        String title = waypoint.getTitle();
        if (title == null || title.isBlank()) title = "Waypoint";
        // Removes one character at a time until the title plus "..." fits in 120 pixels or three
        // characters remain, then appends the ellipsis.
        if (font.width(title) > 120) {
            while (title.length() > 3 && font.width(title + "...") > 120) {
                title = title.substring(0, title.length() - 1);
            }
            title = title + "...";
        }

        String subText;
        if (sameDim) {
            // Within 2 blocks counts as arrived, which also switches the dial to the green marker.
            String distStr = dist3D <= 2 ? "§aArrived!" : dist3D + "m";
            
            // Elevation indicator
            int yDiff = (int) Math.round(dy);
            String elevStr = "";
            // Height appears only when not arrived and at least 3 blocks off: a dy of 4.6 rounds
            // to 5 and shows "(+5m ▲)". Negative values already carry their minus sign.
            if (dist3D > 2) {
                if (yDiff >= 3) {
                    elevStr = " §7(+" + yDiff + "m ▲)";
                } else if (yDiff <= -3) {
                    elevStr = " §7(" + yDiff + "m ▼)";
                }
            }
            
            subText = "§e" + distStr + elevStr;
        } else {
            subText = "§7[" + SavepointHud.formatDimensionName(waypoint.getDimension()) + "]";
        }

        int titleWidth = font.width(title);
        int subWidth = font.width(subText);
        int contentWidth = Math.max(titleWidth, subWidth);
        // Width is at least 88: content 40 wide gives 88, and content 100 wide gives 28+100+8 =
        // 136.
        int badgeWidth = Math.max(88, 28 + contentWidth + 8);
        int badgeHeight = 22;

        int screenWidth = guiGraphics.guiWidth();
        int badgeX = (screenWidth - badgeWidth) / 2;
        int badgeY = 12;

        // A translucent fill, then a one-pixel border drawn as four thin fills.
        guiGraphics.fill(badgeX, badgeY, badgeX + badgeWidth, badgeY + badgeHeight, 0x98121218);
        guiGraphics.fill(badgeX, badgeY, badgeX + badgeWidth, badgeY + 1, 0xFF353545);
        guiGraphics.fill(badgeX, badgeY + badgeHeight - 1, badgeX + badgeWidth, badgeY + badgeHeight, 0xFF353545);
        guiGraphics.fill(badgeX, badgeY, badgeX + 1, badgeY + badgeHeight, 0xFF353545);
        guiGraphics.fill(badgeX + badgeWidth - 1, badgeY, badgeX + badgeWidth, badgeY + badgeHeight, 0xFF353545);

        // A new stratum layers the dial and text above the badge background.
        guiGraphics.nextStratum();

        int dialCenterX = badgeX + 13; 
        int dialCenterY = badgeY + 11;

        // A 15x15 dial background with 2-pixel ticks on four sides; only the top tick is opaque.
        guiGraphics.fill(dialCenterX - 7, dialCenterY - 7, dialCenterX + 8, dialCenterY + 8, 0xAA0D0D12);
        guiGraphics.fill(dialCenterX - 1, dialCenterY - 8, dialCenterX + 1, dialCenterY - 6, 0xFFFFD700); // Yellow top tick
        guiGraphics.fill(dialCenterX - 1, dialCenterY + 6, dialCenterX + 1, dialCenterY + 8, 0x50FFFFFF);
        guiGraphics.fill(dialCenterX - 8, dialCenterY - 1, dialCenterX - 6, dialCenterY + 1, 0x50FFFFFF);
        guiGraphics.fill(dialCenterX + 6, dialCenterY - 1, dialCenterX + 8, dialCenterY + 1, 0x50FFFFFF);

        if (!sameDim) {
            guiGraphics.fill(dialCenterX - 2, dialCenterY - 2, dialCenterX + 3, dialCenterY + 3, 0xFFAA00FF);
            guiGraphics.fill(dialCenterX - 1, dialCenterY - 1, dialCenterX + 2, dialCenterY + 2, 0xFFFF55FF);
        } else if (dist3D <= 2) {
            guiGraphics.fill(dialCenterX - 3, dialCenterY - 3, dialCenterX + 4, dialCenterY + 4, 0xFF44FF44);
            guiGraphics.fill(dialCenterX - 1, dialCenterY - 1, dialCenterX + 2, dialCenterY + 2, 0xFFFFFFFF);
        } else {
            int iconX = dialCenterX - 8;
            int iconY = dialCenterY - 8;

            // Rotates about the dial centre: translate there, rotate by the relative angle in
            // radians, shift back half the 16-pixel icon, then blit. Popping the matrix keeps the
            // text below unrotated.
            Matrix3x2fStack pose = guiGraphics.pose();
            pose.pushMatrix();
            // move to center of arrow
            pose.translate(iconX + 8.0f, iconY + 8.0f);
            // rotate about center
            pose.rotate((float) Math.toRadians(relativeAngle));
            // move back
            pose.translate(-8.0f, -8.0f);

            guiGraphics.blit(ARROW_TEXTURE, 0, 0, 16, 16, 0.0f, 1.0f, 0.0f, 1.0f);
            pose.popMatrix();
        }

        // The text starts 25 pixels in, right of the dial, with the second row 10 pixels lower,
        // both drawn with shadow.
        guiGraphics.text(font, title, badgeX + 25, badgeY + 2, 0xFFFFFFFF, true);
        guiGraphics.text(font, subText, badgeX + 25, badgeY + 12, 0xFFFFD700, true);
    }
}

/*
 * Creates, pins and saves bookmarks from the player's current state, and reports each action in an
 * overlay message. Both ping methods first get world data through getOrResolveWorldData, then add
 * a bookmark, store its id as the session's pinned waypoint and save, so the navigator HUD shows
 * it right away. The pin is held in session data as an id string, and an empty string means
 * nothing is pinned. Every method is static and reads Minecraft.getInstance() itself.
 */
package welsaren.savepoint.client.hud;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import welsaren.savepoint.data.Bookmark;
import welsaren.savepoint.data.SavepointDataManager;
import welsaren.savepoint.data.WorldData;

public final class BookmarkManager {
    
    private BookmarkManager() {}

    /**
     * Returns the current world data. If there is none and a player exists, it loads data under a
     * derived id: in singleplayer the level name, and on a server the IP with colons replaced
     * (host:25565 becomes host_25565) plus the server's listed name. If neither case applies, or
     * reading the level name throws, it uses "world" and "Current World". The result can still be
     * null, and callers check for that.
     */
    private static WorldData getOrResolveWorldData(Minecraft client) {
        SavepointDataManager manager = SavepointDataManager.getInstance();
        WorldData worldData = manager.getCurrentWorldData();
        if (worldData == null && client != null && client.player != null) {
            String worldId = "world";
            String worldName = "Current World";
            if (client.getSingleplayerServer() != null) {
                try {
                    worldId = client.getSingleplayerServer().getWorldData().getLevelName();
                    worldName = worldId;
                } catch (Exception ignored) {}
            } else if (client.getCurrentServer() != null) {
                if (client.getCurrentServer().ip != null) {
                    worldId = client.getCurrentServer().ip.replace(":", "_");
                }
                if (client.getCurrentServer().name != null) {
                    worldName = client.getCurrentServer().name;
                }
            }
            worldData = manager.loadWorldData(worldId, worldName);
        }
        return worldData;
    }
    
    
    /**
     * Casts a ray of up to 100 blocks from the view, ignoring fluids, and bookmarks the centre of
     * the block it hits. Returns null with a message when there is no player, no world data or no
     * block hit.
     */
    public static Bookmark targetPing() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) return null;
        
        WorldData worldData = getOrResolveWorldData(client);
        if (worldData == null) {
            client.player.sendOverlayMessage(Component.literal("\u00A7c[SAVEPOINT] No world data loaded."));
            return null;
        }

        Player player = client.player;
        HitResult hit = player.pick(100.0, 1.0f, false);
        if (hit != null && hit.getType() == HitResult.Type.BLOCK && hit instanceof BlockHitResult blockHit) {
            BlockPos pos = blockHit.getBlockPos();
            // Block x 10 becomes 10.5, which the %.0f format below rounds half-up and shows as 11.
            double targetX = pos.getX() + 0.5;
            double targetY = pos.getY() + 0.5;
            double targetZ = pos.getZ() + 0.5;
            String dimension = getPlayerDimension();
            String title = "Pinged Location";
            String bookmarkId = worldData.generateId();
            Bookmark bookmark = new Bookmark(bookmarkId, title, dimension, targetX, targetY, targetZ, "");
            
            // The bookmark is added before it is pinned and saved, so the saved pinned id names a
            // bookmark that is already stored.
            worldData.addBookmark(bookmark);
            worldData.getSessionData().setPinnedWaypointId(bookmarkId);
            SavepointDataManager.getInstance().saveWorldData();
            
            if (client.getSoundManager() != null) {
                client.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.4f));
            }
            
            String coordsStr = String.format(Locale.ROOT, "[%.0f, %.0f, %.0f]", targetX, targetY, targetZ);
            client.player.sendOverlayMessage(Component.literal("\u00A76\u2726 Pinged Location: \u00A7f" + coordsStr + " \u00A78(Block, Pinned to HUD)"));
            return bookmark;
        } else {
            client.player.sendOverlayMessage(Component.literal("\u00A77\u2726 Target Ping: No block in sight (max 100m)."));
            return null;
        }
    }
    
    
    /**
     * Bookmarks the player's exact feet position, without the block-centre offset, and pins it the
     * same way as targetPing.
     */
    public static Bookmark selfPing() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) return null;
        
        WorldData worldData = getOrResolveWorldData(client);
        if (worldData == null) {
            client.player.sendOverlayMessage(Component.literal("\u00A7c[SAVEPOINT] No world data loaded."));
            return null;
        }

        Player player = client.player;
        double targetX = player.getX();
        double targetY = player.getY();
        double targetZ = player.getZ();
        String dimension = getPlayerDimension();
        String title = "Saved Location";
        String bookmarkId = worldData.generateId();
        Bookmark bookmark = new Bookmark(bookmarkId, title, dimension, targetX, targetY, targetZ, "");
        
        worldData.addBookmark(bookmark);
        worldData.getSessionData().setPinnedWaypointId(bookmarkId);
        SavepointDataManager.getInstance().saveWorldData();
        
        if (client.getSoundManager() != null) {
            client.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.4f));
        }
        
        String coordsStr = String.format(Locale.ROOT, "[%.0f, %.0f, %.0f]", targetX, targetY, targetZ);
        client.player.sendOverlayMessage(Component.literal("\u00A7a\u2726 Saved Location: \u00A7f" + coordsStr + " \u00A78(Standing, Pinned to HUD)"));
        return bookmark;
    }
    
    /**
     * Delegates to targetPing, so it returns the same result and sends the same messages.
     */
    public static Bookmark quickPing() {
        return targetPing();
    }
    
    public static Bookmark quickBookmark() {
        return selfPing();
    }
    

    
    
    /**
     * Copies text such as "X: 12 Y: 64 Z: -3 [minecraft:overworld]" to the clipboard. Unlike the
     * ping methods, it needs no world data.
     */
    public static void copyCoordinates() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) return;
        
        Player player = client.player;
        // Math.floor keeps negative positions on their own block: -0.3 gives -1, where a plain
        // (int) cast would give 0.
        int x = (int) Math.floor(player.getX());
        int y = (int) Math.floor(player.getY());
        int z = (int) Math.floor(player.getZ());
        String dimension = getPlayerDimension();
        
        String text = String.format(Locale.ROOT, "X: %d Y: %d Z: %d [%s]", x, y, z, dimension);
        
        if (client.keyboardHandler != null) {
            client.keyboardHandler.setClipboard(text);
        }
        
        client.player.sendOverlayMessage(
            Component.literal("\u00A7b\u2714 Coordinates copied: \u00A7f" + text));
    }
    
    
    /**
     * A blank pinned id, or an id with no matching bookmark, returns null. This method never tries
     * to load world data.
     */
    public static Bookmark getPinnedWaypoint() {
        SavepointDataManager dataManager = SavepointDataManager.getInstance();
        WorldData worldData = dataManager.getCurrentWorldData();
        if (worldData == null || worldData.getSessionData() == null) return null;
        
        String pinnedId = worldData.getSessionData().getPinnedWaypointId();
        if (pinnedId == null || pinnedId.isBlank()) return null;
        
        return worldData.findBookmarkById(pinnedId);
    }
    
    
    /**
     * A null id is stored as the empty string, the same value unpinWaypoint writes. If the id
     * matches no bookmark, the message falls back to "Waypoint".
     */
    public static void pinWaypoint(String bookmarkId) {
        Minecraft client = Minecraft.getInstance();
        SavepointDataManager dataManager = SavepointDataManager.getInstance();
        WorldData worldData = dataManager.getCurrentWorldData();
        if (worldData == null || worldData.getSessionData() == null) return;
        
        worldData.getSessionData().setPinnedWaypointId(bookmarkId != null ? bookmarkId : "");
        dataManager.saveWorldData();
        
        if (client != null && client.player != null) {
            Bookmark bookmark = bookmarkId != null ? worldData.findBookmarkById(bookmarkId) : null;
            String name = bookmark != null ? bookmark.getTitle() : "Waypoint";
            client.player.sendOverlayMessage(
                Component.literal("\u00A7e\u25BA Pinned waypoint: \u00A7f" + name));
        }
    }
    
    
    /**
     * Writing the empty string clears the pin, which getPinnedWaypoint and the navigator HUD treat
     * as nothing pinned.
     */
    public static void unpinWaypoint() {
        Minecraft client = Minecraft.getInstance();
        SavepointDataManager dataManager = SavepointDataManager.getInstance();
        WorldData worldData = dataManager.getCurrentWorldData();
        if (worldData == null || worldData.getSessionData() == null) return;
        
        worldData.getSessionData().setPinnedWaypointId("");
        dataManager.saveWorldData();
        
        if (client != null && client.player != null) {
            client.player.sendOverlayMessage(
                Component.literal("\u00A77\u25BA Waypoint unpinned."));
        }
    }
    
    
    /**
     * Returns a namespaced id such as "minecraft:the_nether", the same form the navigator compares
     * against. Falls back to "minecraft:overworld" when there is no player or level.
     */
    public static String getPlayerDimension() {
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.player != null && client.player.level() != null) {
            return client.player.level().dimension().identifier().toString();
        }
        return "minecraft:overworld";
    }
    
    
    public static String getPlayerBiome() {
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.player != null && client.level != null) {
            return "minecraft:plains";
        }
        return "minecraft:plains";
    }
}

/*
 * Sets up the mod on the client. One SavepointDataManager is rooted at the game directory and
 * published as the shared instance, and then the keys and HUD elements are registered. Joining a
 * world works out a world id and name and hands them to the manager. Leaving backs up the data if
 * the config asks for it and then unloads it. Each client tick counts toward a periodic save of
 * the player's position, through a static counter that is reset on join and after each save.
 */
package welsaren.savepoint;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

import welsaren.savepoint.client.hud.BookmarkManager;
import welsaren.savepoint.client.hud.SavepointHud;
import welsaren.savepoint.client.hud.WaypointNavigatorHud;
import welsaren.savepoint.client.keybind.KeybindHandler;
import welsaren.savepoint.client.keybind.SavepointKeybinds;
import welsaren.savepoint.data.SavepointConfig;
import welsaren.savepoint.data.SavepointDataManager;

/**
 * Client entrypoint: points the data at the game directory, registers the keys and HUD elements,
 * and loads, saves and backs up each world's data as worlds are joined and left.
 */
public class SavepointClient implements ClientModInitializer {
    /**
     * Counts end-of-tick events while a player exists, and is compared with the auto-save interval
     * times 20.
     */
    private static int ticksSincePositionSave = 0;

    @Override
    public void onInitializeClient() {
        SavepointDataManager manager = new SavepointDataManager();
        manager.setGameDirectory(FabricLoader.getInstance().getGameDir());
        // Screens reach this manager later through getInstance, as BookmarkEditScreen does when it
        // saves.
        SavepointDataManager.setInstance(manager);

        SavepointKeybinds.register();
        KeybindHandler.register();
        SavepointHud.register();
        WaypointNavigatorHud.register();

        // The world id is the level name in singleplayer, or the server address with ':' as '_'.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Fallback id and name, used when there is neither a singleplayer server nor a current
            // server.
            String worldId = "world";
            String worldName = "Current World";
            if (client.getSingleplayerServer() != null) {
                worldId = client.getSingleplayerServer().getWorldData().getLevelName();
                worldName = worldId;
            } else if (client.getCurrentServer() != null) {
                // For example, localhost:25565 becomes localhost_25565, and that id also names the
                // world file.
                worldId = client.getCurrentServer().ip.replace(":", "_");
                worldName = client.getCurrentServer().name;
            }
            // Resetting here gives each world a full interval before its first position save.
            ticksSincePositionSave = 0;
            manager.setCurrentWorldId(worldId, worldName);
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // The backup is taken before unloadWorldData runs; with autoBackup off, only the
            // unload happens.
            if (SavepointConfig.getInstance().isAutoBackup()) {
                manager.createBackup();
            }
            manager.unloadWorldData();
        });

        // 20 ticks a second.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The counter only advances while client.player is non-null. With the default interval
            // the save fires on the 1200th tick, so 1199 ticks still leave the saved position at
            // zero.
            if (client.player != null && ++ticksSincePositionSave >= SavepointConfig.getInstance().getAutoSaveIntervalSeconds() * 20) {
                ticksSincePositionSave = 0;
                // Passes the exact double position, not block coordinates, together with the
                // dimension from BookmarkManager.
                manager.updateSessionPosition(client.player.getX(), client.player.getY(), client.player.getZ(), BookmarkManager.getPlayerDimension());
            }
        });
    }
}

/*
 * Polls the Savepoint key mappings once per client tick, after register() hooks onClientTick into
 * the end-of-tick event. A tick does nothing while there is no player or a screen is open.
 * Otherwise it acts on at most one key, checked in the order dashboard, target ping, self ping: it
 * either opens the dashboard screen or calls the matching BookmarkManager action. The key fields
 * are filled by SavepointKeybinds.register(), and each one is skipped while it is still null.
 */
package welsaren.savepoint.client.keybind;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import welsaren.savepoint.client.gui.SavepointDashboardScreen;
import welsaren.savepoint.client.hud.BookmarkManager;

/**
 * KeybindHandler - Client tick loop for Savepoint keybinds
 * Handles keybind activation and opens appropriate GUI screens
 */
public final class KeybindHandler {
    private static boolean registered = false;

    private KeybindHandler() { }

    /**
     * Register client tick handler for keybind checking.
     */
    public static synchronized void register() {
        // Guards against adding a second tick listener, which would run the key checks twice per
        // tick.
        if (registered) {
            return;
        }

        ClientTickEvents.END_CLIENT_TICK.register(KeybindHandler::onClientTick);
        registered = true;
    }

    /**
     * Set a screen using setScreenAndShow().
     */
    public static void setScreen(Minecraft client, Screen screen) {
        if (client != null) {
            client.setScreenAndShow(screen);
        }
    }

    public static boolean isScreenOpen(Minecraft client) {
        return client != null && client.gui != null && client.gui.screen() != null;
    }

    public static void onClientTick(Minecraft client) {
        // The player check keeps the BookmarkManager actions from running on the title screen or
        // while joining a world.
        if (client == null || isScreenOpen(client) || client.player == null) {
            return;
        }

        // Each branch returns once it acts, so a later key's click is not consumed in the same
        // tick.
        if (SavepointKeybinds.dashboard != null && SavepointKeybinds.dashboard.consumeClick()) {
            setScreen(client, new SavepointDashboardScreen());
            return;
        }

        if (SavepointKeybinds.targetPing != null && SavepointKeybinds.targetPing.consumeClick()) {
            BookmarkManager.targetPing();
            return;
        }

        if (SavepointKeybinds.selfPing != null && SavepointKeybinds.selfPing.consumeClick()) {
            BookmarkManager.selfPing();
        }
    }
}

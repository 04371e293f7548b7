/*
 * Creates the mod's three key mappings under one shared category, registers each with Fabric's
 * KeyMappingHelper, and stores them in public static fields that KeybindHandler polls. For every
 * key it also records a KeybindInfo holding the internal name, translation key and a subcategory
 * label. These records go into a list kept parallel to the mapping list, and both lists are
 * exposed read-only. register() is guarded so the mappings are created only once, and the public
 * fields stay null until it runs.
 */
package welsaren.savepoint.client.keybind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/**
 * Savepoint client keybind registration and state.
 */
public final class SavepointKeybinds {
    public static final String CATEGORY_KEY = "key.categories.savepoint";
    /**
     * Registered during class initialization, so the category exists as soon as this class is
     * first used, before register() runs.
     */
    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("savepoint", "savepoint"));

    public record KeybindInfo(KeyMapping keyMapping, String translationKey, String name, String category) {
    }

    private static final List<KeyMapping> ALL_KEYBINDS = new ArrayList<>();
    private static final List<KeybindInfo> KEYBIND_INFO_LIST = new ArrayList<>();
    private static boolean registered = false;

    /**
     * Null until register() runs, which is why KeybindHandler null-checks each of these.
     */
    public static KeyMapping dashboard;
    public static KeyMapping targetPing;
    public static KeyMapping selfPing;

    private SavepointKeybinds() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }

        dashboard = registerKey("dashboard", "key.savepoint.dashboard",
            75, "General");
        targetPing = registerKey("target_ping", "key.savepoint.target_ping",
            72, "Waypoints");
        selfPing = registerKey("self_ping", "key.savepoint.self_ping",
            74, "Waypoints");

        registered = true;
    }

    /**
     * Every mapping uses the shared CATEGORY. The subcategory string is kept only in the
     * KeybindInfo record and is never passed to the KeyMapping.
     */
    private static KeyMapping registerKey(String name, String translationKey, int defaultKey, String subcategory) {
        KeyMapping key = new KeyMapping(translationKey,
                defaultKey,
                CATEGORY);
        KeyMappingHelper.registerKeyMapping(key);
        ALL_KEYBINDS.add(key);
        // The record stores subcategory as category. Both lists get one entry per key, so they stay
        // in the same order.
        KEYBIND_INFO_LIST.add(new KeybindInfo(key, translationKey, name, subcategory));
        return key;
    }

    /**
     * The unmodifiable view is backed by the live list, so callers see keys added after they got
     * it but cannot change the list themselves.
     */
    public static List<KeyMapping> getAllKeybinds() {
        return Collections.unmodifiableList(ALL_KEYBINDS);
    }

    public static List<KeybindInfo> getKeybindInfoList() {
        return Collections.unmodifiableList(KEYBIND_INFO_LIST);
    }

    public static boolean isRegistered() {
        return registered;
    }
}

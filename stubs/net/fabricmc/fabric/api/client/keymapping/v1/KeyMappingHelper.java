package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;

/** Stand-in for Fabric's key mapping helper, not the real Fabric API: the host presses the registered mappings. */
public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() { }

    public static KeyMapping registerKeyMapping(KeyMapping key) {
        REGISTERED.add(key);
        return key;
    }

    public static List<KeyMapping> registered() { return Collections.unmodifiableList(REGISTERED); }
}

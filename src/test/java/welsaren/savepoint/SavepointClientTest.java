/*
 * Checks the client entrypoint end to end: the key and HUD registries after loading, separate
 * waypoints per world, the world id built from a server address, backups taken on leaving, and the
 * timed position save. Each test begins in a fresh world of its own.
 */
package welsaren.savepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;

import welsaren.savepoint.data.SavepointConfig;

class SavepointClientTest extends HostTest {

    @Test
    void loadingTheModRegistersTheKeysAndBothHudElements() {
        // Collects each registered key's name together with its default key code.
        Map<String, Integer> keys = new HashMap<>();
        for (KeyMapping key : KeyMappingHelper.registered()) {
            keys.put(key.getName(), key.getDefaultKey());
        }
        // Map equality requires exactly these three keys and no others.
        assertEquals(Map.of("key.savepoint.dashboard", 75, "key.savepoint.target_ping", 72, "key.savepoint.self_ping", 74), keys);
        assertEquals(Set.of("savepoint:coordinates_hud", "savepoint:waypoint_navigator"),
                HudElementRegistry.elements().keySet().stream().map(Object::toString).collect(Collectors.toSet()));
        assertTrue(run("key k").contains("screen: SAVEPOINT Dashboard"));
    }

    @Test
    void eachWorldKeepsItsOwnWaypoints() {
        // A waypoint is made in one world, and a different world then has none. Returning to the
        // first world loads it again.
        run("key j", "world Other" + worldName);
        assertTrue(world().getBookmarks().isEmpty());
        run("world " + worldName);
        assertEquals(1, world().getBookmarks().size());
    }

    @Test
    void aServerWorldIsNamedAfterItsAddress() {
        // The colon in the address becomes an underscore, in both the id and the file name.
        run("server Friends localhost:25565");
        assertEquals("localhost_25565", world().getWorldId());
        assertEquals("Friends", world().getWorldName());
        assertTrue(Files.exists(GAME_DIR.resolve("savepoint/worlds/localhost_25565.json")));
    }

    @Test
    void leavingBacksUpOnlyWhileAutoBackupIsOn() throws IOException {
        // Auto backup is on by default, so leaving writes one backup of this world.
        run("leave");
        assertEquals(1, backupsOf(worldName));
        run("world " + worldName);
        SavepointConfig.getInstance().setAutoBackup(false);
        // With it off, leaving again adds no further backup.
        run("leave");
        assertEquals(1, backupsOf(worldName));
    }

    @Test
    void thePositionIsSavedOncePerAutoSaveInterval() throws IOException {
        // 1199 ticks is one short of 60 seconds at 20 ticks each, so the file still holds the
        // initial 0.
        run("pos 100 70 -20 minecraft:the_nether", "tick 1199");
        assertEquals(0.0, worldFile().getAsJsonObject("sessionData").get("lastX").getAsDouble());
        run("tick");
        JsonObject session = worldFile().getAsJsonObject("sessionData");
        assertEquals(100.0, session.get("lastX").getAsDouble());
        assertEquals("minecraft:the_nether", session.get("lastDimension").getAsString());
    }

    static long backupsOf(String worldId) throws IOException {
        try (Stream<Path> files = Files.list(GAME_DIR.resolve("savepoint/backups"))) {
            // Counts files by the "id_backup_" prefix. The underscore after the id keeps T1 from
            // counting T10's backups.
            return files.filter(p -> p.getFileName().toString().startsWith(worldId + "_backup_")).count();
        }
    }
}

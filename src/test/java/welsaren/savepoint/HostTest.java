/*
 * Shared base for the tests. A static block creates one temporary game directory and one
 * ExampleHost for the whole run. Before each test it leaves any world, resets the settings and HUD
 * visibility, and joins a new world named T1, T2 and so on. run sends lines to the host and joins
 * their output, and click reads the screen dump to find a widget. world and worldFile return the
 * current world's data in memory and on disk.
 */
package welsaren.savepoint;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.ExampleHost;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;

import welsaren.savepoint.data.SavepointConfig;
import welsaren.savepoint.data.SavepointDataManager;
import welsaren.savepoint.data.WorldData;

/**
 * Loads the mod once, through fabric.mod.json as the example does, into a fresh game directory,
 * and starts every test in a world of its own with the default settings.
 */
abstract class HostTest {
    static final Path GAME_DIR;
    static final ExampleHost HOST;
    /**
     * Keeps growing across all tests, so each test gets a world name that no earlier test used.
     */
    private static int worldCount = 0;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("savepoint-test");
            HOST = new ExampleHost(GAME_DIR);
        } catch (Exception e) {
            // Failing here makes every test class that extends this one fail to load.
            throw new ExceptionInInitializerError(e);
        }
    }

    String worldName;

    @BeforeEach
    void joinFreshWorld() {
        // Leaving runs under the previous test's settings, since they are only reset afterwards.
        run("leave");
        SavepointConfig.getInstance().resetDefaults();
        Minecraft.getInstance().gui.hud.setHidden(false);
        worldName = "T" + (++worldCount);
        run("world " + worldName);
    }

    static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(HOST.run(line));
        }
        return out.toString();
    }

    /** Draws the open screen and clicks the middle of the first widget with this label, as a player would. */
    static String click(String label) {
        String screen = run("screen");
        // Matches a dump line of the form "x,y [label] WxH". The label is quoted so that regex
        // characters in it match literally, and MULTILINE lets ^ and $ match at each line.
        Matcher m = Pattern.compile("^(-?\\d+),(-?\\d+) \\[" + Pattern.quote(label) + "\\] (\\d+)x(\\d+)$", Pattern.MULTILINE).matcher(screen);
        assertTrue(m.find(), "no [" + label + "] on screen:\n" + screen);
        // Clicks the widget's centre: for 16,236 with size 100x20, the click goes to 66,246.
        int x = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2;
        int y = Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2;
        return run("click " + x + " " + y);
    }

    static WorldData world() {
        return SavepointDataManager.getInstance().getCurrentWorldData();
    }

    static JsonObject readJson(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    JsonObject worldFile() throws IOException {
        // Reads the file from disk, so it shows what was saved rather than the in-memory state.
        return readJson(GAME_DIR.resolve("savepoint/worlds/" + worldName + ".json"));
    }
}

/*
 * Holds HUD and general settings in one process-wide instance, which getInstance() creates lazily
 * and fills from savepoint/config.json under the game directory. Settings go to and from disk as a
 * flat JSON object. toJson writes every field, while fromJson overwrites only keys that are
 * present and non-null, so absent keys keep their current values. A missing file is created from
 * the current values, and saving writes a temp file that is then moved over the target. The static
 * LOCK guards the instance and the game directory, and each instance's own monitor guards its
 * fields. setGameDirectory must run before the first getInstance() call to change which file that
 * first load reads.
 */
package welsaren.savepoint.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration container for all mod settings.
 * Handles loading and saving configuration to JSON files.
 */
public class SavepointConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(SavepointConfig.class);
    /**
     * Pretty printing makes the saved file indented, one key per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final String CONFIG_DIRECTORY_NAME = "savepoint";
    public static final String CONFIG_FILE_NAME = "config.json";

    /**
     * Guards only the static instance and gameDirectory. Per-instance fields are guarded by
     * synchronized methods on the instance itself.
     */
    private static final Object LOCK = new Object();
    private static SavepointConfig instance;
    /**
     * Until setGameDirectory is called, paths resolve against the process working directory.
     */
    private static Path gameDirectory = Path.of(".");

    // HUD settings
    private boolean hudEnabled = true;
    private boolean hudShowCoords = true;
    private boolean hudShowWaypoint = true;
    private boolean hudShowObjective = true;
    private boolean hudShowReminder = true;
    private int hudX = 5;
    private int hudY = 5;
    private String hudPosition = "TOP_LEFT";

    // General settings
    private int maxBackups = 5;
    private boolean autoBackup = true;
    private int autoSaveIntervalSeconds = 60;
    private boolean showWelcomeBack = true;
    private boolean screenshotOnBookmark = false;
    private String dateFormat = "yyyy-MM-dd HH:mm";

    /**
     * Loading runs while LOCK is held, so concurrent first callers wait for the file read and all
     * receive the same loaded instance. load() takes the instance monitor and then re-enters LOCK
     * through getConfigFilePath; this works because Java monitors are reentrant.
     */
    public static SavepointConfig getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SavepointConfig();
                instance.load();
            }
            return instance;
        }
    }

    /**
     * A null argument is ignored, so the instance can never be reset to null this way. The new
     * instance is neither loaded nor saved here.
     */
    public static void setInstance(SavepointConfig config) {
        synchronized (LOCK) {
            if (config != null) {
                instance = config;
            }
        }
    }

    /**
     * Does not reload the current instance; only later load() and save() calls without a path pick
     * up the new directory.
     */
    public static void setGameDirectory(Path dir) {
        synchronized (LOCK) {
            if (dir != null) {
                gameDirectory = dir;
            }
        }
    }

    public static Path getGameDirectory() {
        synchronized (LOCK) {
            return gameDirectory;
        }
    }

    /**
     * Example: with game directory /game this returns /game/savepoint/config.json.
     */
    public static Path getConfigFilePath() {
        synchronized (LOCK) {
            return gameDirectory.resolve(CONFIG_DIRECTORY_NAME).resolve(CONFIG_FILE_NAME);
        }
    }

    /**
     * Null string fields are written as their default values, so a saved file never contains null
     * for hudPosition or dateFormat.
     */
    public synchronized JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("hudEnabled", hudEnabled);
        json.addProperty("hudShowCoords", hudShowCoords);
        json.addProperty("hudShowWaypoint", hudShowWaypoint);
        json.addProperty("hudShowObjective", hudShowObjective);
        json.addProperty("hudShowReminder", hudShowReminder);
        json.addProperty("hudX", hudX);
        json.addProperty("hudY", hudY);
        json.addProperty("hudPosition", hudPosition != null ? hudPosition : "TOP_LEFT");
        json.addProperty("maxBackups", maxBackups);
        json.addProperty("autoBackup", autoBackup);
        json.addProperty("autoSaveIntervalSeconds", autoSaveIntervalSeconds);
        json.addProperty("showWelcomeBack", showWelcomeBack);
        json.addProperty("screenshotOnBookmark", screenshotOnBookmark);
        json.addProperty("dateFormat", dateFormat != null ? dateFormat : "yyyy-MM-dd HH:mm");
        return json;
    }

    /**
     * Partial update: each key is applied only if present and non-null. A value of the wrong type
     * makes getAsBoolean or getAsInt throw, and any keys handled before it have already been
     * applied by then.
     */
    public synchronized void fromJson(JsonObject json) {
        if (json == null) return;
        if (json.has("hudEnabled") && !json.get("hudEnabled").isJsonNull()) hudEnabled = json.get("hudEnabled").getAsBoolean();
        if (json.has("hudShowCoords") && !json.get("hudShowCoords").isJsonNull()) hudShowCoords = json.get("hudShowCoords").getAsBoolean();
        if (json.has("hudShowWaypoint") && !json.get("hudShowWaypoint").isJsonNull()) hudShowWaypoint = json.get("hudShowWaypoint").getAsBoolean();
        if (json.has("hudShowObjective") && !json.get("hudShowObjective").isJsonNull()) hudShowObjective = json.get("hudShowObjective").getAsBoolean();
        if (json.has("hudShowReminder") && !json.get("hudShowReminder").isJsonNull()) hudShowReminder = json.get("hudShowReminder").getAsBoolean();
        if (json.has("hudX") && !json.get("hudX").isJsonNull()) hudX = json.get("hudX").getAsInt();
        if (json.has("hudY") && !json.get("hudY").isJsonNull()) hudY = json.get("hudY").getAsInt();
        if (json.has("hudPosition") && !json.get("hudPosition").isJsonNull()) hudPosition = json.get("hudPosition").getAsString();
        // Clamped to at least 0, so for example -3 becomes 0.
        if (json.has("maxBackups") && !json.get("maxBackups").isJsonNull()) maxBackups = Math.max(0, json.get("maxBackups").getAsInt());
        if (json.has("autoBackup") && !json.get("autoBackup").isJsonNull()) autoBackup = json.get("autoBackup").getAsBoolean();
        // Clamped to at least 5 seconds: 2 becomes 5, while 120 stays 120.
        if (json.has("autoSaveIntervalSeconds") && !json.get("autoSaveIntervalSeconds").isJsonNull()) autoSaveIntervalSeconds = Math.max(5, json.get("autoSaveIntervalSeconds").getAsInt());
        if (json.has("showWelcomeBack") && !json.get("showWelcomeBack").isJsonNull()) showWelcomeBack = json.get("showWelcomeBack").getAsBoolean();
        if (json.has("screenshotOnBookmark") && !json.get("screenshotOnBookmark").isJsonNull()) screenshotOnBookmark = json.get("screenshotOnBookmark").getAsBoolean();
        if (json.has("dateFormat") && !json.get("dateFormat").isJsonNull()) dateFormat = json.get("dateFormat").getAsString();
    }

    /**
     * Builds a detached instance from the field defaults with the JSON laid over it; a null
     * argument gives all defaults. Nothing is read from disk, and the result does not become the
     * shared instance.
     */
    public static SavepointConfig fromJsonObject(JsonObject json) {
        SavepointConfig config = new SavepointConfig();
        if (json != null) config.fromJson(json);
        return config;
    }

    /**
     * Resolves the path at call time, so it follows the current game directory.
     */
    public synchronized void load() {
        load(getConfigFilePath());
    }

    /**
     * Outcomes: a null path is only logged; a missing file is created from the current values; a
     * JSON value that is not an object, such as an array, leaves every field unchanged; and read
     * or parse errors are logged and swallowed.
     */
    public synchronized void load(Path path) {
        if (path == null) { LOGGER.warn("Cannot load config from null path"); return; }
        if (!Files.exists(path)) {
            LOGGER.info("Config file not found at {}, saving default configuration", path);
            // For an instance that was just constructed, the current values are the defaults, so
            // this writes a default config file.
            save(path);
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (element != null && element.isJsonObject()) {
                fromJson(element.getAsJsonObject());
                LOGGER.info("Loaded SAVEPOINT configuration from {}", path);
            } else {
                LOGGER.warn("Config file at {} is not a valid JSON object, loading defaults", path);
            }
        } catch (Exception e) {
            // Catches Exception rather than IOException because JsonParser and the getAs methods
            // throw unchecked exceptions on malformed or mistyped content.
            LOGGER.error("Failed to load SAVEPOINT configuration from {}: {}", path, e.getMessage(), e);
        }
    }

    public synchronized void save() {
        save(getConfigFilePath());
    }

    /**
     * Writes to a temp file and moves it into place, so the target file is replaced whole. Any
     * IOException, including one from a filesystem that cannot do an atomic move, is logged, and
     * the target file is not replaced.
     */
    public synchronized void save(Path path) {
        if (path == null) { LOGGER.warn("Cannot save config to null path"); return; }
        try {
            Path parent = path.getParent();
            if (parent != null && !Files.exists(parent)) Files.createDirectories(parent);
            // Example: config.json gets config.json.tmp in the same directory. Keeping the temp
            // file beside the target puts both on the same filesystem for the move.
            Path tempFile = path.resolveSibling(path.getFileName().toString() + ".tmp");
            try (BufferedWriter writer = Files.newBufferedWriter(tempFile, StandardCharsets.UTF_8)) {
                // toJson is also synchronized on this instance and simply re-enters the monitor
                // this method already holds.
                GSON.toJson(toJson(), writer);
                writer.flush();
            }
            Files.move(tempFile, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            LOGGER.debug("Successfully saved SAVEPOINT configuration to {}", path);
        } catch (IOException e) {
            LOGGER.error("Failed to save SAVEPOINT configuration to {}: {}", path, e.getMessage(), e);
        }
    }

    /**
     * Mirrors the field initializers and does not save; any change to a default must be made here
     * as well.
     */
    public synchronized void resetDefaults() {
        hudEnabled = true; hudShowCoords = true; hudShowWaypoint = true; hudShowObjective = true; hudShowReminder = true;
        hudX = 5; hudY = 5; hudPosition = "TOP_LEFT";
        maxBackups = 5; autoBackup = true; autoSaveIntervalSeconds = 60;
        showWelcomeBack = true; screenshotOnBookmark = false; dateFormat = "yyyy-MM-dd HH:mm";
    }

    public synchronized boolean isHudEnabled() { return hudEnabled; }
    public synchronized void setHudEnabled(boolean hudEnabled) { this.hudEnabled = hudEnabled; }
    public synchronized boolean isHudShowCoords() { return hudShowCoords; }
    public synchronized void setHudShowCoords(boolean hudShowCoords) { this.hudShowCoords = hudShowCoords; }
    public synchronized boolean isHudShowWaypoint() { return hudShowWaypoint; }
    public synchronized void setHudShowWaypoint(boolean hudShowWaypoint) { this.hudShowWaypoint = hudShowWaypoint; }
    public synchronized boolean isHudShowObjective() { return hudShowObjective; }
    public synchronized void setHudShowObjective(boolean hudShowObjective) { this.hudShowObjective = hudShowObjective; }
    public synchronized boolean isHudShowReminder() { return hudShowReminder; }
    public synchronized void setHudShowReminder(boolean hudShowReminder) { this.hudShowReminder = hudShowReminder; }
    public synchronized int getHudX() { return hudX; }
    public synchronized void setHudX(int hudX) { this.hudX = hudX; }
    public synchronized int getHudY() { return hudY; }
    public synchronized void setHudY(int hudY) { this.hudY = hudY; }
    public synchronized String getHudPosition() { return hudPosition; }
    /**
     * A null or blank value falls back to TOP_LEFT, matching the default that toJson writes.
     */
    public synchronized void setHudPosition(String hudPosition) { this.hudPosition = hudPosition != null && !hudPosition.isBlank() ? hudPosition : "TOP_LEFT"; }
    public synchronized int getMaxBackups() { return maxBackups; }
    /**
     * Uses the same lower bound of 0 as fromJson.
     */
    public synchronized void setMaxBackups(int maxBackups) { this.maxBackups = Math.max(0, maxBackups); }
    public synchronized boolean isAutoBackup() { return autoBackup; }
    public synchronized void setAutoBackup(boolean autoBackup) { this.autoBackup = autoBackup; }
    public synchronized int getAutoSaveIntervalSeconds() { return autoSaveIntervalSeconds; }
    /**
     * Uses the same 5-second minimum as fromJson.
     */
    public synchronized void setAutoSaveIntervalSeconds(int autoSaveIntervalSeconds) { this.autoSaveIntervalSeconds = Math.max(5, autoSaveIntervalSeconds); }
    public synchronized boolean isShowWelcomeBack() { return showWelcomeBack; }
    public synchronized void setShowWelcomeBack(boolean showWelcomeBack) { this.showWelcomeBack = showWelcomeBack; }
    public synchronized boolean isScreenshotOnBookmark() { return screenshotOnBookmark; }
    public synchronized void setScreenshotOnBookmark(boolean screenshotOnBookmark) { this.screenshotOnBookmark = screenshotOnBookmark; }
    public synchronized String getDateFormat() { return dateFormat; }
    /**
     * Only null and blank values are replaced; the string is not checked as a date pattern.
     */
    public synchronized void setDateFormat(String dateFormat) { this.dateFormat = dateFormat != null && !dateFormat.isBlank() ? dateFormat : "yyyy-MM-dd HH:mm"; }

    @Override
    public synchronized String toString() {
        return "SavepointConfig{hudEnabled=" + hudEnabled + ", hudShowCoords=" + hudShowCoords
                + ", hudShowWaypoint=" + hudShowWaypoint + ", hudShowObjective=" + hudShowObjective
                + ", hudShowReminder=" + hudShowReminder + ", hudX=" + hudX + ", hudY=" + hudY
                + ", hudPosition='" + hudPosition + "', maxBackups=" + maxBackups
                + ", autoBackup=" + autoBackup + ", autoSaveIntervalSeconds=" + autoSaveIntervalSeconds
                + ", showWelcomeBack=" + showWelcomeBack + ", screenshotOnBookmark=" + screenshotOnBookmark
                + ", dateFormat='" + dateFormat + "'}";
    }

    /**
     * Compares all fourteen settings. The getClass check means an instance of a subclass never
     * equals a plain SavepointConfig.
     */
    @Override
    public synchronized boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SavepointConfig that = (SavepointConfig) o;
        return hudEnabled == that.hudEnabled && hudShowCoords == that.hudShowCoords
                && hudShowWaypoint == that.hudShowWaypoint && hudShowObjective == that.hudShowObjective
                && hudShowReminder == that.hudShowReminder && hudX == that.hudX && hudY == that.hudY
                && maxBackups == that.maxBackups && autoBackup == that.autoBackup
                && autoSaveIntervalSeconds == that.autoSaveIntervalSeconds
                && showWelcomeBack == that.showWelcomeBack && screenshotOnBookmark == that.screenshotOnBookmark
                && Objects.equals(hudPosition, that.hudPosition) && Objects.equals(dateFormat, that.dateFormat);
    }

    /**
     * Hashes the same fourteen fields that equals compares, so equal configs hash alike. Any new
     * field must be added to both methods.
     */
    @Override
    public synchronized int hashCode() {
        return Objects.hash(hudEnabled, hudShowCoords, hudShowWaypoint, hudShowObjective, hudShowReminder,
                hudX, hudY, hudPosition, maxBackups, autoBackup, autoSaveIntervalSeconds,
                showWelcomeBack, screenshotOnBookmark, dateFormat);
    }
}

/*
 * Keeps one world's WorldData in memory and mirrors it to JSON files under the base directory's
 * savepoint folder: worlds holds the live copy, backups and exports hold timestamped copies.
 * getInstance creates the shared instance on first use and at once loads or creates the default
 * world file. Callers switch worlds with setCurrentWorldId or loadWorldData, change the data, then
 * persist with saveWorldData; updateSessionPosition and importData save by themselves. Loading,
 * saving, backup, export and import are synchronized on the instance, so they do not interleave on
 * one manager.
 */
package welsaren.savepoint.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SavepointDataManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SavepointDataManager.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DATA_DIR = "savepoint";
    private static final String WORLDS_DIR = "worlds";
    private static final String BACKUPS_DIR = "backups";
    private static final String EXPORTS_DIR = "exports";

    /**
     * One static monitor guards the singleton; the instance's fields are guarded by the instance
     * itself, which the synchronized methods and the getters and setters below all lock.
     */
    private static final Object LOCK = new Object();
    private static SavepointDataManager instance;

    /**
     * Relative to the process working directory until setBaseDirectory or setGameDirectory
     * supplies another path.
     */
    private Path baseDirectory = Path.of(".");
    private WorldData currentWorldData;
    private String activeWorldId = "default";
    private String activeWorldName = "Current World";

    public SavepointDataManager() {
        this.currentWorldData = createDefaultWorldData(activeWorldId, activeWorldName);
    }

    /**
     * The first call loads before any caller can set a base directory on this instance, so that
     * load reads or creates savepoint/worlds/default.json under the working directory; setInstance
     * skips this load.
     */
    public static SavepointDataManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SavepointDataManager();
                instance.loadWorldData(instance.activeWorldId, instance.activeWorldName);
            }
            return instance;
        }
    }

    public static void setInstance(SavepointDataManager manager) {
        synchronized (LOCK) {
            instance = manager;
        }
    }

    public void setBaseDirectory(Path dir) {
        synchronized (this) {
            if (dir != null) {
                this.baseDirectory = dir;
            }
        }
    }

    /**
     * Also passes the same path, null included, to SavepointConfig; only the local update ignores
     * null.
     */
    public void setGameDirectory(Path dir) {
        setBaseDirectory(dir);
        SavepointConfig.setGameDirectory(dir);
    }

    public synchronized void setCurrentWorldId(String id, String name) {
        loadWorldData(id, name);
    }

    /**
     * Saves first, then drops the data; a later getCurrentWorldData builds an empty default for
     * the remembered id instead of rereading the file.
     */
    public synchronized void unloadWorldData() {
        saveWorldData();
        this.currentWorldData = null;
    }

    public synchronized void markDirty() {
    }

    public Path getBaseDirectory() {
        synchronized (this) {
            return baseDirectory;
        }
    }

    /**
     * Never returns null: after unloadWorldData this creates an unsaved default with the active id
     * and name.
     */
    public WorldData getCurrentWorldData() {
        synchronized (this) {
            if (currentWorldData == null) {
                currentWorldData = createDefaultWorldData(activeWorldId, activeWorldName);
            }
            return currentWorldData;
        }
    }

    /**
     * Adopting the data's id and name keeps later loads and default rebuilds aimed at the file
     * saveWorldData writes, since saving takes the path from the data's own id.
     */
    public void setCurrentWorldData(WorldData data) {
        synchronized (this) {
            if (data != null) {
                this.currentWorldData = data;
                this.activeWorldId = data.getWorldId();
                this.activeWorldName = data.getWorldName();
            }
        }
    }

    /**
     * Example: id "My World:1" becomes savepoint/worlds/My_World_1.json under the base directory;
     * a null or blank id maps to default.json.
     */
    public Path getWorldFilePath(String worldId) {
        String safeName = (worldId == null || worldId.isBlank()) ? "default" : sanitizeFileName(worldId);
        return baseDirectory.resolve(DATA_DIR).resolve(WORLDS_DIR).resolve(safeName + ".json");
    }

    /**
     * Blank arguments keep the previously active id or name. An existing file is parsed and
     * returned; a missing file, or one moved aside after failing to parse, is replaced by a
     * default that is written at once, without checking whether that save worked.
     */
    public synchronized WorldData loadWorldData(String worldId, String worldName) {
        if (worldId != null && !worldId.isBlank()) {
            this.activeWorldId = worldId;
        }
        if (worldName != null && !worldName.isBlank()) {
            this.activeWorldName = worldName;
        }

        Path worldFile = getWorldFilePath(activeWorldId);
        if (Files.exists(worldFile)) {
            try (BufferedReader reader = Files.newBufferedReader(worldFile, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                currentWorldData = WorldData.fromJson(json);
                // A stored blank name falls back to the active name, in memory only until the next
                // save.
                if (currentWorldData.getWorldName() == null || currentWorldData.getWorldName().isBlank()) {
                    currentWorldData.setWorldName(activeWorldName);
                }
                LOGGER.info("Loaded SAVEPOINT world data for world '{}' ({})", activeWorldName, activeWorldId);
                return currentWorldData;
            } catch (Exception e) {
                // An unreadable file is moved aside to "<name>.json.corrupt", keeping its bookmarks,
                // and falls through to a fresh default that is saved in its place. If it cannot be
                // moved, the default is not saved over it here.
                LOGGER.error("Failed to load world data from {}: {}", worldFile, e.getMessage(), e);
                try {
                    Files.move(worldFile, worldFile.resolveSibling(worldFile.getFileName() + ".corrupt"), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException moveError) {
                    currentWorldData = createDefaultWorldData(activeWorldId, activeWorldName);
                    return currentWorldData;
                }
            }
        }

        currentWorldData = createDefaultWorldData(activeWorldId, activeWorldName);
        saveWorldData();
        return currentWorldData;
    }

    public synchronized boolean saveWorldData() {
        if (currentWorldData == null) return false;

        // The path comes from the data's own id, so data set through setCurrentWorldData or taken
        // whole from an import saves under that id, not under activeWorldId.
        Path worldFile = getWorldFilePath(currentWorldData.getWorldId());
        try {
            Path parent = worldFile.getParent();
            if (parent != null && !Files.exists(parent)) {
                Files.createDirectories(parent);
            }

            // Save using atomic write (tmp file + atomic move)
            Path tempFile = worldFile.resolveSibling(worldFile.getFileName().toString() + ".tmp");
            try (BufferedWriter writer = Files.newBufferedWriter(tempFile, StandardCharsets.UTF_8)) {
                GSON.toJson(currentWorldData.toJson(), writer);
                writer.flush();
            }
            // The temporary file sits beside the target so the atomic move stays in one directory;
            // if the file system cannot move atomically, the resulting IOException is caught,
            // false is returned and the previous file is not replaced.
            Files.move(tempFile, worldFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            LOGGER.debug("Saved SAVEPOINT world data to {}", worldFile);
            return true;
        } catch (IOException e) {
            LOGGER.error("Failed to save world data to {}: {}", worldFile, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Saves the live file first, ignoring whether that worked, then writes a separate copy named
     * <id>_backup_yyyyMMdd_HHmmss.json; with second precision, two backups in the same second
     * share one name and the later overwrites the earlier.
     */
    public synchronized boolean createBackup() {
        if (currentWorldData == null) return false;
        saveWorldData();

        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String safeName = sanitizeFileName(currentWorldData.getWorldId());
        Path backupDir = baseDirectory.resolve(DATA_DIR).resolve(BACKUPS_DIR);
        Path backupFile = backupDir.resolve(safeName + "_backup_" + timestamp + ".json");

        try {
            if (!Files.exists(backupDir)) {
                Files.createDirectories(backupDir);
            }
            try (BufferedWriter writer = Files.newBufferedWriter(backupFile, StandardCharsets.UTF_8)) {
                GSON.toJson(currentWorldData.toJson(), writer);
                writer.flush();
            }

            int maxBackups = SavepointConfig.getInstance().getMaxBackups();
            // A limit of zero or less keeps every backup.
            if (maxBackups > 0) {
                pruneBackups(backupDir, safeName, maxBackups);
            }
            LOGGER.info("Created SAVEPOINT backup at {}", backupFile);
            return true;
        } catch (IOException e) {
            LOGGER.error("Failed to create backup at {}: {}", backupFile, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Sorts this world's backups newest first by modification time and deletes all past the first
     * maxBackups; for example seven files with a limit of five lose the two oldest, at indices
     * five and six. An unreadable time compares as equal, and failures are only logged, so
     * createBackup still returns true.
     */
    private void pruneBackups(Path backupDir, String safeName, int maxBackups) {
        try (Stream<Path> listing = Files.list(backupDir)) {
            List<Path> files = listing
                    .filter(p -> p.getFileName().toString().startsWith(safeName + "_backup_"))
                    .sorted((p1, p2) -> {
                        try {
                            return Files.getLastModifiedTime(p2).compareTo(Files.getLastModifiedTime(p1));
                        } catch (IOException e) {
                            return 0;
                        }
                    }).toList();

            if (files.size() > maxBackups) {
                for (int i = maxBackups; i < files.size(); i++) {
                    Files.deleteIfExists(files.get(i));
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to prune old backups: {}", e.getMessage());
        }
    }

    /**
     * Writes a copy named after the world name, or the id when the name is blank, and returns its
     * path, or null when there is no data or writing fails; it writes directly, with no temporary
     * file and no prior save.
     */
    public synchronized Path exportData() {
        if (currentWorldData == null) return null;

        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String safeName = sanitizeFileName(currentWorldData.getWorldName().isBlank() ? currentWorldData.getWorldId() : currentWorldData.getWorldName());
        Path exportDir = baseDirectory.resolve(DATA_DIR).resolve(EXPORTS_DIR);
        Path exportFile = exportDir.resolve("savepoint_export_" + safeName + "_" + timestamp + ".json");

        try {
            if (!Files.exists(exportDir)) {
                Files.createDirectories(exportDir);
            }
            try (BufferedWriter writer = Files.newBufferedWriter(exportFile, StandardCharsets.UTF_8)) {
                GSON.toJson(currentWorldData.toJson(), writer);
                writer.flush();
            }
            LOGGER.info("Exported SAVEPOINT data to {}", exportFile);
            return exportFile;
        } catch (IOException e) {
            LOGGER.error("Failed to export data to {}: {}", exportFile, e.getMessage(), e);
            return null;
        }
    }

    /**
     * A null or missing path gives false, and so does any parse failure, including JSON whose top
     * level is not an object. The save result is not checked, so true means only that the data
     * changed in memory.
     */
    public synchronized boolean importData(Path importFile) {
        if (importFile == null || !Files.exists(importFile)) return false;
        try (BufferedReader reader = Files.newBufferedReader(importFile, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            WorldData importedData = WorldData.fromJson(json);
            
            // With no current data, take the import as is. Otherwise merge bookmarks.
            if (currentWorldData == null) {
                currentWorldData = importedData;
            } else {
                // Each imported bookmark replaces any current one with the same id and goes to the
                // top, so importing [A, B] leaves the list starting B, A. The import's name and
                // session data are not merged.
                for (Bookmark b : importedData.getBookmarks()) {
                    currentWorldData.addBookmark(b);
                }
            }
            saveWorldData();
            LOGGER.info("Successfully merged data from {}", importFile);
            return true;
        } catch (Exception e) {
            LOGGER.error("Failed to import data from {}: {}", importFile, e.getMessage(), e);
            return false;
        }
    }

    /**
     * getCurrentWorldData supplies a target even after an unload, and each call writes the world
     * file to disk.
     */
    public synchronized void updateSessionPosition(double x, double y, double z, String dimension) {
        WorldData data = getCurrentWorldData();
        if (data.getSessionData() == null) {
            data.setSessionData(new SessionData());
        }
        data.getSessionData().updatePosition(x, y, z, dimension);
        saveWorldData();
    }

    /**
     * WorldData's constructor already gives it a session; this replaces it with a fresh one
     * stamped with the same id.
     */
    private WorldData createDefaultWorldData(String worldId, String worldName) {
        WorldData data = new WorldData(worldId, worldName);
        SessionData session = new SessionData();
        session.setWorldId(worldId);
        data.setSessionData(session);
        return data;
    }

    /**
     * Each character outside letters, digits, dot, underscore and hyphen becomes an underscore, so
     * "a/b c" turns into "a_b_c"; null or blank gives "unnamed", whereas getWorldFilePath maps a
     * blank id to "default" before reaching here.
     */
    private static String sanitizeFileName(String input) {
        if (input == null || input.isBlank()) return "unnamed";
        return input.replaceAll("[^a-zA-Z0-9._-]", "_");
    }
}

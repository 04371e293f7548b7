/*
 * Holds one world's identity, its bookmark list and its session, and converts them to and from the
 * JSON the manager uses for files, backups, exports and imports. A new instance gets a random UUID
 * id and a session stamped with it; fromJson and the two-argument constructor replace the id and
 * restamp the session, though setWorldId alone does not. addBookmark keeps the list unique by id
 * with the newest at the top, and searchAll filters it by text.
 */
package welsaren.savepoint.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class WorldData {
    /**
     * toJson always writes this value, whatever version was read into the field.
     */
    public static final int CURRENT_SCHEMA_VERSION = 1;

    private String worldId = UUID.randomUUID().toString();
    private String worldName = "";
    private int schemaVersion = CURRENT_SCHEMA_VERSION;
    private List<Bookmark> bookmarks = new ArrayList<>();
    private SessionData sessionData = new SessionData();

    /**
     * getWaypoints and getBookmarks return the same list; for a blank query it is the world's live
     * bookmark list, not a copy.
     */
    public static class SearchResults {
        private final String query;
        private final List<Bookmark> waypoints;

        public SearchResults(String query, List<Bookmark> waypoints) {
            this.query = query != null ? query : "";
            this.waypoints = waypoints != null ? waypoints : new ArrayList<>();
        }

        public String getQuery() { return query; }
        public List<Bookmark> getWaypoints() { return waypoints; }
        public List<Bookmark> getBookmarks() { return waypoints; }
        public int getTotalCount() { return waypoints.size(); }
        public boolean isEmpty() { return waypoints.isEmpty(); }
    }

    public WorldData() {
        this.sessionData.setWorldId(worldId);
    }

    /**
     * this() first assigns a throwaway random id and session stamp, which the following lines
     * overwrite; a null id gets a fresh UUID.
     */
    public WorldData(String worldId, String worldName) {
        this();
        this.worldId = worldId != null ? worldId : UUID.randomUUID().toString();
        this.worldName = worldName != null ? worldName : "";
        this.sessionData.setWorldId(this.worldId);
    }

    public String generateId() {
        return UUID.randomUUID().toString();
    }

    public String getWorldId() { return worldId; }
    public void setWorldId(String worldId) { this.worldId = worldId != null ? worldId : UUID.randomUUID().toString(); }

    public String getWorldName() { return worldName != null ? worldName : ""; }
    public void setWorldName(String worldName) { this.worldName = worldName != null ? worldName : ""; }

    public int getSchemaVersion() { return schemaVersion; }
    public void setSchemaVersion(int schemaVersion) { this.schemaVersion = schemaVersion; }

    public List<Bookmark> getBookmarks() {
        if (bookmarks == null) {
            bookmarks = new ArrayList<>();
        }
        return bookmarks;
    }
    public void setBookmarks(List<Bookmark> bookmarks) {
        // Copies the given list, so later changes to the caller's list do not reach this world.
        this.bookmarks = bookmarks != null ? new ArrayList<>(bookmarks) : new ArrayList<>();
    }

    /**
     * Example: with [A, B], adding B2 whose id matches B gives [B2, A]. Bookmarks with null ids
     * match one another, so a second null-id bookmark replaces the first.
     */
    public void addBookmark(Bookmark bookmark) {
        if (bookmark == null) return;
        if (this.bookmarks == null) {
            this.bookmarks = new ArrayList<>();
        }
        this.bookmarks.removeIf(b -> Objects.equals(b.getId(), bookmark.getId()));
        this.bookmarks.add(0, bookmark); // Add to the top of the list
    }

    /**
     * Removes every bookmark with that id and reports whether any was removed.
     */
    public boolean removeBookmark(String id) {
        if (id == null || this.bookmarks == null) return false;
        return this.bookmarks.removeIf(b -> Objects.equals(b.getId(), id));
    }

    public Bookmark findBookmarkById(String id) {
        if (id == null || this.bookmarks == null) return null;
        for (Bookmark b : this.bookmarks) {
            if (Objects.equals(b.getId(), id)) {
                return b;
            }
        }
        return null;
    }

    public SessionData getSessionData() {
        if (sessionData == null) {
            sessionData = new SessionData();
            sessionData.setWorldId(worldId);
        }
        return sessionData;
    }

    public void setSessionData(SessionData sessionData) {
        // A null argument yields a session whose world id is empty, not this world's id.
        this.sessionData = sessionData != null ? sessionData : new SessionData();
    }

    /**
     * Matching is a case-insensitive substring test over title, note and dimension; the trimmed
     * query is used for matching, while the results keep the query as given. Example: " Cave "
     * matches the title "Big cave".
     */
    public SearchResults searchAll(String query) {
        if (query == null || query.isBlank()) {
            return new SearchResults("", getBookmarks());
        }

        String q = query.trim().toLowerCase();
        List<Bookmark> matched = new ArrayList<>();
        for (Bookmark b : getBookmarks()) {
            boolean matchTitle = b.getTitle() != null && b.getTitle().toLowerCase().contains(q);
            boolean matchNote = b.getNote() != null && b.getNote().toLowerCase().contains(q);
            boolean matchDim = b.getDimension() != null && b.getDimension().toLowerCase().contains(q);
            if (matchTitle || matchNote || matchDim) {
                matched.add(b);
            }
        }
        return new SearchResults(query, matched);
    }

    /**
     * The bookmark array is always written, possibly empty, while session data is left out only if
     * the field is null.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("worldId", worldId);
        json.addProperty("worldName", worldName);
        json.addProperty("schemaVersion", CURRENT_SCHEMA_VERSION);

        JsonArray bmArr = new JsonArray();
        for (Bookmark b : getBookmarks()) {
            bmArr.add(b.toJson());
        }
        json.add("bookmarks", bmArr);

        if (sessionData != null) {
            json.add("sessionData", sessionData.toJson());
        }
        return json;
    }

    /**
     * Missing keys keep the defaults of a new instance, including a random id; non-object entries
     * in the bookmarks array are dropped, and a session object, when present, replaces the stamped
     * default entirely.
     */
    public static WorldData fromJson(JsonObject json) {
        if (json == null) return new WorldData();
        WorldData data = new WorldData();
        if (json.has("worldId")) data.setWorldId(json.get("worldId").getAsString());
        // A file without its own session object gets a session stamped with the id read here.
        data.sessionData.setWorldId(data.worldId);
        if (json.has("worldName")) data.setWorldName(json.get("worldName").getAsString());
        if (json.has("schemaVersion")) data.setSchemaVersion(json.get("schemaVersion").getAsInt());

        if (json.has("bookmarks") && json.get("bookmarks").isJsonArray()) {
            List<Bookmark> list = new ArrayList<>();
            for (JsonElement el : json.getAsJsonArray("bookmarks")) {
                if (el.isJsonObject()) {
                    list.add(Bookmark.fromJson(el.getAsJsonObject()));
                }
            }
            data.setBookmarks(list);
        }

        if (json.has("sessionData") && json.get("sessionData").isJsonObject()) {
            data.setSessionData(SessionData.fromJson(json.getAsJsonObject("sessionData")));
        }
        return data;
    }
}

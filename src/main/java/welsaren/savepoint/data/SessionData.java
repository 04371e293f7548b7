/*
 * Holds a player's last position, dimension, pinned waypoint, reminder and play time for one
 * world, and converts them to and from the JSON object that WorldData nests in its own. String
 * fields are kept non-null: the constructors and setters swap null for a default and the getters
 * guard again, so callers can use the values without null checks.
 */
package welsaren.savepoint.data;

import com.google.gson.JsonObject;

import java.util.Objects;

public class SessionData {
    private double lastX;
    private double lastY;
    private double lastZ;
    private String lastDimension;
    private String pinnedWaypointId;
    private String personalReminder;
    /**
     * Epoch milliseconds, as produced by System.currentTimeMillis.
     */
    private long lastPlayedAt;
    private String worldId;

    /**
     * A fresh session starts at 0, 64, 0 in minecraft:overworld, stamped with the current time.
     */
    public SessionData() {
        this.lastX = 0.0;
        this.lastY = 64.0;
        this.lastZ = 0.0;
        this.lastDimension = "minecraft:overworld";
        this.pinnedWaypointId = "";
        this.personalReminder = "";
        this.lastPlayedAt = System.currentTimeMillis();
        this.worldId = "";
    }

    public SessionData(double lastX, double lastY, double lastZ, String lastDimension, String pinnedWaypointId, String personalReminder, long lastPlayedAt, String worldId) {
        this.lastX = lastX;
        this.lastY = lastY;
        this.lastZ = lastZ;
        this.lastDimension = lastDimension != null ? lastDimension : "minecraft:overworld";
        this.pinnedWaypointId = pinnedWaypointId != null ? pinnedWaypointId : "";
        this.personalReminder = personalReminder != null ? personalReminder : "";
        // A non-positive time counts as unknown and becomes now; setLastPlayedAt has no such
        // check.
        this.lastPlayedAt = lastPlayedAt > 0 ? lastPlayedAt : System.currentTimeMillis();
        this.worldId = worldId != null ? worldId : "";
    }

    /**
     * A null or blank dimension keeps the previous one, while the coordinates are always
     * overwritten and the play time is reset to now.
     */
    public void updatePosition(double x, double y, double z, String dimension) {
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
        if (dimension != null && !dimension.isBlank()) {
            this.lastDimension = dimension;
        }
        this.lastPlayedAt = System.currentTimeMillis();
    }

    public double getLastX() { return lastX; }
    public void setLastX(double lastX) { this.lastX = lastX; }

    public double getLastY() { return lastY; }
    public void setLastY(double lastY) { this.lastY = lastY; }

    public double getLastZ() { return lastZ; }
    public void setLastZ(double lastZ) { this.lastZ = lastZ; }

    public String getLastDimension() {
        return lastDimension != null ? lastDimension : "minecraft:overworld";
    }
    public void setLastDimension(String lastDimension) {
        this.lastDimension = lastDimension != null ? lastDimension : "minecraft:overworld";
    }

    public String getPinnedWaypointId() {
        return pinnedWaypointId != null ? pinnedWaypointId : "";
    }
    public void setPinnedWaypointId(String pinnedWaypointId) {
        this.pinnedWaypointId = pinnedWaypointId != null ? pinnedWaypointId : "";
    }

    public String getPersonalReminder() {
        return personalReminder != null ? personalReminder : "";
    }
    public void setPersonalReminder(String personalReminder) {
        this.personalReminder = personalReminder != null ? personalReminder : "";
    }

    public long getLastPlayedAt() { return lastPlayedAt; }
    public void setLastPlayedAt(long lastPlayedAt) { this.lastPlayedAt = lastPlayedAt; }

    public String getWorldId() {
        return worldId != null ? worldId : "";
    }
    public void setWorldId(String worldId) {
        this.worldId = worldId != null ? worldId : "";
    }

    /**
     * A blank reminder is left out, so it reads back as the empty default.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("lastX", lastX);
        json.addProperty("lastY", lastY);
        json.addProperty("lastZ", lastZ);
        json.addProperty("lastDimension", lastDimension);
        json.addProperty("pinnedWaypointId", pinnedWaypointId);
        if (personalReminder != null && !personalReminder.isBlank()) {
            json.addProperty("personalReminder", personalReminder);
        }
        json.addProperty("lastPlayedAt", lastPlayedAt);
        json.addProperty("worldId", worldId);
        return json;
    }

    /**
     * Keys absent from the object keep the constructor defaults, so a missing lastPlayedAt becomes
     * the time of reading. A value of the wrong JSON type makes Gson throw, and the exception
     * reaches the caller; the manager's load and import both catch it.
     */
    public static SessionData fromJson(JsonObject json) {
        if (json == null) return new SessionData();
        SessionData s = new SessionData();
        if (json.has("lastX")) s.setLastX(json.get("lastX").getAsDouble());
        if (json.has("lastY")) s.setLastY(json.get("lastY").getAsDouble());
        if (json.has("lastZ")) s.setLastZ(json.get("lastZ").getAsDouble());
        if (json.has("lastDimension")) s.setLastDimension(json.get("lastDimension").getAsString());
        if (json.has("pinnedWaypointId")) s.setPinnedWaypointId(json.get("pinnedWaypointId").getAsString());
        if (json.has("personalReminder")) s.setPersonalReminder(json.get("personalReminder").getAsString());
        if (json.has("lastPlayedAt")) s.setLastPlayedAt(json.get("lastPlayedAt").getAsLong());
        if (json.has("worldId")) s.setWorldId(json.get("worldId").getAsString());
        return s;
    }

    /**
     * Equality uses only the pinned waypoint and world id, so sessions at different positions or
     * times compare equal; hashCode hashes the same two fields to stay consistent with it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SessionData that = (SessionData) o;
        return Objects.equals(pinnedWaypointId, that.pinnedWaypointId) && Objects.equals(worldId, that.worldId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pinnedWaypointId, worldId);
    }
}

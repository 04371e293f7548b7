package welsaren.savepoint.data;

import com.google.gson.JsonObject;

/**
 * One waypoint: a titled position in a dimension, with a note and its creation time. String fields
 * are never null when read through the getters, and the default dimension is the overworld.
 */
public class Bookmark {
    private final String id;
    private String title;
    /**
     * The dimension is final, so editing a waypoint can never move it to another dimension.
     */
    private final String dimension;
    private double x;
    private double y;
    private double z;
    private String note;
    /**
     * Epoch milliseconds. It is set at construction, and only fromJson changes it afterwards.
     */
    private long createdAt;

    public Bookmark(String id, String title, String dimension, double x, double y, double z, String note) {
        // A null id becomes "", not a newly generated id.
        this.id = id != null ? id : "";
        this.title = title != null ? title : "";
        this.dimension = dimension != null ? dimension : "minecraft:overworld";
        this.x = x;
        this.y = y;
        this.z = z;
        this.note = note != null ? note : "";
        this.createdAt = System.currentTimeMillis();
    }

    public String getId() { return id; }

    public String getTitle() { return title; }
    /**
     * The setters keep the strings non-null, just as the constructor does.
     */
    public void setTitle(String title) { this.title = title != null ? title : ""; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note != null ? note : ""; }

    public String getDimension() { return dimension; }

    public double getX() { return x; }
    public void setX(double x) { this.x = x; }

    public double getY() { return y; }
    public void setY(double y) { this.y = y; }

    public double getZ() { return z; }
    public void setZ(double z) { this.z = z; }

    public long getCreatedAt() { return createdAt; }

    /**
     * Every field is written, so passing the result to fromJson gives back the same values.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("title", title);
        json.addProperty("dimension", dimension);
        json.addProperty("x", x);
        json.addProperty("y", y);
        json.addProperty("z", z);
        json.addProperty("note", note);
        json.addProperty("createdAt", createdAt);
        return json;
    }

    /**
     * Missing keys keep the constructor defaults, so createdAt becomes the load time when it is
     * absent. A key of the wrong type makes the getAs call throw.
     */
    public static Bookmark fromJson(JsonObject json) {
        Bookmark b = new Bookmark(json.has("id") ? json.get("id").getAsString() : null,
                json.has("title") ? json.get("title").getAsString() : null,
                json.has("dimension") ? json.get("dimension").getAsString() : null,
                json.has("x") ? json.get("x").getAsDouble() : 0.0,
                json.has("y") ? json.get("y").getAsDouble() : 0.0,
                json.has("z") ? json.get("z").getAsDouble() : 0.0,
                json.has("note") ? json.get("note").getAsString() : null);
        // This is set after construction so that the stored time replaces the constructor's
        // current time.
        if (json.has("createdAt")) b.createdAt = json.get("createdAt").getAsLong();
        return b;
    }
}

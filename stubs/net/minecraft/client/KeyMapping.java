package net.minecraft.client;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's key mapping, not the real game: counts the presses of its key until consumed. */
public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private int clickCount;

    /**
     * The category is dropped here; the game keeps it.
     */
    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    public String getName() { return name; }

    public int getDefaultKey() { return defaultKey; }

    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }
}

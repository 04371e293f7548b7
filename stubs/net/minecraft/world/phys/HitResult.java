package net.minecraft.world.phys;

/** Stand-in for the game's ray hit, not the real game. */
public class HitResult {
    private final Type type;

    public HitResult(Type type) {
        this.type = type;
    }

    public Type getType() { return type; }

    /**
     * There is no ENTITY type, unlike the game's.
     */
    public enum Type { MISS, BLOCK }
}

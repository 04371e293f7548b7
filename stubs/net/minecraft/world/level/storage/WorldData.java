package net.minecraft.world.level.storage;

/** Stand-in for the game's saved world properties, not the real game: only the level name. */
public interface WorldData {
    String getLevelName();
}

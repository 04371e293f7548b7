package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for the game's level, not the real game: only which dimension it is. */
public class Level {
    private final ResourceKey<Level> dimension;

    public Level(Identifier dimension) {
        this.dimension = new ResourceKey<>(dimension);
    }

    public ResourceKey<Level> dimension() { return dimension; }
}

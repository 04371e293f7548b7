package net.minecraft.resources;

/** Stand-in for the game's registry key, not the real game: the id it names. */
public record ResourceKey<T>(Identifier identifier) {
}

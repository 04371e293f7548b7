package net.minecraft.client;

/** Stand-in for the game's options, not the real game: the mod only hands it on. */
public class Options {
}

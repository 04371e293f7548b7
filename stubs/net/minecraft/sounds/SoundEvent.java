package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's sound event, not the real game. */
public record SoundEvent(Identifier location) {
}

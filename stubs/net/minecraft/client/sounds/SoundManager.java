package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Stand-in for the game's sound manager, not the real game: no device, so played sounds are ignored. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) { }
}

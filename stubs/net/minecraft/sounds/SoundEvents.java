package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's sound list, not the real game: the one sound the mod plays. */
public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "entity.experience_orb.pickup"));

    private SoundEvents() { }
}

package net.minecraft.client.multiplayer;

/** Stand-in for the game's connection handler, not the real game: the mod only receives it. */
public class ClientPacketListener {
}

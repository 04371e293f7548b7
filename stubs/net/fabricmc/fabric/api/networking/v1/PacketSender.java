package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for Fabric's packet sender, not the real Fabric API: nothing is sent. */
public interface PacketSender {
}

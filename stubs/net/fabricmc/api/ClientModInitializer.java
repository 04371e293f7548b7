package net.fabricmc.api;

/** Stand-in for Fabric's client entrypoint type, not the real Fabric API. */
public interface ClientModInitializer {
    void onInitializeClient();
}

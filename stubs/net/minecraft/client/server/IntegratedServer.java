package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

/** Stand-in for the game's singleplayer server, not the real game: only the level name. */
public class IntegratedServer {
    private final String levelName;

    public IntegratedServer(String levelName) {
        this.levelName = levelName;
    }

    public WorldData getWorldData() { return () -> levelName; }
}

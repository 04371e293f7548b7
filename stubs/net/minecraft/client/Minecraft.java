package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the game client, not the real game: it holds the state that the host sets (player,
 * level, server, open screen) and collects what would be shown to the player as lines of text.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public Level level;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public IntegratedServer singleplayerServer;
    public ServerData currentServer;
    /**
     * Fixed at 480x270 here; the game derives it from the window and the GUI scale.
     */
    public final int guiWidth = 480;
    public final int guiHeight = 270;
    private final SoundManager soundManager = new SoundManager();
    private final List<String> shown = new ArrayList<>();

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
        show("screen: " + (screen != null ? screen.getTitle().getString() : "none"));
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    public ServerData getCurrentServer() { return currentServer; }

    public SoundManager getSoundManager() { return soundManager; }

    /** Records a line the player would see; the host prints and clears them. */
    public void show(String line) { shown.add(line); }

    public List<String> takeShown() {
        List<String> lines = new ArrayList<>(shown);
        shown.clear();
        return lines;
    }
}

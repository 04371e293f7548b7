package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's Controls screen, not the real game: Escape returns to the screen that opened it. */
public class KeyBindsScreen extends Screen {
    private final Screen lastScreen;

    /**
     * options is ignored here, while the game's screen keeps it.
     */
    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.literal("Key Binds"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(lastScreen);
    }
}

package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the game's GUI state, not the real game: the open screen and whether the HUD is hidden (F1). */
public class Gui {
    public final Hud hud = new Hud();
    /**
     * The game keeps the open screen on Minecraft.
     */
    private Screen screen;

    public Screen screen() { return screen; }

    public void setScreen(Screen screen) { this.screen = screen; }

    public static class Hud {
        private boolean hidden;

        public boolean isHidden() { return hidden; }

        public void setHidden(boolean hidden) { this.hidden = hidden; }
    }
}

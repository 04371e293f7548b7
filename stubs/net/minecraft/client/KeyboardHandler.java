package net.minecraft.client;

/** Stand-in for the game's clipboard access, not the real game: the copied text is shown. */
public class KeyboardHandler {
    /**
     * Shown only, not copied to the system clipboard.
     */
    public void setClipboard(String text) { Minecraft.getInstance().show("clipboard: " + text); }
}

package net.minecraft.client.input;

/** Stand-in for the game's key event, not the real game: the key's code (a..z 65..90, Escape 256, Enter 257, Backspace 259). */
public record KeyEvent(int key) {
}

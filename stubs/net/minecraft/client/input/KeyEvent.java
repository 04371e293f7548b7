package net.minecraft.client.input;

/** Stand-in for the game's key event, not the real game: the key's scancode (a..z 4..29, Enter 40, Escape 41, Backspace 42). */
public record KeyEvent(int key) {
}

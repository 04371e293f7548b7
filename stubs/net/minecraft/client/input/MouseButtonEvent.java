package net.minecraft.client.input;

/** Stand-in for the game's mouse click event, not the real game: the GUI position clicked. */
public record MouseButtonEvent(double x, double y) {
}

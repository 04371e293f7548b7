package net.minecraft.client.gui;

/** Stand-in for the game's font, not the real game: every character is 6 pixels wide; § codes take no room. */
public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') {
                i++;
            } else if (!Character.isLowSurrogate(text.charAt(i))) {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) {
            end++;
        }
        return text.substring(0, end);
    }
}

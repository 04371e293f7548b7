package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

/**
 * Stand-in for the game's drawing context, not a renderer: it records each text and widget drawn
 * inside the current scissor as "x,y text" with the § codes taken out; fills, outlines and
 * textures draw nothing.
 */
public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();
    private int scissorTop = Integer.MIN_VALUE;
    private int scissorBottom = Integer.MAX_VALUE;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public List<String> drawn() { return drawn; }

    public void record(int x, int y, String text) {
        if (y >= scissorTop && y < scissorBottom) {
            drawn.add(x + "," + y + " " + text.replaceAll("§.", ""));
        }
    }

    public void fill(int x0, int y0, int x1, int y1, int color) { }

    public void outline(int x, int y, int width, int height, int color) { }

    public void nextStratum() { }

    /**
     * Only the y range is kept, and each call replaces the last one, unlike the game's scissor,
     * which clips x as well and nests on a stack that disableScissor pops.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        scissorTop = y0;
        scissorBottom = y1;
    }

    public void disableScissor() {
        scissorTop = Integer.MIN_VALUE;
        scissorBottom = Integer.MAX_VALUE;
    }

    public Matrix3x2fStack pose() { return pose; }

    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) { }

    public void text(Font font, String text, int x, int y, int color) { record(x, y, text); }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) { record(x, y, text); }

    public void text(Font font, Component text, int x, int y, int color) { record(x, y, text.getString()); }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { record(x, y, text.getString()); }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        record(x - font.width(text.getString()) / 2, y, text.getString());
    }
}

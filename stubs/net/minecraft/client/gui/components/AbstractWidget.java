package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's widget base, not the real game: bounds and a message. */
public abstract class AbstractWidget {
    private int x;
    private int y;
    private int width;
    private int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }

    /**
     * Checks bounds only; the game's widget must also be active and visible for the mouse to count
     * as over it.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Reports the widget as "[label] WxH" at its position. */
    protected void report(GuiGraphicsExtractor guiGraphics, String label) {
        guiGraphics.record(x, y, "[" + label + "] " + width + "x" + height);
    }

    public abstract void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta);
}

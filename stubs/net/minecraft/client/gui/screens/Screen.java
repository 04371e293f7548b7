/*
 * Keeps the screen's widgets in one list that init(Minecraft, int, int) clears before the
 * subclass's init() refills it, and sends clicks and keys to them.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's screen base, not the real game: it holds the widgets, presses the button
 * or focuses the box under a click, sends typed text and Backspace (259) to the focused box and
 * closes on Escape (256).
 */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private EditBox focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() { }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
    }

    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            widget.extractRenderState(guiGraphics, mouseX, mouseY, delta);
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            // In this stub a click presses the first button under the mouse with no active or
            // visible check, unlike Minecraft's widgets.
            if (!widget.isMouseOver(event.x(), event.y())) continue;
            if (widget instanceof Button button) {
                button.onPress();
                return true;
            }
            if (widget instanceof EditBox box) {
                focused = box;
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here, while Minecraft's Screen first asks shouldCloseOnEsc().
        if (event.key() == 256) {
            onClose();
            return true;
        }
        if (event.key() == 259 && focused != null) {
            focused.deleteLastChar();
            return true;
        }
        return false;
    }

    public boolean charTyped(char character) {
        if (focused == null) return false;
        focused.insertText(String.valueOf(character));
        return true;
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public boolean isPauseScreen() {
        return true;
    }
}

package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's text box, not the real game: text typed at the end, cut to the max length. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private Component hint;
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) responder.accept(this.value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    /**
     * Text that would go past the max length is dropped whole, whereas the game's box inserts as
     * much as fits, at the cursor.
     */
    public void insertText(String text) {
        if (value.length() + text.length() <= maxLength) setValue(value + text);
    }

    public void deleteLastChar() {
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        report(guiGraphics, "box: " + (value.isEmpty() && hint != null ? "(" + hint.getString() + ")" : value));
    }
}

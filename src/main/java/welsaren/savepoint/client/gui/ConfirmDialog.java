/*
 * Shows a title and a word-wrapped message, with two buttons centred just below the middle of the
 * screen. init rewraps the message each time it runs, so messageLines matches the current width,
 * and extractRenderState draws those lines. The confirm button runs onConfirm and returns to the
 * parent directly rather than through onClose. As a result, onCancel never runs after a confirm.
 */
package welsaren.savepoint.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Asks the player to confirm an action. Confirm runs onConfirm; Cancel and Escape run onCancel when
 * one is given. Either way the parent screen is shown again. A destructive action gets a red
 * confirm button.
 */
public class ConfirmDialog extends Screen {
    private final Screen parentScreen;
    private final Component message;
    private final Component confirmLabel;
    private final Component cancelLabel;
    private final Runnable onConfirm;
    private final Runnable onCancel;
    private final boolean destructive;
    /**
     * Filled by init and read by extractRenderState. It is cleared first so that a second init
     * does not append a second copy of the message.
     */
    private final List<String> messageLines = new ArrayList<>();

    public ConfirmDialog(Screen parentScreen, Component title, Component message, Component confirmLabel,
                         Component cancelLabel, Runnable onConfirm, Runnable onCancel, boolean destructive) {
        super(title);
        this.parentScreen = parentScreen;
        this.message = message;
        this.confirmLabel = confirmLabel;
        this.cancelLabel = cancelLabel;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.destructive = destructive;
    }

    @Override
    protected void init() {
        super.init();

        // Wraps the message at word breaks so each line fits 20px inside both screen edges.
        this.messageLines.clear();
        String line = "";
        // Splits on single spaces, so repeated spaces produce empty words. A word wider than the
        // limit is never split; it sits on a line of its own.
        for (String word : this.message.getString().split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            // On a 480px-wide screen, a line breaks once adding the next word would make it wider
            // than 440px.
            if (!line.isEmpty() && this.font.width(candidate) > this.width - 40) {
                this.messageLines.add(line);
                line = word;
            } else {
                line = candidate;
            }
        }
        // The last line is always added, so an empty message still produces one empty line.
        this.messageLines.add(line);

        int btnWidth = 100;
        int btnY = this.height / 2 + 20;
        // For a destructive action only the confirm label changes: its plain text is prefixed with
        // the red § code.
        Component confirm = this.destructive ? Component.literal("§c" + this.confirmLabel.getString()) : this.confirmLabel;

        // Confirm ends 4px left of centre and Cancel starts 4px right of it. On a 480x270 screen
        // they sit at x 136 and 244, with y = 135 + 20 = 155.
        this.addRenderableWidget(Button.builder(confirm, btn -> {
            // onConfirm runs first and the parent screen is shown afterwards; onCancel is not run
            // on this path.
            this.onConfirm.run();
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(this.parentScreen);
            }
        }).bounds(this.width / 2 - btnWidth - 4, btnY, btnWidth, 20).build());

        this.addRenderableWidget(Button.builder(this.cancelLabel, btn -> this.onClose())
                .bounds(this.width / 2 + 4, btnY, btnWidth, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xC0101014);

        int centerX = this.width / 2;

        guiGraphics.nextStratum();
        // The title sits 50px above the middle, 20px above the first message line.
        guiGraphics.centeredText(this.font, Component.literal("§e§l" + this.title.getString()), centerX, this.height / 2 - 50, 0xFFFFFFFF);

        // The lines stack 12px apart from 30px above the middle, above the buttons.
        int lineY = this.height / 2 - 30;
        for (String line : this.messageLines) {
            guiGraphics.centeredText(this.font, Component.literal("§7" + line), centerX, lineY, 0xFFCCCCCC);
            lineY += 12;
        }

        super.extractRenderState(guiGraphics, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        // onCancel is optional, and a null one is simply skipped.
        if (this.onCancel != null) {
            this.onCancel.run();
        }
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parentScreen);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

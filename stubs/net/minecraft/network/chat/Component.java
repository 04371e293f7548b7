package net.minecraft.network.chat;

/** Stand-in for the game's text component, not the real game: a literal string with its § codes. */
public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) { return new Component(text); }

    public String getString() { return text; }
}

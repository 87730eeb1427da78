/*
 * Stand-in for the host (Minecraft): text shown in the GUI, either literal or translated.
 */
package net.minecraft.network.chat;

public interface Component {

    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> Language.format(key, args));
    }
}

// Stand-in for Minecraft: a piece of chat text, read back as plain text.
package net.minecraft.network.chat;

public interface Component {
    /** literal: a plain text component. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** Its own text followed by the text of its siblings. */
    String getString();
}

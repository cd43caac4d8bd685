// Stand-in for Minecraft: the renderer a screen draws with; it records the text drawn (and items' names) with their window positions.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One piece of text drawn at a window position. */
    public record DrawnText(int x, int y, String text) {
    }

    private final List<DrawnText> drawn = new ArrayList<>();
    private int originX;
    private int originY;

    /** Moves the origin of what is drawn next, as the real renderer's pose translation does. */
    public void translate(int dx, int dy) {
        originX += dx;
        originY += dy;
    }

    /** fill: a coloured rectangle, which the console cannot show, so nothing is recorded. */
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
    }

    /** drawString: records the text; returns the x just after it. */
    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        drawn.add(new DrawnText(originX + x, originY + y, text));
        return x + font.m_92895_(text);
    }

    /** renderItem: records the item's name where its icon goes. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            drawn.add(new DrawnText(originX + x, originY + y, stack.m_41786_().getString()));
        }
    }

    /** The text drawn so far, in draw order. */
    public List<DrawnText> drawnTexts() {
        return Collections.unmodifiableList(drawn);
    }
}

// Stand-in for Minecraft: a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private boolean bordered = true;
    private boolean canLoseFocus = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        // The message names the field for narration; the console has none.
        this.font = font;
    }

    /** setValue: refused when the filter fails it; cut to the maximum length. */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setCanLoseFocus */
    public void m_94190_(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    /** setMaxLength: a longer value is cut. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** tick: nothing to animate, the console shows the cursor steadily. */
    public void m_94120_() {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (isInside(mouseX, mouseY)) {
            m_93692_(true);
            return true;
        }
        if (canLoseFocus) {
            m_93692_(false);
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled, always removing the last character, while Minecraft's field
        // also keeps a cursor and handles delete, arrow, home, end and clipboard keys.
        if (!m_93696_() || keyCode != KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            String shorter = value.substring(0, value.length() - 1);
            if (filter.test(shorter)) {
                value = shorter;
            }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_93696_()) {
            return false;
        }
        String longer = value + codePoint;
        // The section sign passes this check, though Minecraft's allowed-chat-character test
        // rejects it.
        if (codePoint >= ' ' && codePoint != 127 && longer.length() <= maxLength && filter.test(longer)) {
            value = longer;
        }
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        int textX = x;
        int textY = y;
        if (bordered) {
            guiGraphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            guiGraphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
            textX = x + 4;
            textY = y + (height - 8) / 2;
        }
        String shown = m_93696_() ? value + "_" : value;
        if (!shown.isEmpty()) {
            guiGraphics.m_280056_(font, shown, textX, textY, 0xE0E0E0, true);
        }
    }
}

/*
 * Shows one ProgressionPathNode in a centred 320 by 208 panel. The panel holds its level and name,
 * its status coloured by value, a short list of conditions with met or unmet markers and progress
 * text, and a short list of unlocks. It keeps the screen it was opened from, and both the Back
 * button and m_7379_ return to that parent. Everything is recomputed each frame from the node
 * passed in.
 */
package net.welmetro.migueleconomyeasynpc.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionConditionView;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionPathNode;

public class ProgressionRankDetailsScreen extends Screen {
    private final Screen parent;
    private final ProgressionPathNode node;

    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 208;

    public ProgressionRankDetailsScreen(Screen parent, ProgressionPathNode node) {
        super(Component.m_237113_("Rank Details"));
        this.parent = parent;
        this.node = node;
    }

    @Override
    protected void m_7856_() {
        // The panel is centred. Back ends 8 pixels in from the panel's right edge and 8 above its
        // bottom, matching the rectangle drawn in m_88315_.
        int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int panelY = (this.f_96544_ - PANEL_HEIGHT) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> m_7379_())
                .m_252987_(panelX + PANEL_WIDTH - 64, panelY + PANEL_HEIGHT - 24, 56, 16)
                .m_253136_());
    }

    @Override
    public void m_7379_() {
        // Returns to the parent instead of closing outright; nothing happens while f_96541_ is
        // null.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int panelY = (this.f_96544_ - PANEL_HEIGHT) / 2;

        guiGraphics.m_280509_(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xCC11171B);
        guiGraphics.m_280509_(panelX + 2, panelY + 2, panelX + PANEL_WIDTH - 2, panelY + PANEL_HEIGHT - 2, 0xCC1B242A);

        guiGraphics.m_280056_(this.f_96547_, "Rank Details", panelX + 12, panelY + 10, 0xFFFFFF, false);
        guiGraphics.m_280056_(this.f_96547_, "[" + node.level() + "] " + trimToWidth(node.displayName(), PANEL_WIDTH - 34), panelX + 12, panelY + 28, 0xF3E4AA, false);

        // Only "unlocked" and "in_progress" get their own colours; any other status string shows
        // in red.
        int baseColor = switch (node.status()) {
            case "unlocked" -> 0xFF4FD07A;
            case "in_progress" -> 0xFFF3C15B;
            default -> 0xFFE05D5D;
        };
        guiGraphics.m_280056_(this.f_96547_, "Status: " + node.status(), panelX + 12, panelY + 46, baseColor, false);

        guiGraphics.m_280056_(this.f_96547_, "Conditions", panelX + 12, panelY + 64, 0xD3DBE1, false);

        // Each condition takes 22 pixels: the label on top, the progress text 11 below, and a
        // 5-pixel square in the met or unmet colour. The loop stops once y passes panelY+152. That
        // allows at most 4 conditions: after the fourth, y is panelY+168.
        int y = panelY + 80;
        for (ProgressionConditionView condition : node.conditions()) {
            int conditionColor = condition.met() ? 0x62D687 : 0xE37272;
            guiGraphics.m_280509_(panelX + 12, y + 4, panelX + 17, y + 9, conditionColor);
            guiGraphics.m_280056_(this.f_96547_, trimToWidth(condition.label(), PANEL_WIDTH - 46), panelX + 20, y, 0xE9EEF2, false);
            guiGraphics.m_280056_(this.f_96547_, trimToWidth(condition.progress(), PANEL_WIDTH - 46), panelX + 20, y + 11, conditionColor, false);
            y += 22;
            if (y > panelY + 152) {
                break;
            }
        }

        // Unlocks start at panelY+158 at the earliest, or 4 pixels below the last condition. With
        // 4 conditions that is panelY+172.
        int unlockHeaderY = Math.max(panelY + 158, y + 4);
        guiGraphics.m_280056_(this.f_96547_, "Unlocks", panelX + 12, unlockHeaderY, 0xD3DBE1, false);

        // Unlock lines are 12 apart, and the loop stops once the next line would start past
        // panelY+184. With the header at 158, two lines fit, at 172 and 184; with the header at
        // 172, only one fits.
        int unlockY = unlockHeaderY + 14;
        for (String unlock : node.unlocks()) {
            guiGraphics.m_280056_(this.f_96547_, "- " + trimToWidth(unlock, PANEL_WIDTH - 34), panelX + 12, unlockY, 0xD8E0E7, false);
            unlockY += 12;
            if (unlockY > panelY + 184) {
                break;
            }
        }

        // Called after the panel, so whatever it draws lands on top of it.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Same cut-and-ellipsis rule as the shop-builder base, repeated here because this class
     * extends Screen instead of that base.
     */
    private String trimToWidth(String text, int width) {
        if (text == null) {
            return "";
        }
        if (this.f_96547_.m_92895_(text) <= width) {
            return text;
        }

        String ellipsis = "...";
        int allowed = Math.max(0, width - this.f_96547_.m_92895_(ellipsis));
        return this.f_96547_.m_92834_(text, allowed) + ellipsis;
    }

}

/*
 * Lists the menu's progression path nodes as a scrollable column of up to 11 rows. Each row has a
 * status-coloured marker, a connector to the next row, and the level and name. Selection and
 * scroll offset live only in this screen: setup selects the first in-progress node and scrolls it
 * into view. Clicking a row opens ProgressionRankDetailsScreen for that node with this screen as
 * parent, and the wheel or the ^ and v buttons move the offset one row at a time. Drawing and hit
 * testing repeat the same row geometry, so both must change together.
 */
package net.welmetro.migueleconomyeasynpc.client.screen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.welmetro.migueleconomyeasynpc.menu.ProgressionMenu;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionPathNode;

public class ProgressionScreen extends AbstractContainerScreen<ProgressionMenu> {
    /**
     * Row spacing and row count shared by drawing, clicking, the wheel, the buttons and the scroll
     * indicator.
     */
    private static final int ROW_HEIGHT = 15;
    private static final int VISIBLE_ROWS = 11;

    private int selectedIndex = 0;
    private int scrollOffset = 0;
    private Button scrollUpButton;
    private Button scrollDownButton;

    public ProgressionScreen(ProgressionMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 244;
        this.f_97727_ = 220;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        List<ProgressionPathNode> nodes = this.f_97732_.getPathNodes();
        // Reset on every call, so each run of setup goes back to the default selection.
        selectedIndex = 0;
        scrollOffset = 0;
        // Start with the first rank that is still in progress selected
        for (int i = 0; i < nodes.size(); i++) {
            if ("in_progress".equals(nodes.get(i).status())) {
                selectedIndex = i;
                break;
            }
        }
        // If no node is "in_progress", index 0 stays selected. The offset then moves only as far
        // as needed: with 20 nodes and node 14 selected, it becomes 14-11+1=4, showing nodes 4 to
        // 14.
        ensureSelectionVisible(nodes.size());

        // The lambdas keep the list fetched in this setup and read its size on each press.
        scrollUpButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_("^"), b -> scrollBy(-1, nodes.size()))
                .m_252987_(this.f_97735_ + 232, this.f_97736_ + 20, 12, 12)
                .m_253136_()
        );
        scrollDownButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_("v"), b -> scrollBy(1, nodes.size()))
                .m_252987_(this.f_97735_ + 232, this.f_97736_ + 198, 12, 12)
                .m_253136_()
        );
        // canScroll is written to both buttons' f_93624_. The wheel handler and the indicator
        // likewise do nothing when all nodes fit.
        boolean canScroll = nodes.size() > VISIBLE_ROWS;
        scrollUpButton.f_93624_ = canScroll;
        scrollDownButton.f_93624_ = canScroll;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;

        guiGraphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xCC11171B);
        guiGraphics.m_280509_(left + 2, top + 2, left + this.f_97726_ - 2, top + this.f_97727_ - 2, 0xCC1B242A);

        guiGraphics.m_280509_(left + 8, top + 20, left + 242, top + 210, 0x99434B53);

        List<ProgressionPathNode> nodes = this.f_97732_.getPathNodes();
        int pathX = left + 16;
        int rowStart = top + 34;
        // Only rows scrollOffset to end-1 are drawn; end is capped at the list size, so a short
        // list simply draws fewer rows.
        int end = Math.min(nodes.size(), scrollOffset + VISIBLE_ROWS);

        for (int i = scrollOffset; i < end; i++) {
            ProgressionPathNode node = nodes.get(i);
            int row = i - scrollOffset;
            int rowY = rowStart + row * ROW_HEIGHT;

            int baseColor = switch (node.status()) {
                case "unlocked" -> 0xFF4FD07A;
                case "in_progress" -> 0xFFF3C15B;
                default -> 0xFFE05D5D;
            };

            // Stripes alternate by visible row, not by node index, and the selected node's colour
            // replaces the stripe.
            int rowBackground = row % 2 == 0 ? 0x55343B42 : 0x6640474F;
            if (i == selectedIndex) {
                rowBackground = 0x886A8F99;
            }
            guiGraphics.m_280509_(pathX, rowY - 1, pathX + 218, rowY + 11, rowBackground);

            guiGraphics.m_280509_(pathX + 2, rowY + 2, pathX + 8, rowY + 8, baseColor);

            // Connector line to the next visible rank
            if (i < nodes.size() - 1 && row < VISIBLE_ROWS - 1) {
                // Runs from rowY+9 to rowY+16, stopping one pixel above the next row's marker at
                // rowY+17.
                guiGraphics.m_280509_(pathX + 4, rowY + 9, pathX + 6, rowY + ROW_HEIGHT + 1, 0xAA9AA6B2);
            }

            // Only the name is trimmed to 100 pixels; the level prefix is added in front at full
            // length.
            String title = "[" + node.level() + "] " + trimToWidth(node.displayName(), 100);
            guiGraphics.m_280056_(this.f_96547_, title, pathX + 12, rowY + 1, 0xFFFFFF, false);
        }

        drawScrollIndicator(guiGraphics, left, top, nodes.size());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Drawn at 10,4 without adding f_97735_ or f_97736_, unlike the rectangles in m_7286_.
        guiGraphics.m_280056_(this.f_96547_, "Progression", 10, 4, 0xFFFFFF, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Each row's hit box matches the drawn row background: x from pathX to pathX+218, y from
        // rowY-1 to rowY+11. A hit selects the row and opens the details screen at once; any other
        // click falls through to super.
        int pathX = this.f_97735_ + 16;
        int rowStart = this.f_97736_ + 34;
        List<ProgressionPathNode> nodes = this.f_97732_.getPathNodes();
        int end = Math.min(nodes.size(), scrollOffset + VISIBLE_ROWS);

        for (int i = scrollOffset; i < end; i++) {
            int row = i - scrollOffset;
            int rowY = rowStart + row * ROW_HEIGHT;
            if (mouseX >= pathX && mouseX <= pathX + 218 && mouseY >= rowY - 1 && mouseY <= rowY + 11) {
                selectedIndex = i;
                Minecraft.m_91087_().m_91152_(new ProgressionRankDetailsScreen(this, nodes.get(i)));
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        List<ProgressionPathNode> nodes = this.f_97732_.getPathNodes();
        // When all nodes fit, the event goes to super. Otherwise each event moves exactly one row
        // whatever its size, up for positive values, and is always consumed.
        if (nodes.size() <= VISIBLE_ROWS) {
            return super.m_6050_(mouseX, mouseY, scrollY);
        }
        if (scrollY > 0) {
            scrollBy(-1, nodes.size());
        } else if (scrollY < 0) {
            scrollBy(1, nodes.size());
        }
        return true;
    }

    /**
     * Same proportional thumb maths as the shop-builder scroll bar, but with a 12-pixel minimum,
     * and nothing at all is drawn when the nodes fit. With 22 nodes the track is 11*15-4=161 and
     * the thumb is max(12, 161*11/22=80)=80, leaving a range of 81. At offset 11, the maximum, the
     * thumb top sits at +81.
     */
    private void drawScrollIndicator(GuiGraphics guiGraphics, int left, int top, int totalRows) {
        if (totalRows <= VISIBLE_ROWS) {
            return;
        }
        int trackLeft = left + 236;
        int trackTop = top + 34;
        int trackBottom = trackTop + VISIBLE_ROWS * ROW_HEIGHT - 4;
        guiGraphics.m_280509_(trackLeft, trackTop, trackLeft + 4, trackBottom, 0x66343B42);

        int maxOffset = totalRows - VISIBLE_ROWS;
        int thumbHeight = Math.max(12, (trackBottom - trackTop) * VISIBLE_ROWS / totalRows);
        int thumbRange = (trackBottom - trackTop) - thumbHeight;
        int thumbTop = trackTop + (maxOffset == 0 ? 0 : thumbRange * scrollOffset / maxOffset);
        guiGraphics.m_280509_(trackLeft, thumbTop, trackLeft + 4, thumbTop + thumbHeight, 0xFF9FB2BF);
    }

    /**
     * Moves the offset by the least amount that brings selectedIndex into the 11-row window, then
     * clamps it to 0 through totalRows-11.
     */
    private void ensureSelectionVisible(int totalRows) {
        if (totalRows <= VISIBLE_ROWS) {
            scrollOffset = 0;
            return;
        }

        int maxOffset = totalRows - VISIBLE_ROWS;
        if (selectedIndex < scrollOffset) {
            scrollOffset = selectedIndex;
        } else if (selectedIndex >= scrollOffset + VISIBLE_ROWS) {
            scrollOffset = selectedIndex - VISIBLE_ROWS + 1;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));
    }

    /**
     * Clamps to 0 through max(0, totalRows-11), so scrolling past either end leaves the offset
     * unchanged. With 11 or fewer nodes it stays 0.
     */
    private void scrollBy(int delta, int totalRows) {
        int maxOffset = Math.max(0, totalRows - VISIBLE_ROWS);
        scrollOffset = Math.max(0, Math.min(maxOffset, scrollOffset + delta));
    }

    /**
     * Same cut-and-ellipsis rule as trimToWidth in the other two screens.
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

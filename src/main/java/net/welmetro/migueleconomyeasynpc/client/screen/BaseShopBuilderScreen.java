/*
 * Shared base for the shop-builder screens: it sets the frame size, draws the common background,
 * frame, panels and scroll bar, builds edit boxes, and parses and trims input. Every subclass
 * works on the same ShopBuilderMenu. The open*Screen methods swap the current screen for a sibling
 * built from that menu, the player and the same title, so moving between screens keeps the menu's
 * state. Save actions go to the server as ShopBuilderActionC2SPacket messages, and the file save
 * also carries the menu's selected shop id.
 */
package net.welmetro.migueleconomyeasynpc.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.welmetro.migueleconomyeasynpc.menu.ShopBuilderMenu;
import net.welmetro.migueleconomyeasynpc.network.ModNetwork;
import net.welmetro.migueleconomyeasynpc.network.packet.ShopBuilderActionC2SPacket;

abstract class BaseShopBuilderScreen extends AbstractContainerScreen<ShopBuilderMenu> {
    /**
     * Starting sizes only; initFrame recomputes the width from the screen width each time setup
     * runs.
     */
    protected BaseShopBuilderScreen(ShopBuilderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 340;
        this.f_97727_ = 230;
        this.f_97731_ = this.f_97727_ - 92;
    }

    /**
     * Subclasses call this instead of the plain super setup. It sets f_97726_ to the screen width
     * minus 20, never below 340: a 480-wide screen gives 460, a 300-wide screen keeps 340. The
     * parent m_7856_ then runs with these sizes already in place.
     */
    protected final void initFrame() {
        this.f_97726_ = Math.max(340, this.f_96543_ - 20);
        this.f_97727_ = 230;
        this.f_97731_ = this.f_97727_ - 92;
        super.m_7856_();
    }

    /**
     * Inner width is 8 pixels in from each side of the frame, so a 340 frame gives 324.
     */
    protected final int panelWidth() {
        return this.f_97726_ - 16;
    }

    protected final void drawRootBackground(GuiGraphics guiGraphics) {
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xCC0C1013);
    }

    /**
     * Outer rectangle covers the whole frame; the inner one is inset by 2 pixels, leaving a
     * 2-pixel border.
     */
    protected final void drawMainFrame(GuiGraphics guiGraphics) {
        guiGraphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xCC11171B);
        guiGraphics.m_280509_(this.f_97735_ + 2, this.f_97736_ + 2, this.f_97735_ + this.f_97726_ - 2, this.f_97736_ + this.f_97727_ - 2, 0xCC1C252B);
    }

    /**
     * Panel body plus a 1-pixel highlight line along its top edge.
     */
    protected final void drawPanel(GuiGraphics guiGraphics, int x, int y, int w, int h) {
        guiGraphics.m_280509_(x, y, x + w, y + h, 0x9941484D);
        guiGraphics.m_280509_(x, y, x + w, y + 1, 0xFF6A7F8E);
    }

    /**
     * A null value is passed on as an empty string. The box is handed to m_142416_ before it is
     * returned, so callers hold the same instance that was registered.
     */
    protected final EditBox createField(int x, int y, int width, String value, String hint) {
        EditBox field = new EditBox(this.f_96547_, x, y, width, 16, Component.m_237113_(hint));
        field.m_94144_(value == null ? "" : value);
        field.m_94182_(true);
        field.m_94190_(true);
        field.m_94199_(128);
        this.m_142416_(field);
        return field;
    }

    /**
     * Returns false without touching focus when the field's own m_6375_ rejects the click;
     * otherwise it gives the field to m_7522_ and reports the click as handled.
     */
    protected final boolean focusIfClicked(EditBox field, double mouseX, double mouseY, int button) {
        if (!field.m_6375_(mouseX, mouseY, button)) {
            return false;
        }

        this.m_7522_(field);
        return true;
    }

    /**
     * Track height is visible times rowHeight minus 2, and the thumb is drawn only when total
     * exceeds visible. Example: total 20, visible 5, rowHeight 20 gives a track of 98. The thumb
     * is max(10, 98*5/20=24)=24, leaving a range of 74. Offset 0 puts the thumb top at +0, and
     * offset 15 (the maximum) puts it at +74.
     */
    protected final void drawScrollBar(GuiGraphics guiGraphics, int total, int visible, int rowHeight, int offset, int listY, int trackLeft) {
        int trackTop = listY;
        int trackBottom = trackTop + visible * rowHeight - 2;
        guiGraphics.m_280509_(trackLeft, trackTop, trackLeft + 4, trackBottom, 0x66343B42);

        if (total <= visible) {
            return;
        }

        int maxOffset = total - visible;
        int thumbHeight = Math.max(10, (trackBottom - trackTop) * visible / total);
        int thumbRange = (trackBottom - trackTop) - thumbHeight;
        int thumbTop = trackTop + (maxOffset == 0 ? 0 : thumbRange * offset / maxOffset);
        guiGraphics.m_280509_(trackLeft, thumbTop, trackLeft + 4, thumbTop + thumbHeight, 0xFF9FB2BF);
    }

    /**
     * Non-numeric or overflowing input yields 0, and negative numbers are clamped to 0, so "-5"
     * and "abc" both give 0 while " 42 " gives 42.
     */
    protected final long parseLong(String value) {
        try {
            return Math.max(0L, Long.parseLong(value.trim()));
        } catch (NumberFormatException ignored) {
            return 0L;
        }
    }

    /**
     * Null gives an empty string, and text that measures within width is returned unchanged.
     * Otherwise m_92834_ gets the width left after the ellipsis's own width, and "..." is
     * appended.
     */
    protected final String trimToWidth(String text, int width) {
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

    /**
     * Unlike sendSaveFile, the meta action carries no shop id.
     */
    protected final void sendSaveMeta(String npcName, String npcUuid, String requiredTier, String shopTitle) {
        ModNetwork.sendToServer(ShopBuilderActionC2SPacket.setMeta(npcName, npcUuid, requiredTier, shopTitle));
    }

    protected final void sendSaveFile(String npcName, String npcUuid, String requiredTier, String shopTitle) {
        // The shop id is read from the menu at send time, so it follows whatever selection the
        // menu holds at that moment.
        ModNetwork.sendToServer(ShopBuilderActionC2SPacket.saveFile(
                this.f_97732_.getSelectedShopId(),
                npcName,
                npcUuid,
                requiredTier,
                shopTitle
        ));
    }

    /**
     * Does nothing while f_96541_ or its f_91074_ is null, because the next screen is built from
     * f_91074_.
     */
    protected final void openSelectorScreen() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }

        Minecraft.m_91087_().m_91152_(new ShopBuilderScreen(this.f_97732_, this.f_96541_.f_91074_.m_150109_(), this.f_96539_));
    }

    protected final void openInfoScreen() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }

        Minecraft.m_91087_().m_91152_(new ShopBuilderInfoScreen(this.f_97732_, this.f_96541_.f_91074_.m_150109_(), this.f_96539_));
    }

    protected final void openItemsScreen() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }

        Minecraft.m_91087_().m_91152_(new ShopBuilderItemsScreen(this.f_97732_, this.f_96541_.f_91074_.m_150109_(), this.f_96539_));
    }

    protected final void openPriceScreen(int selectedSlot) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }

        Minecraft.m_91087_().m_91152_(new ShopBuilderPriceScreen(this.f_97732_, this.f_96541_.f_91074_.m_150109_(), this.f_96539_, selectedSlot));
    }
}

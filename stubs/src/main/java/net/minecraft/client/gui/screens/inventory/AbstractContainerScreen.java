// Stand-in for Minecraft: the screen of an open menu, with its slots drawn in a frame centred in the window.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int SLOT_SIZE = 16;

    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** inventoryLabelY */
    protected int f_97731_;
    /** menu */
    protected final T f_97732_;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_97731_ = f_97727_ - 94;
    }

    /** init: centres the frame in the window. */
    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: drawn relative to the frame. */
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280056_(f_96547_, f_96539_.getString(), 8, 6, 0x404040, false);
    }

    /** render: background, widgets, the items in the slots, then the labels. */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(guiGraphics, partialTick, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (Slot slot : f_97732_.f_38839_) {
            guiGraphics.m_280480_(slot.m_7993_(), f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
        }
        guiGraphics.translate(f_97735_, f_97736_);
        m_280003_(guiGraphics, mouseX - f_97735_, mouseY - f_97736_);
        guiGraphics.translate(-f_97735_, -f_97736_);
    }

    /** renderTooltip: the name of the item in the slot under the mouse, beside the mouse. */
    protected void m_280072_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null) {
            ItemStack stack = slot.m_7993_();
            if (!stack.m_41619_()) {
                guiGraphics.m_280056_(f_96547_, "(tooltip) " + stack.m_41786_().getString(), mouseX + 12, mouseY - 12, 0xFFFFFF, true);
            }
        }
    }

    /** mouseClicked: the widgets first, then the slot under the mouse. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null) {
            return false;
        }
        m_6597_(slot, slot.f_40219_, button, ClickType.PICKUP);
        return true;
    }

    /** slotClicked: the menu handles the click. */
    protected void m_6597_(Slot slot, int slotId, int mouseButton, ClickType type) {
        f_97732_.m_150399_(slotId, mouseButton, type, f_96541_.f_91074_);
    }

    /** containerTick: called every client tick while the screen is open. */
    protected void m_181908_() {
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        m_181908_();
    }

    /** onClose: the menu is closed on both sides. */
    @Override
    public void m_7379_() {
        if (f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_6915_();
        } else {
            super.m_7379_();
        }
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            int left = f_97735_ + slot.f_40220_;
            int top = f_97736_ + slot.f_40221_;
            if (mouseX >= left && mouseX < left + SLOT_SIZE && mouseY >= top && mouseY < top + SLOT_SIZE) {
                return slot;
            }
        }
        return null;
    }
}

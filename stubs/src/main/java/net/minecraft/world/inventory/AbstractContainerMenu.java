// Stand-in for Minecraft: an open menu with its slots and data values; the server's copy sends them to the client's as shorts.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private AbstractContainerMenu synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public void m_7511_(int index, int value) {
        for (ContainerData data : dataSlots) {
            if (index < data.m_6499_()) {
                data.m_8050_(index, value);
                return;
            }
            index -= data.m_6499_();
        }
    }

    public void setSynchronizer(AbstractContainerMenu clientMenu) {
        this.synchronizer = clientMenu;
    }

    /**
     * Every data value is pushed on each call, while Minecraft sends only the values that changed.
     */
    public void m_38946_() {
        if (synchronizer == null) {
            return;
        }
        int index = 0;
        for (ContainerData data : dataSlots) {
            for (int i = 0; i < data.m_6499_(); i++) {
                synchronizer.m_7511_(index++, (short) data.m_6413_(i));
            }
        }
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /**
     * Only a PICKUP click does anything here: it swaps the carried stack with the slot's and
     * ignores the button, while Minecraft also handles the other click types.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (clickType != ClickType.PICKUP || slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        slot.m_5852_(carried);
        carried = inSlot;
    }
}

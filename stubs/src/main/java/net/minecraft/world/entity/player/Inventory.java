// Stand-in for Minecraft: a player's 36 inventory slots (0-8 the hotbar).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /**
     * Every item stacks to 64 here; Minecraft uses each item's own limit, such as 16 or 1.
     */
    private static final int MAX_STACK = 64;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));

    @Override
    public int m_6643_() {
        // 36 slots, not Minecraft's 41 with armour and offhand.
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public boolean m_36054_(ItemStack stack) {
        for (int slot = 0; slot < items.size() && !stack.m_41619_(); slot++) {
            ItemStack present = items.get(slot);
            if (!present.m_41619_() && ItemStack.m_41656_(present, stack)
                    && Objects.equals(present.m_41783_(), stack.m_41783_())) {
                int moved = Math.min(stack.m_41613_(), MAX_STACK - present.m_41613_());
                if (moved > 0) {
                    present.m_41764_(present.m_41613_() + moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int slot = 0; slot < items.size() && !stack.m_41619_(); slot++) {
            if (items.get(slot).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), MAX_STACK);
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                items.set(slot, placed);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}

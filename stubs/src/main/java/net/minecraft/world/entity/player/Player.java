// Stand-in for Minecraft: a player, with an inventory, an open menu and a permission level.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    public AbstractContainerMenu f_36096_;
    private final String name;
    private final Inventory inventory;
    private final int permissionLevel;

    public Player(Level level, String name, UUID uuid, Inventory inventory, int permissionLevel) {
        super(level, "Player");
        this.name = name;
        this.inventory = inventory;
        this.permissionLevel = permissionLevel;
        m_20084_(uuid);
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public String m_6302_() {
        return name;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void m_5661_(Component message, boolean actionBar) {
        // Prints instead of sending the message to the player's client as Minecraft does.
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public void m_36176_(ItemStack stack, boolean includeThrowerName) {
        // Only prints; Minecraft spawns and returns an item entity.
        System.out.println("[dropped] " + stack);
    }
}

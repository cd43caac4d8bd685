// Stand-in for Forge: the registries that the mod adds to.
package net.minecraftforge.registries;

import net.minecraft.world.inventory.MenuType;

public final class ForgeRegistries {
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>();

    private ForgeRegistries() {
    }
}

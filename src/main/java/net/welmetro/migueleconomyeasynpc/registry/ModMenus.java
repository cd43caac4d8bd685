/*
 * Declares the mod's three menu types through a Forge deferred register keyed by the mod id, and
 * links each type to the client screen that displays it. The RegistryObject fields hold values
 * only after the register has run its registration, so registerScreens must be called after that
 * point.
 */
package net.welmetro.migueleconomyeasynpc.registry;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.welmetro.migueleconomyeasynpc.MiguelEconomyEasyNpcMod;
import net.welmetro.migueleconomyeasynpc.client.screen.ProgressionScreen;
import net.welmetro.migueleconomyeasynpc.client.screen.ShopBuilderScreen;
import net.welmetro.migueleconomyeasynpc.client.screen.ShopScreen;
import net.welmetro.migueleconomyeasynpc.menu.ProgressionMenu;
import net.welmetro.migueleconomyeasynpc.menu.ShopBuilderMenu;
import net.welmetro.migueleconomyeasynpc.menu.ShopMenu;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> REGISTER =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, MiguelEconomyEasyNpcMod.MOD_ID);

    /**
     * IForgeMenuType.create takes a factory that receives the window id, the player inventory and
     * a network buffer, so each menu constructor must accept that shape to be opened with extra
     * data.
     */
    public static final RegistryObject<MenuType<ShopMenu>> SHOP_MENU = REGISTER.register("shop_menu",
            () -> IForgeMenuType.create(ShopMenu::new));

    public static final RegistryObject<MenuType<ProgressionMenu>> PROGRESSION_MENU = REGISTER.register("progression_menu",
            () -> IForgeMenuType.create(ProgressionMenu::new));

    public static final RegistryObject<MenuType<ShopBuilderMenu>> SHOP_BUILDER_MENU = REGISTER.register("shop_builder_menu",
            () -> IForgeMenuType.create(ShopBuilderMenu::new));

    private ModMenus() {
    }

    /**
     * Calls get() on each menu type, so it fails if the register has not populated them yet; each
     * call pairs one type with its screen constructor through MenuScreens.m_96206_.
     */
    public static void registerScreens() {
        MenuScreens.m_96206_(SHOP_MENU.get(), ShopScreen::new);
        MenuScreens.m_96206_(PROGRESSION_MENU.get(), ProgressionScreen::new);
        MenuScreens.m_96206_(SHOP_BUILDER_MENU.get(), ShopBuilderScreen::new);
    }
}

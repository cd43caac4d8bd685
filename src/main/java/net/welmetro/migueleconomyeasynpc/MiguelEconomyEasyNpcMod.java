/*
 * Bootstraps the mod. The constructor registers menu types on the mod event bus, hooks a
 * common-setup step, and puts four handler objects on the Forge game event bus. Network
 * registration and the shop bootstrap run later, inside common setup. On the physical client only,
 * menu screens are bound during client setup.
 */
package net.welmetro.migueleconomyeasynpc;

import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.welmetro.migueleconomyeasynpc.command.ModCommandEvents;
import net.welmetro.migueleconomyeasynpc.config.ServerDataLifecycle;
import net.welmetro.migueleconomyeasynpc.event.NpcInteractionEvents;
import net.welmetro.migueleconomyeasynpc.network.ModNetwork;
import net.welmetro.migueleconomyeasynpc.progression.ProgressionEvents;
import net.welmetro.migueleconomyeasynpc.registry.ModMenus;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;

import org.slf4j.Logger;

@Mod(MiguelEconomyEasyNpcMod.MOD_ID)
public class MiguelEconomyEasyNpcMod {
    public static final String MOD_ID = "migueleconomy_easynpc";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MiguelEconomyEasyNpcMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModMenus.REGISTER.register(modEventBus);

        modEventBus.addListener(this::onCommonSetup);

        MinecraftForge.EVENT_BUS.register(new ServerDataLifecycle());
        MinecraftForge.EVENT_BUS.register(new NpcInteractionEvents());
        MinecraftForge.EVENT_BUS.register(new ModCommandEvents());
        MinecraftForge.EVENT_BUS.register(new ProgressionEvents());
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // Both calls run in the same queued task, in this order, on the main thread rather
            // than on the parallel setup thread.
            ModNetwork.register();
            ShopService.bootstrap();
        });
    }

    /**
     * Limited to Dist.CLIENT, so screen classes are only reached on a physical client, never on a
     * dedicated server.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            event.enqueueWork(ModMenus::registerScreens);
        }
    }
}

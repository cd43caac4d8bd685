/*
 * Forge event handlers that tie server data to the server's lifetime. Just before start they
 * rebuild the economy adapter and reload shop and progression config for that server. While
 * stopping they clear shop and progression data.
 */
package net.welmetro.migueleconomyeasynpc.config;

import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.welmetro.migueleconomyeasynpc.MiguelEconomyEasyNpcMod;
import net.welmetro.migueleconomyeasynpc.economy.EconomyService;
import net.welmetro.migueleconomyeasynpc.progression.ProgressionService;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;

public class ServerDataLifecycle {

    @SubscribeEvent
    public void onServerAboutToStart(ServerAboutToStartEvent event) {
        EconomyService.reloadAdapter();
        ShopService.reload(event.getServer());
        ProgressionService.reloadConfig(event.getServer());
        MiguelEconomyEasyNpcMod.LOGGER.info("MiguelEconomy X EasyNPC server data loaded");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // The economy adapter is left in place here and is replaced on the next start.
        ShopService.clear();
        ProgressionService.clearConfig();
    }
}

/*
 * Sets up the server for these tests in order: it writes the optional config files, builds a
 * MinecraftServer on the directory, and reloads shops and then progression. The reloads run after
 * the files are written, so they read them. A player named Alex with a random UUID is then added
 * to the server's player list. Menu types are registered only once per JVM, guarded by a static
 * flag.
 */
package net.welmetro.migueleconomyeasynpc;

import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.welmetro.migueleconomyeasynpc.progression.ProgressionService;
import net.welmetro.migueleconomyeasynpc.registry.ModMenus;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;

/**
 * The mod's services in this JVM, on a server directory, with one player: for the rules that the jobs rest on.
 */
final class TestWorld {
    /**
     * This flag is static, so every TestWorld in the JVM shares it.
     */
    private static boolean menusRegistered;

    final Path dir;
    final MinecraftServer server;
    final ServerPlayer player;

    TestWorld(Path dir, String progressionJson, String shopJson) throws IOException {
        registerMenus();
        this.dir = dir;
        if (progressionJson != null) {
            ConsoleSession.write(ConsoleSession.configDir(dir).resolve("progression.json"), progressionJson);
        }
        if (shopJson != null) {
            ConsoleSession.write(ConsoleSession.configDir(dir).resolve("npc_shops/test.json"), shopJson);
        }
        server = new MinecraftServer(dir.toFile());
        ShopService.reload(server);
        ProgressionService.reloadConfig(server);
        // A fresh random UUID for each world keeps the money and xp from the stubs' static
        // per-UUID maps from leaking into the next test.
        player = new ServerPlayer(server, server.m_129783_(), "Alex", UUID.randomUUID(), new Inventory(), 4);
        server.getPlayers().add(player);
    }

    /**
     * The method is synchronized so that two worlds built at the same time cannot both post the
     * registration.
     */
    private static synchronized void registerMenus() {
        if (!menusRegistered) {
            EventBus modBus = new EventBus();
            ModMenus.REGISTER.register(modBus);
            modBus.post(new RegisterEvent(ForgeRegistries.MENU_TYPES));
            menusRegistered = true;
        }
    }
}

// Stand-in for Minecraft: a player on the server, who knows the server and the world it stands in.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private final ServerLevel level;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid, Inventory inventory, int permissionLevel) {
        super(level, name, uuid, inventory, permissionLevel);
        this.f_8924_ = server;
        this.level = level;
    }

    public ServerLevel m_284548_() {
        return level;
    }

    public int m_9217_() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }
}

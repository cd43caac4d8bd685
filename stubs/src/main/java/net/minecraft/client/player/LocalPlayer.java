// Stand-in for Minecraft: the client's own player; in this one process it shares the server player's inventory.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, String name, UUID uuid, Inventory inventory, int permissionLevel) {
        super(level, name, uuid, inventory, permissionLevel);
    }

    public void m_6915_() {
        ServerLifecycleHooks.getCurrentServer().getPlayers().stream()
                .filter(player -> player.m_20148_().equals(m_20148_()))
                .forEach(player -> player.f_36096_ = null);
        f_36096_ = null;
        Minecraft.m_91087_().m_91152_(null);
    }
}

// Stand-in for Forge: who a packet sent from the server goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<T> target) {
        // Calls the supplier at once; Forge calls it only when a packet is sent.
        return new PacketTarget(target.get());
    }

    public record PacketTarget(Object target) {
    }
}

/*
 * Owns the mod's single Forge SimpleChannel and registers its three packets. Two go from client to
 * server (shop transactions and shop-builder actions) and one goes from server to client (builder
 * state sync). sendToServer and sendToPlayer are thin wrappers that packet code uses to send on
 * this channel. register has to run before any of these packets is sent.
 */
package net.welmetro.migueleconomyeasynpc.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.welmetro.migueleconomyeasynpc.MiguelEconomyEasyNpcMod;
import net.welmetro.migueleconomyeasynpc.network.packet.ShopActionC2SPacket;
import net.welmetro.migueleconomyeasynpc.network.packet.ShopBuilderActionC2SPacket;
import net.welmetro.migueleconomyeasynpc.network.packet.ShopBuilderSyncS2CPacket;

public final class ModNetwork {
    private static final String PROTOCOL = "1";

    /**
     * Both sides report version "1" and accept a peer only when its version string equals
     * PROTOCOL, so peers with a different PROTOCOL value are refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MiguelEconomyEasyNpcMod.MOD_ID, "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Discriminator counter: packets get ids 0, 1 and 2 in registration order, so register must
     * run in the same order on client and server.
     */
    private static int index = 0;

    private ModNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(
                index++,
                ShopActionC2SPacket.class,
                ShopActionC2SPacket::encode,
                ShopActionC2SPacket::decode,
                ShopActionC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        CHANNEL.registerMessage(
                index++,
                ShopBuilderActionC2SPacket.class,
                ShopBuilderActionC2SPacket::encode,
                ShopBuilderActionC2SPacket::decode,
                ShopBuilderActionC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        CHANNEL.registerMessage(
                index++,
                ShopBuilderSyncS2CPacket.class,
                ShopBuilderSyncS2CPacket::encode,
                ShopBuilderSyncS2CPacket::decode,
                ShopBuilderSyncS2CPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}

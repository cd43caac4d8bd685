/*
 * Carries a full ShopBuilderState from server to client, encoded through ShopBuilderCodec, and
 * copies it into the open ShopBuilderMenu on the client.
 */
package net.welmetro.migueleconomyeasynpc.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;
import net.welmetro.migueleconomyeasynpc.menu.ShopBuilderMenu;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderCodec;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderState;

public record ShopBuilderSyncS2CPacket(ShopBuilderState state) {
    public static void encode(ShopBuilderSyncS2CPacket packet, FriendlyByteBuf buf) {
        ShopBuilderCodec.writeState(buf, packet.state);
    }

    public static ShopBuilderSyncS2CPacket decode(FriendlyByteBuf buf) {
        return new ShopBuilderSyncS2CPacket(ShopBuilderCodec.readState(buf));
    }

    public static void handle(ShopBuilderSyncS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the client main thread through enqueueWork; if minecraft.f_91074_ is null, the
        // state is dropped.
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91074_ == null) {
                return;
            }

            AbstractContainerMenu container = minecraft.f_91074_.f_36096_;
            // A sync that arrives after the builder menu has closed, or while a different menu is
            // open, is ignored.
            if (container instanceof ShopBuilderMenu menu) {
                menu.applyState(packet.state());
            }
        });

        context.setPacketHandled(true);
    }
}

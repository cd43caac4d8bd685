/*
 * Serializes a ShopBuilderState into a FriendlyByteBuf and rebuilds it. The order is five scalar
 * fields, then a count-prefixed list of shop ids, then a count-prefixed list of draft entries.
 * writeState and readState must stay in lockstep, because the buffer has no field tags.
 */
package net.welmetro.migueleconomyeasynpc.menu.builder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public final class ShopBuilderCodec {
    private ShopBuilderCodec() {
    }

    public static void writeState(FriendlyByteBuf buf, ShopBuilderState state) {
        buf.m_130070_(state.npcName());
        buf.m_130070_(state.npcUuid());
        buf.m_130070_(state.requiredTier());
        buf.m_130070_(state.shopTitle());
        buf.m_130070_(state.selectedShopId());

        // Each list is preceded by its size as an int, so readState knows how many items follow;
        // an empty list writes only 0.
        buf.writeInt(state.availableShopIds().size());
        for (String id : state.availableShopIds()) {
            buf.m_130070_(id);
        }

        buf.writeInt(state.entries().size());
        for (ShopBuilderDraftEntry entry : state.entries()) {
            // Each entry is written as stack, buy price, sell price, buy flag, sell flag, and
            // readState reads them back in exactly this order.
            buf.m_130055_(entry.stack());
            buf.writeLong(entry.buyPrice());
            buf.writeLong(entry.sellPrice());
            buf.writeBoolean(entry.buyEnabled());
            buf.writeBoolean(entry.sellEnabled());
        }
    }

    public static ShopBuilderState readState(FriendlyByteBuf buf) {
        String npcName = buf.m_130277_();
        String npcUuid = buf.m_130277_();
        String requiredTier = buf.m_130277_();
        String shopTitle = buf.m_130277_();
        String selectedShopId = buf.m_130277_();

        // A negative count is treated as 0, so the list comes back empty.
        int shopsSize = Math.max(0, buf.readInt());
        List<String> availableShopIds = new ArrayList<>();
        for (int i = 0; i < shopsSize; i++) {
            availableShopIds.add(buf.m_130277_());
        }

        int size = Math.max(0, buf.readInt());
        List<ShopBuilderDraftEntry> entries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Java evaluates constructor arguments left to right, which is what makes these inline
            // reads match the write order.
            entries.add(new ShopBuilderDraftEntry(
                    buf.m_130267_(),
                    buf.readLong(),
                    buf.readLong(),
                    buf.readBoolean(),
                    buf.readBoolean()
            ));
        }

        return new ShopBuilderState(npcName, npcUuid, requiredTier, shopTitle, selectedShopId, availableShopIds, entries);
    }
}

/*
 * Serialises and deserialises lists of ShopEntryView for ShopMenu's buffer data: an int count,
 * then each entry's nine fields in a fixed order. The two static methods must stay symmetric,
 * field for field.
 */
package net.welmetro.migueleconomyeasynpc.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public final class ShopMenuDataCodec {
    private ShopMenuDataCodec() {
    }

    /**
     * Writes fields in the record's component order, using m_130055_ for the icon; none of the
     * string fields get a null fallback.
     */
    public static void writeEntries(FriendlyByteBuf buf, List<ShopEntryView> entries) {
        buf.writeInt(entries.size());
        for (ShopEntryView entry : entries) {
            buf.m_130070_(entry.entryId());
            buf.m_130055_(entry.icon());
            buf.m_130070_(entry.itemName());
            buf.m_130070_(entry.description());
            buf.writeBoolean(entry.buyEnabled());
            buf.writeBoolean(entry.sellEnabled());
            buf.writeLong(entry.buyPrice());
            buf.writeLong(entry.sellPrice());
            buf.m_130070_(entry.requiredTier());
        }
    }

    /**
     * A negative count is treated as zero, giving an empty list.
     */
    public static List<ShopEntryView> readEntries(FriendlyByteBuf buf) {
        int size = Math.max(0, buf.readInt());
        List<ShopEntryView> entries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Arguments are evaluated left to right, so the read order here must match both the
            // write order and the ShopEntryView parameter order; m_130267_ pairs with m_130055_
            // for the icon.
            entries.add(new ShopEntryView(
                    buf.m_130277_(),
                    buf.m_130267_(),
                    buf.m_130277_(),
                    buf.m_130277_(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readLong(),
                    buf.readLong(),
                    buf.m_130277_()
            ));
        }
        return entries;
    }
}

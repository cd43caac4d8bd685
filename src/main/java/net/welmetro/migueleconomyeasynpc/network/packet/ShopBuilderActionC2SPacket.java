/*
 * Carries one edit from the shop builder screen to the server and applies it to the player's open
 * ShopBuilderMenu. The edit can select an existing shop, start a new draft, change the metadata,
 * add an entry from a menu slot, remove an entry, or save the draft to a file and reload shops.
 * Each action reads only some of the record's fields, and the static factories fill the rest with
 * placeholders. After every action that reaches the switch, the server replies with a
 * ShopBuilderSyncS2CPacket holding the menu's current snapshot.
 */
package net.welmetro.migueleconomyeasynpc.network.packet;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;
import net.welmetro.migueleconomyeasynpc.menu.ShopBuilderMenu;
import net.welmetro.migueleconomyeasynpc.network.ModNetwork;
import net.welmetro.migueleconomyeasynpc.shop.ShopBuilderFileWriter;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;

public record ShopBuilderActionC2SPacket(
        ActionType type,
        String selectedShopId,
        String npcName,
        String npcUuid,
        String requiredTier,
        String shopTitle,
        int menuSlot,
        long buyPrice,
        long sellPrice,
        boolean buyEnabled,
        boolean sellEnabled,
        int removeIndex
) {
    /**
     * Chooses which branch of handle runs and which packet fields that branch reads.
     */
    public enum ActionType {
        SELECT_SHOP,
        CREATE_NEW,
        SET_META,
        ADD_FROM_SLOT,
        REMOVE_ENTRY,
        SAVE_FILE
    }

    /**
     * The factories set unused fields to fixed placeholders (empty strings, -1 for slot and index,
     * 0 for prices), which handle ignores for that action.
     */
    public static ShopBuilderActionC2SPacket selectShop(String selectedShopId) {
        return new ShopBuilderActionC2SPacket(ActionType.SELECT_SHOP, selectedShopId, "", "", "", "", -1, 0L, 0L, true, false, -1);
    }

    public static ShopBuilderActionC2SPacket createNew() {
        return new ShopBuilderActionC2SPacket(ActionType.CREATE_NEW, "", "", "", "", "", -1, 0L, 0L, true, false, -1);
    }

    public static ShopBuilderActionC2SPacket setMeta(String npcName, String npcUuid, String requiredTier, String shopTitle) {
        return new ShopBuilderActionC2SPacket(ActionType.SET_META, "", npcName, npcUuid, requiredTier, shopTitle, -1, 0L, 0L, true, false, -1);
    }

    /**
     * Carries the current metadata along with the slot and prices, because handle applies the
     * metadata before adding the entry.
     */
    public static ShopBuilderActionC2SPacket addFromSlot(String npcName, String npcUuid, String requiredTier, String shopTitle,
                                                          int menuSlot, long buyPrice, long sellPrice, boolean buyEnabled, boolean sellEnabled) {
        return new ShopBuilderActionC2SPacket(ActionType.ADD_FROM_SLOT, "", npcName, npcUuid, requiredTier, shopTitle, menuSlot, buyPrice, sellPrice, buyEnabled, sellEnabled, -1);
    }

    public static ShopBuilderActionC2SPacket removeEntry(int index) {
        return new ShopBuilderActionC2SPacket(ActionType.REMOVE_ENTRY, "", "", "", "", "", -1, 0L, 0L, false, false, index);
    }

    /**
     * When saving, selectedShopId is passed to the file writer together with the snapshot.
     */
    public static ShopBuilderActionC2SPacket saveFile(String selectedShopId, String npcName, String npcUuid, String requiredTier, String shopTitle) {
        return new ShopBuilderActionC2SPacket(ActionType.SAVE_FILE, selectedShopId, npcName, npcUuid, requiredTier, shopTitle, -1, 0L, 0L, true, false, -1);
    }

    /**
     * Twelve fields are written in a fixed order, and decode must read the same sequence because
     * nothing in the buffer marks field boundaries.
     */
    public static void encode(ShopBuilderActionC2SPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.type);
        buf.m_130070_(packet.selectedShopId);
        buf.m_130070_(packet.npcName);
        buf.m_130070_(packet.npcUuid);
        buf.m_130070_(packet.requiredTier);
        buf.m_130070_(packet.shopTitle);
        buf.writeInt(packet.menuSlot);
        buf.writeLong(packet.buyPrice);
        buf.writeLong(packet.sellPrice);
        buf.writeBoolean(packet.buyEnabled);
        buf.writeBoolean(packet.sellEnabled);
        buf.writeInt(packet.removeIndex);
    }

    public static ShopBuilderActionC2SPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so each read lines up with the write at the same
        // position in encode.
        return new ShopBuilderActionC2SPacket(
                buf.m_130066_(ActionType.class),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.readInt(),
                buf.readLong(),
                buf.readLong(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readInt()
        );
    }

    public static void handle(ShopBuilderActionC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // Every action requires m_20310_(2) to pass. Otherwise the player gets the admin
            // message and nothing else happens, not even a sync.
            if (!player.m_20310_(2)) {
                player.m_5661_(Component.m_237113_("Admin permissions required."), true);
                return;
            }

            AbstractContainerMenu container = player.f_36096_;
            // If the player has no open ShopBuilderMenu, the packet is dropped silently and no
            // sync is sent.
            if (!(container instanceof ShopBuilderMenu menu)) {
                return;
            }

            switch (packet.type) {
                case SELECT_SHOP -> {
                    // For an unknown id the player is told the shop was not found, and the sync
                    // below still sends the state the menu currently holds.
                    if (!menu.loadExistingShop(packet.selectedShopId)) {
                        player.m_5661_(Component.m_237113_("Shop not found: " + packet.selectedShopId), true);
                    }
                }
                case CREATE_NEW -> menu.createNewDraft();
                case SET_META -> menu.setMeta(packet.npcName, packet.npcUuid, packet.requiredTier, packet.shopTitle);
                case ADD_FROM_SLOT -> {
                    // Metadata is applied first so that the field values sent by the client are
                    // kept even when the add fails.
                    menu.setMeta(packet.npcName, packet.npcUuid, packet.requiredTier, packet.shopTitle);
                    if (!menu.addEntryFromMenuSlot(packet.menuSlot, packet.buyPrice, packet.sellPrice, packet.buyEnabled, packet.sellEnabled)) {
                        player.m_5661_(Component.m_237113_("Select a valid inventory slot with an item."), true);
                    }
                }
                case REMOVE_ENTRY -> {
                    if (!menu.removeEntry(packet.removeIndex)) {
                        player.m_5661_(Component.m_237113_("Invalid entry index."), true);
                    }
                }
                case SAVE_FILE -> {
                    // The same metadata step runs before saving, so the snapshot written to disk
                    // includes the fields sent with this packet.
                    menu.setMeta(packet.npcName, packet.npcUuid, packet.requiredTier, packet.shopTitle);
                    try {
                        Path out = ShopBuilderFileWriter.saveNpcShopFile(
                                player.f_8924_,
                                menu.snapshot(),
                                packet.selectedShopId
                        );
                        // Shops are reloaded only after a successful write, and a false result is
                        // reported as "(reload failed)". An IOException skips the reload and
                        // reports the exception's message.
                        boolean reloaded = ShopService.reload(player.f_8924_);
                        player.m_5661_(Component.m_237113_("Shop file saved: " + out.getFileName() + (reloaded ? " (reloaded)" : " (reload failed)")), false);
                    } catch (IOException ex) {
                        player.m_5661_(Component.m_237113_("Save failed: " + ex.getMessage()), false);
                    }
                }
            }

            // Push the updated builder state back to the client
            ModNetwork.sendToPlayer(player, new ShopBuilderSyncS2CPacket(menu.snapshot()));
        });

        // The packet is marked handled at once; the enqueued work runs later on the server thread.
        context.setPacketHandled(true);
    }
}

/*
 * Carries a player's buy or sell request for one entry of the shop they have open, and runs that
 * request on the server. The handler first checks that the player's open menu is a ShopMenu for
 * the same shop. It then resolves the shop and entry by id and passes them to
 * ShopTransactionService.process. Finally it turns the returned result code into feedback text and
 * pushes the new balance into the menu.
 */
package net.welmetro.migueleconomyeasynpc.network.packet;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;
import net.welmetro.migueleconomyeasynpc.economy.EconomyService;
import net.welmetro.migueleconomyeasynpc.menu.ShopMenu;
import net.welmetro.migueleconomyeasynpc.shop.ShopActionType;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;
import net.welmetro.migueleconomyeasynpc.shop.ShopTransactionService;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopEntryDefinition;

public record ShopActionC2SPacket(String shopId, String entryId, ShopActionType action, int amount) {
    /**
     * Writes shopId, entryId, action and amount in that order, and decode reads them back in the
     * same order.
     */
    public static void encode(ShopActionC2SPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.shopId);
        buf.m_130070_(packet.entryId);
        buf.m_130068_(packet.action);
        buf.writeInt(packet.amount);
    }

    public static ShopActionC2SPacket decode(FriendlyByteBuf buf) {
        return new ShopActionC2SPacket(
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130066_(ShopActionType.class),
                buf.readInt()
        );
    }

    public static void handle(ShopActionC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The lookup and transaction run inside enqueueWork, on the main server thread rather than
        // the network thread that delivered the packet.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            AbstractContainerMenu container = player.f_36096_;
            if (!(container instanceof ShopMenu menu)) {
                return;
            }

            // A packet that names any shop other than the open menu's shop is ignored without
            // feedback.
            if (!menu.getShopId().equals(packet.shopId)) {
                return;
            }

            Optional<ShopDefinition> maybeShop = ShopService.getShopById(packet.shopId);
            if (maybeShop.isEmpty()) {
                player.m_5661_(Component.m_237113_("Shop no longer exists."), true);
                return;
            }

            ShopDefinition shop = maybeShop.get();
            ShopEntryDefinition entry = null;
            // Linear search by entry id; if ids repeat, the first match wins.
            for (ShopEntryDefinition candidate : shop.getEntries()) {
                if (candidate.getId().equals(packet.entryId)) {
                    entry = candidate;
                    break;
                }
            }

            if (entry == null) {
                player.m_5661_(Component.m_237113_("Shop entry not found."), true);
                return;
            }

            String result = ShopTransactionService.process(player, shop, entry, packet.action, packet.amount);
            player.m_5661_(Component.m_237113_(formatResult(result)), true);
            // The balance is read again after every processed transaction, successful or not, so
            // the menu always shows the current value.
            menu.setBalance(EconomyService.adapter().getBalance(player));
        });

        // The packet is marked handled right away; the queued work still runs later.
        context.setPacketHandled(true);
    }

    private static String formatResult(String result) {
        // Known result codes map to fixed text, and shop_locked and entry_locked share one
        // message. Any other code is shown raw, so "unknown" becomes "Transaction failed:
        // unknown".
        return switch (result) {
            case "buy_success" -> "Purchase complete.";
            case "sell_success" -> "Sale complete.";
            case "insufficient_money" -> "Not enough money.";
            case "insufficient_items" -> "You do not have enough matching items.";
            case "shop_locked", "entry_locked" -> "You do not meet the title requirement.";
            case "buy_disabled" -> "Buying is disabled for this entry.";
            case "sell_disabled" -> "Selling is disabled for this entry.";
            case "economy_unavailable" -> "Economy is unavailable.";
            default -> "Transaction failed: " + result;
        };
    }
}

/*
 * Turns a player's right-click on an entity into opening a shop screen. The target must resolve to
 * an NPC identity, and that NPC must map to a shop selection. The player must also meet both the
 * binding's and the first shop's required tier. On success the menu opens with the shop's entries
 * and a snapshot of balance and tier, and the event is cancelled with SUCCESS.
 */
package net.welmetro.migueleconomyeasynpc.event;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkHooks;
import net.welmetro.migueleconomyeasynpc.economy.EconomyService;
import net.welmetro.migueleconomyeasynpc.menu.ShopMenu;
import net.welmetro.migueleconomyeasynpc.npc.EasyNpcBridge;
import net.welmetro.migueleconomyeasynpc.npc.NpcIdentity;
import net.welmetro.migueleconomyeasynpc.progression.ProgressionService;
import net.welmetro.migueleconomyeasynpc.shop.ShopAccessService;
import net.welmetro.migueleconomyeasynpc.shop.ShopSelection;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;

public class NpcInteractionEvents {

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_) {
            return;
        }

        // Forge fires this event once per hand; handling only the main hand keeps one click from
        // opening the screen twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Optional<NpcIdentity> identity = EasyNpcBridge.resolveIdentity(event.getTarget());
        if (identity.isEmpty()) {
            return;
        }

        // The lookup uses both the NPC's uuid and name. No selection means the entity is not a
        // shop NPC, and the click passes through untouched.
        Optional<ShopSelection> selection = ShopAccessService.resolveForNpc(identity.get().uuid(), identity.get().name());
        if (selection.isEmpty()) {
            return;
        }

        // A failed tier check cancels with FAIL, so the click is consumed rather than falling
        // through.
        if (!ProgressionService.meetsRequirement(player, selection.get().binding().getRequiredTier())) {
            player.m_5661_(Component.m_237113_("You do not meet this NPC's title requirement."), true);
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // Only the first shop in the selection is opened; its own tier is checked separately from
        // the NPC binding's.
        ShopDefinition firstShop = selection.get().shops().get(0);
        if (!ProgressionService.meetsRequirement(player, firstShop.getRequiredTier())) {
            player.m_5661_(Component.m_237113_("This shop is locked for your current title."), true);
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // Balance and tier are read once and passed both to the server-side ShopMenu and, through
        // writeInitData, to the client, so both sides start from the same values.
        long balance = EconomyService.adapter().getBalance(player);
        String tier = ProgressionService.getPlayerTierId(player);
        NetworkHooks.openScreen(
                player,
                new SimpleMenuProvider(
                        (containerId, inventory, p) -> new ShopMenu(
                                containerId,
                                inventory,
                                firstShop.getId(),
                                firstShop.getTitle(),
                                identity.get().name(),
                                tier,
                                balance,
                                firstShop.getEntries()
                        ),
                        Component.m_237113_(firstShop.getTitle())
                ),
                buf -> ShopMenu.writeInitData(buf, firstShop, identity.get().name(), tier, balance)
        );
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }
}

/*
 * Forge event handlers that keep a player's progression current. On login, clone and dimension
 * change, they refresh progress and reapply the title. On end-of-tick, they refresh progress every
 * 100 ticks. The tab list shows the current tier as a bracketed prefix before the player's name.
 */
package net.welmetro.migueleconomyeasynpc.progression;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionTierDefinition;

public class ProgressionEvents {
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The ServerPlayer check limits the work to server-side players.
        if (event.getEntity() instanceof ServerPlayer player) {
            ProgressionService.refreshPlayerProgress(player);
            ProgressionService.applyTitle(player);
        }
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ProgressionService.refreshPlayerProgress(player);
            ProgressionService.applyTitle(player);
        }
    }

    @SubscribeEvent
    public void onPlayerDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ProgressionService.refreshPlayerProgress(player);
            ProgressionService.applyTitle(player);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both START and END phases, so filtering to END runs the check once
        // per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Refreshes only when the counter is a multiple of 100, for example at 0, 100 and 200, to
        // avoid refreshing every tick.
        if (player.f_19797_ % 100 == 0) {
            ProgressionService.refreshPlayerProgress(player);
        }
    }

    @SubscribeEvent
    public void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ProgressionTierDefinition tier = ProgressionService.getCurrentTier(player);
            // A blank display name falls back to the tier id, so a tier with id "novice" and an
            // empty display name shows "[novice] ".
            String display = tier.getDisplayName().isBlank() ? tier.getId() : tier.getDisplayName();
            event.setDisplayName(Component.m_237113_("[" + display + "] ").m_7220_(player.m_7755_()));
        }
    }
}

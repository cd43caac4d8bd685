/*
 * Read-only, per-entry data a shop screen needs: id, icon, display name, description, buy and sell
 * flags and prices, and required tier.
 */
package net.welmetro.migueleconomyeasynpc.menu;

import net.minecraft.world.item.ItemStack;

public record ShopEntryView(
        String entryId,
        ItemStack icon,
        String itemName,
        String description,
        boolean buyEnabled,
        boolean sellEnabled,
        long buyPrice,
        long sellPrice,
        String requiredTier
) {
}

/*
 * Holds one draft shop row: an item stack, two prices and flags.
 */
package net.welmetro.migueleconomyeasynpc.menu.builder;

import net.minecraft.world.item.ItemStack;

public record ShopBuilderDraftEntry(ItemStack stack, long buyPrice, long sellPrice, boolean buyEnabled, boolean sellEnabled) {
}

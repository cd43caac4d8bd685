package net.welmetro.migueleconomyeasynpc.shop;

import java.util.List;

import net.welmetro.migueleconomyeasynpc.shop.model.NpcShopBinding;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;

/**
 * An NPC binding with its resolved shops. From ShopAccessService the list is never empty.
 */
public record ShopSelection(NpcShopBinding binding, List<ShopDefinition> shops) {
}

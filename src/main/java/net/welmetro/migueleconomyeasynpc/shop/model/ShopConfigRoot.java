/*
 * Top-level config holder for the shop list and the NPC binding list, each starting empty; the
 * getters return the live lists.
 */
package net.welmetro.migueleconomyeasynpc.shop.model;

import java.util.ArrayList;
import java.util.List;

public class ShopConfigRoot {
    private List<ShopDefinition> shops = new ArrayList<>();
    private List<NpcShopBinding> npcBindings = new ArrayList<>();

    public List<ShopDefinition> getShops() {
        return shops;
    }

    public List<NpcShopBinding> getNpcBindings() {
        return npcBindings;
    }
}

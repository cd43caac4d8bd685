/*
 * Holds a shop's id, title, required tier and entries, all starting empty rather than null, read
 * through getters only.
 */
package net.welmetro.migueleconomyeasynpc.shop.model;

import java.util.ArrayList;
import java.util.List;

public class ShopDefinition {
    private String id = "";
    private String title = "";
    private String requiredTier = "";
    private List<ShopEntryDefinition> entries = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRequiredTier() {
        return requiredTier;
    }

    /**
     * Hands out the stored list itself, not a copy.
     */
    public List<ShopEntryDefinition> getEntries() {
        return entries;
    }
}

/*
 * Links one NPC, by uuid and name, to a tier string and a list of shop ids, with every field
 * starting empty.
 */
package net.welmetro.migueleconomyeasynpc.shop.model;

import java.util.ArrayList;
import java.util.List;

public class NpcShopBinding {
    private String npcUuid = "";
    private String npcName = "";
    private String requiredTier = "";
    private List<String> shopIds = new ArrayList<>();

    public String getNpcUuid() {
        return npcUuid;
    }

    public String getNpcName() {
        return npcName;
    }

    public String getRequiredTier() {
        return requiredTier;
    }

    /**
     * Returns the live list, so changes made through it alter this binding.
     */
    public List<String> getShopIds() {
        return shopIds;
    }
}

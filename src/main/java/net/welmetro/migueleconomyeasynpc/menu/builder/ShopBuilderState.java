/*
 * Mutable holder for the shop builder's draft: NPC name, NPC UUID, required tier, shop title,
 * selected shop id, the ids of shops that can be chosen, and the draft entries. The five text
 * fields have setters. The two lists are copied once in the constructor, and the getters then
 * return those copies directly, so edits to a returned list change this state.
 */
package net.welmetro.migueleconomyeasynpc.menu.builder;

import java.util.ArrayList;
import java.util.List;

public class ShopBuilderState {
    private String npcName;
    private String npcUuid;
    private String requiredTier;
    private String shopTitle;
    private String selectedShopId;

    private final List<String> availableShopIds;
    private final List<ShopBuilderDraftEntry> entries;

    public ShopBuilderState(
            String npcName,
            String npcUuid,
            String requiredTier,
            String shopTitle,
            String selectedShopId,
            List<String> availableShopIds,
            List<ShopBuilderDraftEntry> entries
    ) {
        this.npcName = npcName;
        this.npcUuid = npcUuid;
        this.requiredTier = requiredTier;
        this.shopTitle = shopTitle;
        this.selectedShopId = selectedShopId;
        // Copying means later changes to the caller's lists do not reach this state, and immutable
        // List.of() arguments become modifiable lists.
        this.availableShopIds = new ArrayList<>(availableShopIds);
        this.entries = new ArrayList<>(entries);
    }

    public static ShopBuilderState empty() {
        // A blank draft has every text field empty except the tier, which starts as "survivor",
        // and has no shops and no entries.
        return new ShopBuilderState("", "", "survivor", "", "", List.of(), List.of());
    }

    public String npcName() {
        return npcName;
    }

    public String npcUuid() {
        return npcUuid;
    }

    public String requiredTier() {
        return requiredTier;
    }

    public String shopTitle() {
        return shopTitle;
    }

    public String selectedShopId() {
        return selectedShopId;
    }

    public List<String> availableShopIds() {
        return availableShopIds;
    }

    public List<ShopBuilderDraftEntry> entries() {
        return entries;
    }

    public void setNpcName(String npcName) {
        this.npcName = npcName;
    }

    public void setNpcUuid(String npcUuid) {
        this.npcUuid = npcUuid;
    }

    public void setRequiredTier(String requiredTier) {
        this.requiredTier = requiredTier;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public void setSelectedShopId(String selectedShopId) {
        this.selectedShopId = selectedShopId;
    }
}

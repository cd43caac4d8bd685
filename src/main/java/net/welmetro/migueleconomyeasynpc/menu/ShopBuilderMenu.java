/*
 * Backs a shop editor: it holds a draft (NPC name and UUID, required tier, title, selected shop
 * id, draft item entries) next to the list of existing shop ids and the player's 36 inventory
 * slots. State moves as whole ShopBuilderState values, written by writeInitialData through
 * ShopBuilderCodec, read back by the buffer constructor, replaced by applyState and captured by
 * snapshot. Edits go through setMeta, createNewDraft, loadExistingShop (which pulls a shop and its
 * NPC binding from the ShopService registry), addEntryFromMenuSlot and removeEntry. Slot clicks
 * are ignored, so inventory slots serve only as a source for new entries.
 */
package net.welmetro.migueleconomyeasynpc.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderCodec;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderDraftEntry;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderState;
import net.welmetro.migueleconomyeasynpc.registry.ModMenus;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;
import net.welmetro.migueleconomyeasynpc.shop.model.NpcShopBinding;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopEntryDefinition;

public class ShopBuilderMenu extends AbstractContainerMenu {
    private String npcName = "";
    private String npcUuid = "";
    /**
     * "survivor" is the fallback tier used whenever no tier is given or the given one is blank.
     */
    private String requiredTier = "survivor";
    private String shopTitle = "";
    private String selectedShopId = "";
    private final List<String> availableShopIds = new ArrayList<>();
    private final List<ShopBuilderDraftEntry> entries = new ArrayList<>();

    public ShopBuilderMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        // Chaining to the two-argument constructor adds the inventory slots before the decoded
        // state is applied.
        this(containerId, inventory);
        applyState(ShopBuilderCodec.readState(buf));
    }

    public ShopBuilderMenu(int containerId, Inventory inventory) {
        super(ModMenus.SHOP_BUILDER_MENU.get(), containerId);
        addPlayerInventorySlots(inventory);
    }

    /**
     * Sends an empty draft with the default tier, filling in only the list of shop ids to choose
     * from.
     */
    public static void writeInitialData(FriendlyByteBuf buf, List<String> availableShopIds) {
        ShopBuilderCodec.writeState(buf, new ShopBuilderState(
                "",
                "",
                "survivor",
                "",
                "",
                availableShopIds,
                List.of()
        ));
    }

    /**
     * Replaces every field; the two lists are cleared and refilled in place so the final list
     * fields keep their identity and read-only views from the getters stay live.
     */
    public void applyState(ShopBuilderState state) {
        this.npcName = state.npcName();
        this.npcUuid = state.npcUuid();
        this.requiredTier = state.requiredTier();
        this.shopTitle = state.shopTitle();
        this.selectedShopId = state.selectedShopId();
        this.availableShopIds.clear();
        this.availableShopIds.addAll(state.availableShopIds());
        this.entries.clear();
        this.entries.addAll(state.entries());
    }

    public ShopBuilderState snapshot() {
        return new ShopBuilderState(
                npcName,
                npcUuid,
                requiredTier,
                shopTitle,
                selectedShopId,
                availableShopIds,
                entries
        );
    }

    /**
     * Nulls become empty strings and values are trimmed; a null or blank tier becomes "survivor".
     * The selected shop id and entries are left as they are.
     */
    public void setMeta(String npcName, String npcUuid, String requiredTier, String shopTitle) {
        this.npcName = npcName == null ? "" : npcName.trim();
        this.npcUuid = npcUuid == null ? "" : npcUuid.trim();
        this.requiredTier = requiredTier == null || requiredTier.isBlank() ? "survivor" : requiredTier.trim();
        this.shopTitle = shopTitle == null ? "" : shopTitle.trim();
    }

    /**
     * Resets the draft but keeps availableShopIds, so the shop picker still lists existing shops.
     */
    public void createNewDraft() {
        this.selectedShopId = "";
        this.npcName = "";
        this.npcUuid = "";
        this.requiredTier = "survivor";
        this.shopTitle = "";
        this.entries.clear();
    }

    /**
     * A null or blank id starts a new draft and reports success; an id the registry does not know
     * returns false and leaves the current draft untouched.
     */
    public boolean loadExistingShop(String shopId) {
        if (shopId == null || shopId.isBlank()) {
            createNewDraft();
            return true;
        }
        Optional<ShopDefinition> maybeShop = ShopService.getRegistry().findShop(shopId);
        if (maybeShop.isEmpty()) {
            return false;
        }

        ShopDefinition shop = maybeShop.get();
        this.selectedShopId = shop.getId();
        this.shopTitle = shop.getTitle();
        // A shop with no tier falls back to "survivor"; a non-blank tier on the NPC binding later
        // overrides this value.
        this.requiredTier = shop.getRequiredTier() == null || shop.getRequiredTier().isBlank()
                ? "survivor"
                : shop.getRequiredTier();

        this.entries.clear();
        for (ShopEntryDefinition entry : shop.getEntries()) {
            ItemStack stack = entry.getItem().toItemStack();
            // Entries whose stacks make m_41619_ true are dropped, so the draft can hold fewer
            // entries than the stored shop.
            if (stack.m_41619_()) {
                continue;
            }
            // Prices are clamped to at least zero, e.g. a stored buy price of -5 becomes 0 in the
            // draft.
            this.entries.add(new ShopBuilderDraftEntry(
                    stack,
                    Math.max(0L, entry.getBuyPrice()),
                    Math.max(0L, entry.getSellPrice()),
                    entry.isBuyEnabled(),
                    entry.isSellEnabled()
            ));
        }

        // With no binding the NPC fields are cleared so values from a previously loaded shop do
        // not carry over.
        Optional<NpcShopBinding> maybeBinding = ShopService.getRegistry().findBindingForShopId(shop.getId());
        if (maybeBinding.isPresent()) {
            NpcShopBinding binding = maybeBinding.get();
            this.npcName = binding.getNpcName() == null ? "" : binding.getNpcName();
            this.npcUuid = binding.getNpcUuid() == null ? "" : binding.getNpcUuid();
            if (binding.getRequiredTier() != null && !binding.getRequiredTier().isBlank()) {
                this.requiredTier = binding.getRequiredTier();
            }
        } else {
            this.npcName = "";
            this.npcUuid = "";
        }

        return true;
    }

    /**
     * menuSlot is a menu index, not an inventory index: 0–26 are the main inventory rows and 27–35
     * the hotbar, as added by addPlayerInventorySlots.
     */
    public boolean addEntryFromMenuSlot(int menuSlot,
                                        long buyPrice,
                                        long sellPrice,
                                        boolean buyEnabled,
                                        boolean sellEnabled) {
        // The bounds check keeps m_38853_ from being asked for a slot that was never added.
        if (menuSlot < 0 || menuSlot >= this.f_38839_.size()) {
            return false;
        }
        ItemStack stack = this.m_38853_(menuSlot).m_7993_();
        if (stack.m_41619_()) {
            return false;
        }
        // Prices below zero are clamped to 0, and the stored stack is the one returned by
        // m_41777_.
        entries.add(new ShopBuilderDraftEntry(
                stack.m_41777_(),
                Math.max(0L, buyPrice),
                Math.max(0L, sellPrice),
                buyEnabled,
                sellEnabled
        ));
        return true;
    }

    /**
     * Out-of-range indices return false and leave the list unchanged.
     */
    public boolean removeEntry(int index) {
        if (index < 0 || index >= entries.size()) {
            return false;
        }
        entries.remove(index);
        return true;
    }

    public String getNpcName() {
        return npcName;
    }

    public String getNpcUuid() {
        return npcUuid;
    }

    public String getRequiredTier() {
        return requiredTier;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getSelectedShopId() {
        return selectedShopId;
    }

    /**
     * Read-only view over the live list, so it reflects later applyState calls.
     */
    public List<String> getAvailableShopIds() {
        return Collections.unmodifiableList(availableShopIds);
    }

    public List<ShopBuilderDraftEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public void m_150399_(int slotId, int dragType, ClickType clickType, Player player) {
        // Slot clicks are ignored in this menu.
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /**
     * Lays out a 9-column grid with an 18-pixel step: three main rows starting at y 145, then the
     * hotbar at y 203.
     */
    private void addPlayerInventorySlots(Inventory inventory) {
        int baseX = 14;
        int mainY = 145;
        int hotbarY = 203;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main rows map to inventory indices 9–35, e.g. row 1, column 2 gives 2 + 9 + 9 =
                // 20 at x 14 + 36 = 50, y 145 + 18 = 163; the hotbar loop below uses indices 0–8.
                int slot = col + row * 9 + 9;
                m_38897_(new Slot(inventory, slot, baseX + col * 18, mainY + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, baseX + col * 18, hotbarY));
        }
    }
}

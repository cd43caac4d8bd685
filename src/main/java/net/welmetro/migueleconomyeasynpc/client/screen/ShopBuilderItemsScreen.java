/*
 * Lists the menu's draft shop entries and lets the user pick an inventory slot to price or an
 * entry to remove. Clicking a slot only records its id. Configure + Add opens the price screen for
 * that slot, and Remove Entry sends a removeEntry packet for the selected list index. The list
 * shows two rows at a time and scrolls with the wheel. m_181908_ clamps the scroll offset and
 * drops a selection that is past the end when the entry count shrinks. Save sends the metadata
 * held by the menu, since this screen has no text boxes.
 */
package net.welmetro.migueleconomyeasynpc.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.welmetro.migueleconomyeasynpc.menu.ShopBuilderMenu;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderDraftEntry;
import net.welmetro.migueleconomyeasynpc.network.ModNetwork;
import net.welmetro.migueleconomyeasynpc.network.packet.ShopBuilderActionC2SPacket;

class ShopBuilderItemsScreen extends BaseShopBuilderScreen {

    private static final int ITEMS_TOP_Y = 18;
    private static final int ITEMS_TOP_H = 64;

    /**
     * The list's rows begin 16 px below ITEMS_LIST_Y, at 102.
     */
    private static final int ITEMS_LIST_Y = 86;
    private static final int ITEMS_LIST_H = 36;

    private static final int ENTRIES_VISIBLE_ROWS = 2;
    private static final int ENTRIES_ROW_HEIGHT = 16;

    /**
     * -1 means nothing is selected. selectedMenuSlot changes only through slot clicks, and
     * selectedEntryIndex only through row clicks or the clamp in m_181908_.
     */
    private int selectedMenuSlot = -1;
    private int selectedEntryIndex = -1;
    /**
     * Index of the first entry shown, from 0 up to entries.size() - ENTRIES_VISIBLE_ROWS.
     */
    private int entriesScrollOffset = 0;

    private Button addButton;
    private Button removeButton;

    public ShopBuilderItemsScreen(ShopBuilderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        initFrame();

        m_142416_(Button.m_253074_(Component.m_237113_("Shop List"), button -> openSelectorScreen())
                .m_252987_(f_97735_ + 14, f_97736_ + 126, 96, 18)
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Info Menu"), button -> openInfoScreen())
                .m_252987_(f_97735_ + 114, f_97736_ + 126, 96, 18)
                .m_253136_());

        addButton = m_142416_(Button.m_253074_(Component.m_237113_("Configure + Add"), button -> {
                    // The lambda repeats the check that also drives the f_93623_ flag in
                    // m_181908_, so a press with no slot chosen does nothing.
                    if (selectedMenuSlot >= 0) {
                        openPriceScreen(selectedMenuSlot);
                    }
                })
                .m_252987_(f_97735_ + 14, f_97736_ + ITEMS_TOP_Y + 44, 154, 18)
                .m_253136_());

        removeButton = m_142416_(Button.m_253074_(Component.m_237113_("Remove Entry"), button -> {
                    // The index is sent as currently held. It stays selected afterwards until
                    // m_181908_ finds it past the end of the list.
                    if (selectedEntryIndex >= 0) {
                        ModNetwork.sendToServer(
                                ShopBuilderActionC2SPacket.removeEntry(selectedEntryIndex)
                        );
                    }
                })
                .m_252987_(f_97735_ + 172, f_97736_ + ITEMS_TOP_Y + 44, 114, 18)
                .m_253136_());

        // The values come from the menu getters, since metadata is edited on the Info screen.
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), button -> sendSaveFile(
                        f_97732_.getNpcName(),
                        f_97732_.getNpcUuid(),
                        f_97732_.getRequiredTier(),
                        f_97732_.getShopTitle()
                ))
                .m_252987_(f_97735_ + f_97726_ - 110, f_97736_ + ITEMS_TOP_Y + 44, 96, 18)
                .m_253136_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();

        // Example: with 5 entries maxOffset is 3. If the list drops to 1 entry, maxOffset becomes
        // 0 and an offset of 2 clamps to 0.
        int maxOffset = Math.max(0, f_97732_.getEntries().size() - ENTRIES_VISIBLE_ROWS);
        entriesScrollOffset = Math.max(0, Math.min(entriesScrollOffset, maxOffset));
        // Example: with 3 entries and index 2 selected, removing an entry leaves size 2, so the
        // selection resets to -1.
        if (selectedEntryIndex >= f_97732_.getEntries().size()) {
            selectedEntryIndex = -1;
        }

        // Both button flags are recomputed on every call from the current selections and the list
        // size.
        addButton.f_93623_ = selectedMenuSlot >= 0;
        removeButton.f_93623_ = selectedEntryIndex >= 0 && selectedEntryIndex < f_97732_.getEntries().size();
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        drawRootBackground(guiGraphics);
        drawMainFrame(guiGraphics);
        drawPanel(guiGraphics, f_97735_ + 8, f_97736_ + ITEMS_TOP_Y, panelWidth(), ITEMS_TOP_H);
        drawPanel(guiGraphics, f_97735_ + 8, f_97736_ + ITEMS_LIST_Y, panelWidth(), ITEMS_LIST_H);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        String selectedShop = f_97732_.getSelectedShopId().isBlank() ? "new shop" : f_97732_.getSelectedShopId();
        guiGraphics.m_280056_(f_96547_, "NPC Shop Builder - Items Menu", 10, 6, 0xFFFFFF, false);
        guiGraphics.m_280056_(f_96547_, "Shop: " + trimToWidth(selectedShop, panelWidth() - 18), 14, 24, 0xBFD0DB, false);
        guiGraphics.m_280056_(f_96547_, "Select an inventory slot, then click 'Configure + Add'.", 14, 40, 0xC8D2D9, false);
        guiGraphics.m_280056_(f_96547_, "Selected slot: " + selectedMenuSlot, 14, 54, 0xC8D2D9, false);

        guiGraphics.m_280056_(f_96547_, "Shop Entries", 14, ITEMS_LIST_Y + 6, 0xD0D7DD, false);
        List<ShopBuilderDraftEntry> entries = f_97732_.getEntries();
        int listY = ITEMS_LIST_Y + 16;

        // Visits at most two entries starting at the offset. With 5 entries and offset 1 it draws
        // i = 1 and 2; with 1 entry it draws only i = 0.
        for (int i = entriesScrollOffset; i < Math.min(entries.size(), entriesScrollOffset + ENTRIES_VISIBLE_ROWS); i++) {
            ShopBuilderDraftEntry entry = entries.get(i);
            int row = i - entriesScrollOffset;
            // Rows land at y 102 and 118 relative to f_97736_.
            int rowY = listY + (row * ENTRIES_ROW_HEIGHT);
            boolean selected = i == selectedEntryIndex;
            int color = selected ? 0xCC6A8E98 : 0x77535D64;
            guiGraphics.m_280509_(12, rowY, panelWidth() - 2, rowY + 13, color);

            // The item icon is drawn 2 px above the row top.
            guiGraphics.m_280480_(entry.stack(), 14, rowY - 2);
            guiGraphics.m_280056_(f_96547_, trimToWidth(entry.stack().m_41786_().getString(), panelWidth() - 180), 34, rowY + 2, 0xFFFFFF, false);

            // A disabled side shows "-". For example, buy enabled at 10 with sell disabled gives
            // "B:$10 S:-".
            String buy = entry.buyEnabled() ? "$" + entry.buyPrice() : "-";
            String sell = entry.sellEnabled() ? "$" + entry.sellPrice() : "-";
            guiGraphics.m_280056_(f_96547_, "B:" + buy + " S:" + sell, panelWidth() - 150, rowY + 2, 0xDCE5EA, false);
        }

        drawScrollBar(guiGraphics, entries.size(), ENTRIES_VISIBLE_ROWS, ENTRIES_ROW_HEIGHT, entriesScrollOffset, listY, panelWidth() - 2);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The hit test repeats the drawing geometry but adds f_97735_/f_97736_, because the mouse
        // coordinates are absolute while drawing used relative offsets.
        int listY = f_97736_ + ITEMS_LIST_Y + 16;
        List<ShopBuilderDraftEntry> entries = f_97732_.getEntries();
        for (int i = entriesScrollOffset; i < Math.min(entries.size(), entriesScrollOffset + ENTRIES_VISIBLE_ROWS); i++) {
            int row = i - entriesScrollOffset;
            int rowY = listY + (row * ENTRIES_ROW_HEIGHT);
            // Each hit box is 14 px tall (rowY to rowY + 13 inclusive). The 2 px gap between rows,
            // for example 116–117, selects nothing and falls through to super.
            if (mouseX >= f_97735_ + 12 && mouseX <= f_97735_ + panelWidth() - 2 && mouseY >= rowY && mouseY <= rowY + 13) {
                selectedEntryIndex = i;
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        int listY = f_97736_ + ITEMS_LIST_Y + 16;
        int listH = ENTRIES_VISIBLE_ROWS * ENTRIES_ROW_HEIGHT;
        // Only wheel movement inside the two-row area (2 × 16 = 32 px tall) scrolls the list;
        // elsewhere super handles it.
        if (mouseX < f_97735_ + 12 || mouseX > f_97735_ + panelWidth() - 2
                || mouseY < listY || mouseY > listY + listH) {
            return super.m_6050_(mouseX, mouseY, scrollY);
        }

        int maxOffset = Math.max(0, f_97732_.getEntries().size() - ENTRIES_VISIBLE_ROWS);
        // One row per event regardless of scrollY's size. Positive values move toward the first
        // entry.
        if (scrollY > 0) {
            entriesScrollOffset = Math.max(0, entriesScrollOffset - 1);
        } else if (scrollY < 0) {
            entriesScrollOffset = Math.min(maxOffset, entriesScrollOffset + 1);
        }
        return true;
    }

    @Override
    protected void m_6597_(Slot slot, int slotId, int mouseButton, ClickType type) {
        // A null slot keeps the previous selection. Any non-null slot's id is stored as given.
        if (slot == null) {
            return;
        }
        // Inventory slot click selection only. Do not transfer items.
        selectedMenuSlot = slotId;
    }
}

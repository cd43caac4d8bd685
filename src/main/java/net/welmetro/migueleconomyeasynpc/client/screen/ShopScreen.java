/*
 * Draws the trading window for one shop, in three panels. A player panel shows the model, name,
 * tier and balance, a list shows entries five per page, and a details panel shows the selected
 * entry above the Buy x1 and Sell x1 buttons. Entries, titles, tier, balance and the shop id are
 * read from the ShopMenu on every draw and click. A click sets selectedIndex, an index into the
 * full entry list, while page only chooses which five entries are shown. updateActionButtons runs
 * on each selection and from m_181908_, and enables each button only when the selected entry
 * allows that action. A press sends a ShopActionC2SPacket with amount 1.
 */
package net.welmetro.migueleconomyeasynpc.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.welmetro.migueleconomyeasynpc.menu.ShopEntryView;
import net.welmetro.migueleconomyeasynpc.menu.ShopMenu;
import net.welmetro.migueleconomyeasynpc.network.ModNetwork;
import net.welmetro.migueleconomyeasynpc.network.packet.ShopActionC2SPacket;
import net.welmetro.migueleconomyeasynpc.shop.ShopActionType;

public class ShopScreen extends AbstractContainerScreen<ShopMenu> {
    /**
     * Page n shows the entries at indices 5n..5n+4.
     */
    private static final int ENTRIES_PER_PAGE = 5;
    /**
     * Horizontal layout: the player panel spans 8..116, the list 120..288 and the details
     * 288..384, all inside the 392-pixel width set in the constructor.
     */
    private static final int PLAYER_PANEL_WIDTH = 108;
    private static final int LIST_PANEL_X = 120;
    private static final int LIST_ROW_WIDTH = 162;
    private static final int DETAILS_PANEL_X = 288;

    /**
     * -1 means nothing is selected. The value indexes the full list and is not reset when the page
     * changes, so the details panel can show an entry from another page.
     */
    private int selectedIndex = -1;
    /**
     * Only Prev and Next change this. Each press clamps it to 0 or to the last page that holds an
     * entry.
     */
    private int page = 0;
    private Button buyButton;
    private Button sellButton;

    public ShopScreen(ShopMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // m_7286_ fills exactly this 392 by 206 area from f_97735_ and f_97736_.
        this.f_97726_ = 392;
        this.f_97727_ = 206;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        m_142416_(Button.m_253074_(Component.m_237113_("Prev"), button -> page = Math.max(0, page - 1))
                .m_252987_(this.f_97735_ + LIST_PANEL_X + 2, this.f_97736_ + 178, 50, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Next"), button -> {
            // maxPage is the last page that holds an entry. Eleven entries give (11 - 1) / 5 = 2,
            // so pages 0..2. An empty list gives (0 - 1) / 5 = 0 by integer division, so the page
            // stays 0.
            int maxPage = Math.max(0, (this.f_97732_.getEntries().size() - 1) / ENTRIES_PER_PAGE);
            page = Math.min(maxPage, page + 1);
        }).m_252987_(this.f_97735_ + LIST_PANEL_X + 58, this.f_97736_ + 178, 50, 20).m_253136_());

        buyButton = m_142416_(Button.m_253074_(Component.m_237113_("Buy x1"), button -> perform(ShopActionType.BUY, 1))
                .m_252987_(this.f_97735_ + DETAILS_PANEL_X, this.f_97736_ + 140, 96, 20)
                .m_253136_());
        sellButton = m_142416_(Button.m_253074_(Component.m_237113_("Sell x1"), button -> perform(ShopActionType.SELL, 1))
                .m_252987_(this.f_97735_ + DETAILS_PANEL_X, this.f_97736_ + 164, 96, 20)
                .m_253136_());
        // Runs here so that newly created buttons match the current selection straight away,
        // instead of waiting for the next m_181908_ call.
        updateActionButtons();
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;

        // Two fills, the second inset by 2 pixels, leave a 2-pixel darker border.
        guiGraphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xCC0E1315);
        guiGraphics.m_280509_(left + 2, top + 2, left + this.f_97726_ - 2, top + this.f_97727_ - 2, 0xCC182126);

        int playerPanelLeft = left + 8;
        int playerPanelRight = playerPanelLeft + PLAYER_PANEL_WIDTH;
        guiGraphics.m_280509_(playerPanelLeft, top + 18, playerPanelRight, top + 196, 0x99303A3E);
        // A 1-pixel light strip marks the top edge of each panel.
        guiGraphics.m_280509_(playerPanelLeft, top + 18, playerPanelRight, top + 19, 0xFFD2C7A2);

        // The player model is drawn only when a local player is available.
        LocalPlayer player = this.f_96541_ == null ? null : this.f_96541_.f_91074_;
        if (player != null) {
            InventoryScreen.m_274545_(guiGraphics, playerPanelLeft + 54, top + 136, 42, playerPanelLeft + 54 - mouseX, top + 110 - mouseY, player);
        }

        int listPanelLeft = left + LIST_PANEL_X;
        int listPanelRight = listPanelLeft + 168;
        guiGraphics.m_280509_(listPanelLeft, top + 18, listPanelRight, top + 172, 0x9942474D);
        guiGraphics.m_280509_(listPanelLeft, top + 18, listPanelRight, top + 19, 0xFFD2C7A2);

        int detailsPanelLeft = left + DETAILS_PANEL_X;
        int detailsPanelRight = detailsPanelLeft + 96;
        guiGraphics.m_280509_(detailsPanelLeft, top + 18, detailsPanelRight, top + 132, 0x9942474D);
        guiGraphics.m_280509_(detailsPanelLeft, top + 18, detailsPanelRight, top + 19, 0xFFD2C7A2);

        int start = page * ENTRIES_PER_PAGE;
        List<ShopEntryView> entries = this.f_97732_.getEntries();
        // All five row backgrounds are drawn even past the end of the list, so the last page shows
        // empty slots. Only rows with an entry get an icon and text. Rows are 24 pixels tall on a
        // 28-pixel pitch, so the last one ends at top + 162, inside the panel that ends at top +
        // 172.
        for (int local = 0; local < ENTRIES_PER_PAGE; local++) {
            int index = start + local;
            int rowY = top + 26 + local * 28;
            boolean selected = index == selectedIndex;
            int color = selected ? 0xCC6B8F99 : 0x7744494F;
            int rowLeft = listPanelLeft + 3;
            int rowRight = rowLeft + LIST_ROW_WIDTH;
            guiGraphics.m_280509_(rowLeft, rowY, rowRight, rowY + 24, color);
            if (selected) {
                guiGraphics.m_280509_(rowLeft, rowY, rowRight, rowY + 1, 0xFFE8F4F8);
                guiGraphics.m_280509_(rowLeft, rowY + 23, rowRight, rowY + 24, 0xFFE8F4F8);
            }

            if (index < entries.size()) {
                ShopEntryView entry = entries.get(index);
                guiGraphics.m_280480_(entry.icon(), rowLeft + 4, rowY + 4);
                // The name is limited to 104 pixels so it fits between the icon and the row's
                // right edge.
                guiGraphics.m_280056_(this.f_96547_, trimToWidth(entry.itemName(), LIST_ROW_WIDTH - 58), rowLeft + 24, rowY + 4, 0xFFFFFF, false);
                // A disabled side shows "-" instead of a price.
                String buy = entry.buyEnabled() ? "$" + entry.buyPrice() : "-";
                String sell = entry.sellEnabled() ? "$" + entry.sellPrice() : "-";
                guiGraphics.m_280056_(this.f_96547_, "Buy " + buy, rowLeft + 24, rowY + 14, 0x98F39C, false);
                guiGraphics.m_280056_(this.f_96547_, "Sell " + sell, rowLeft + 96, rowY + 14, 0xF2C28C, false);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // These positions have no f_97735_ or f_97736_ added, yet DETAILS_PANEL_X + 2 lines the
        // text up with the panel that m_7286_ draws at left + DETAILS_PANEL_X.
        guiGraphics.m_280056_(this.f_96547_, this.f_97732_.getShopTitle(), 10, 8, 0xFFFFFF, false);
        guiGraphics.m_280056_(this.f_96547_, "NPC: " + this.f_97732_.getNpcName(), 120, 8, 0xD9D9D9, false);

        String playerName = this.f_96541_ != null && this.f_96541_.f_91074_ != null
                ? this.f_96541_.f_91074_.m_7755_().getString()
                : "Unknown";
        guiGraphics.m_280056_(this.f_96547_, "Player", 12, 24, 0xD7DCE0, false);
        guiGraphics.m_280056_(this.f_96547_, trimToWidth(playerName, PLAYER_PANEL_WIDTH - 10), 12, 36, 0xFFFFFF, false);
        guiGraphics.m_280056_(this.f_96547_, "Tier", 12, 148, 0xD7DCE0, false);
        guiGraphics.m_280056_(this.f_96547_, trimToWidth(this.f_97732_.getPlayerTier(), PLAYER_PANEL_WIDTH - 10), 12, 160, 0xFFD58A, false);
        guiGraphics.m_280056_(this.f_96547_, "Balance", 12, 174, 0xD7DCE0, false);
        guiGraphics.m_280056_(this.f_96547_, "$" + this.f_97732_.getBalance(), 12, 186, 0x98F39C, false);

        ShopEntryView selected = getSelected();
        if (selected != null) {
            guiGraphics.m_280056_(this.f_96547_, "Selected", DETAILS_PANEL_X + 2, 24, 0xD7DCE0, false);
            guiGraphics.m_280056_(this.f_96547_, trimToWidth(selected.itemName(), 90), DETAILS_PANEL_X + 2, 36, 0xFFFFFF, false);

            guiGraphics.m_280056_(this.f_96547_, "Buy", DETAILS_PANEL_X + 2, 58, 0xD7DCE0, false);
            guiGraphics.m_280056_(this.f_96547_, selected.buyEnabled() ? "$" + selected.buyPrice() : "Unavailable", DETAILS_PANEL_X + 2, 70,
                    selected.buyEnabled() ? 0x98F39C : 0xC4C9CE, false);

            guiGraphics.m_280056_(this.f_96547_, "Sell", DETAILS_PANEL_X + 2, 84, 0xD7DCE0, false);
            guiGraphics.m_280056_(this.f_96547_, selected.sellEnabled() ? "$" + selected.sellPrice() : "Unavailable", DETAILS_PANEL_X + 2, 96,
                    selected.sellEnabled() ? 0xF2C28C : 0xC4C9CE, false);

            // A blank tier requirement is shown as "None".
            String required = selected.requiredTier().isBlank() ? "None" : selected.requiredTier();
            guiGraphics.m_280056_(this.f_96547_, "Req: " + trimToWidth(required, 72), DETAILS_PANEL_X + 2, 112, 0xD7DCE0, false);
            guiGraphics.m_280056_(this.f_96547_, trimToWidth(selected.description(), 90), DETAILS_PANEL_X + 2, 124, 0xC9D4DB, false);
        } else {
            guiGraphics.m_280056_(this.f_96547_, "Select an item", DETAILS_PANEL_X + 2, 36, 0xD7DCE0, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Repeats the row geometry from m_7286_, but stops at the first index past the list, so
        // empty slots on the last page cannot be selected.
        int start = page * ENTRIES_PER_PAGE;
        for (int local = 0; local < ENTRIES_PER_PAGE; local++) {
            int index = start + local;
            if (index >= this.f_97732_.getEntries().size()) {
                break;
            }

            int rowX = this.f_97735_ + LIST_PANEL_X + 3;
            int rowY = this.f_97736_ + 26 + local * 28;
            // The bounds are inclusive. The 24-pixel row and 28-pixel pitch leave a 3-pixel gap
            // between rows that selects nothing.
            if (mouseX >= rowX && mouseX <= rowX + LIST_ROW_WIDTH && mouseY >= rowY && mouseY <= rowY + 24) {
                selectedIndex = index;
                // Updating here enables the buttons on the same click, without waiting for
                // m_181908_.
                updateActionButtons();
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ is drawn before the superclass pass and m_280072_ after it, so the latter sits
        // on top of everything the superclass draws.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    /**
     * With no valid selection, a message goes to the local player (when one exists) and nothing is
     * sent. The amount is passed through unchanged; both buttons use 1.
     */
    private void perform(ShopActionType actionType, int amount) {
        ShopEntryView selected = getSelected();
        if (selected == null) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5661_(Component.m_237113_("Select an entry first."), true);
            }
            return;
        }

        // The packet carries the entry's own entryId, not its list index.
        ModNetwork.sendToServer(new ShopActionC2SPacket(this.f_97732_.getShopId(), selected.entryId(), actionType, amount));
    }

    private void updateActionButtons() {
        ShopEntryView selected = getSelected();
        // The null checks cover calls made before the buttons have been created.
        if (buyButton != null) {
            buyButton.f_93623_ = selected != null && selected.buyEnabled();
        }
        if (sellButton != null) {
            sellButton.f_93623_ = selected != null && selected.sellEnabled();
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        updateActionButtons();
    }

    private ShopEntryView getSelected() {
        // The index is checked against the current entry list on every call, so an index left over
        // from a longer list yields null instead of throwing.
        if (selectedIndex < 0 || selectedIndex >= this.f_97732_.getEntries().size()) {
            return null;
        }
        return this.f_97732_.getEntries().get(selectedIndex);
    }

    /**
     * Returns "" for null, and the text unchanged when it fits. Otherwise the text is passed to
     * m_92834_ with the width left after the width of "...", and "..." is appended. Math.max keeps
     * that leftover width from going negative when the target width is very small.
     */
    private String trimToWidth(String text, int width) {
        if (text == null) {
            return "";
        }
        if (this.f_96547_.m_92895_(text) <= width) {
            return text;
        }

        String ellipsis = "...";
        int allowed = Math.max(0, width - this.f_96547_.m_92895_(ellipsis));
        return this.f_96547_.m_92834_(text, allowed) + ellipsis;
    }
}

/*
 * Lists the shop ids that the menu offers in a scrollable six-row selector, and lets the player
 * pick one to edit or start a new one. Clicking a row sets selectedShopListIndex, and each wheel
 * event moves shopScrollOffset by one row. Each time m_181908_ runs, it clamps both values against
 * the current list, because the list is read from the menu every time. Edit Shop sends a
 * selectShop packet with the chosen id and Create New sends a createNew packet. Both then call
 * openInfoScreen at once.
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
import net.welmetro.migueleconomyeasynpc.network.ModNetwork;
import net.welmetro.migueleconomyeasynpc.network.packet.ShopBuilderActionC2SPacket;

public class ShopBuilderScreen extends BaseShopBuilderScreen {
    /**
     * Six rows of 13 pixels start at y 42, so the list spans 78 pixels and ends at y 120, inside
     * the 104-pixel panel that runs from y 18 to y 122.
     */
    private static final int SELECTOR_Y = 18;
    private static final int SELECTOR_H = 104;
    private static final int SELECTOR_LIST_Y = 42;
    private static final int SELECTOR_VISIBLE_ROWS = 6;
    private static final int SELECTOR_ROW_HEIGHT = 13;

    private Button editSelectedButton;
    /**
     * -1 means nothing is selected. Any other value indexes the full id list, not the visible
     * rows.
     */
    private int selectedShopListIndex = -1;
    /**
     * Index of the first visible id, kept within 0..max(0, size - 6).
     */
    private int shopScrollOffset = 0;

    public ShopBuilderScreen(ShopBuilderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        initFrame();

        editSelectedButton = m_142416_(Button.m_253074_(Component.m_237113_("Edit Shop"), button -> {
            List<String> available = this.f_97732_.getAvailableShopIds();
            // The list is read again at click time, so an index chosen earlier is rechecked here.
            // A stale or -1 index makes the press do nothing.
            if (selectedShopListIndex < 0 || selectedShopListIndex >= available.size()) {
                return;
            }
            ModNetwork.sendToServer(ShopBuilderActionC2SPacket.selectShop(available.get(selectedShopListIndex)));
            openInfoScreen();
        }).m_252987_(this.f_97735_ + 14, this.f_97736_ + 126, 154, 18).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Create New"), button -> {
            ModNetwork.sendToServer(ShopBuilderActionC2SPacket.createNew());
            openInfoScreen();
        }).m_252987_(this.f_97735_ + this.f_97726_ - 168, this.f_97736_ + 126, 154, 18).m_253136_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();

        List<String> available = this.f_97732_.getAvailableShopIds();
        // Example: with 10 ids the largest offset is 4, which shows ids 4..9. With six or fewer
        // ids the offset is pinned to 0.
        int maxShopOffset = Math.max(0, available.size() - SELECTOR_VISIBLE_ROWS);
        shopScrollOffset = Math.max(0, Math.min(shopScrollOffset, maxShopOffset));

        // Only an index past the end is cleared; -1 stays as it is.
        if (selectedShopListIndex >= available.size()) {
            selectedShopListIndex = -1;
        }
        // f_93623_ on the Edit button follows whether the selection is inside the current list.
        editSelectedButton.f_93623_ = selectedShopListIndex >= 0 && selectedShopListIndex < available.size();
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        drawRootBackground(guiGraphics);
        drawMainFrame(guiGraphics);
        drawPanel(guiGraphics, this.f_97735_ + 8, this.f_97736_ + SELECTOR_Y, panelWidth(), SELECTOR_H);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280056_(this.f_96547_, "NPC Shop Builder", 10, 6, 0xFFFFFF, false);

        guiGraphics.m_280056_(this.f_96547_, "1) JSON Shop List", 14, 24, 0xD0D7DD, false);
        List<String> availableShops = this.f_97732_.getAvailableShopIds();
        // end stops at the list size, so a short final window draws fewer than six rows.
        int end = Math.min(availableShops.size(), shopScrollOffset + SELECTOR_VISIBLE_ROWS);
        for (int i = shopScrollOffset; i < end; i++) {
            int row = i - shopScrollOffset;
            int rowY = SELECTOR_LIST_Y + row * SELECTOR_ROW_HEIGHT;
            int bg = i == selectedShopListIndex ? 0xAA6A8E98 : 0x6640474F;
            guiGraphics.m_280509_(12, rowY, panelWidth() - 2, rowY + SELECTOR_ROW_HEIGHT - 1, bg);
            guiGraphics.m_280056_(this.f_96547_, trimToWidth(availableShops.get(i), panelWidth() - 30), 16, rowY + 2, 0xFFFFFF, false);
        }
        if (availableShops.isEmpty()) {
            guiGraphics.m_280056_(this.f_96547_, "No JSON shops found", 16, SELECTOR_LIST_Y + 2, 0xD89A9A, false);
        }
        // The scroll bar gets the same total, window size, row height and offset that the row loop
        // uses, so the two stay in step.
        drawScrollBar(guiGraphics, availableShops.size(), SELECTOR_VISIBLE_ROWS, SELECTOR_ROW_HEIGHT, shopScrollOffset, SELECTOR_LIST_Y, panelWidth() - 2);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The hit boxes repeat the row offsets drawn in m_280003_, shifted by f_97735_ and
        // f_97736_, the same shift m_7286_ adds to the panel.
        int listY = this.f_97736_ + SELECTOR_LIST_Y;
        List<String> available = this.f_97732_.getAvailableShopIds();
        int end = Math.min(available.size(), shopScrollOffset + SELECTOR_VISIBLE_ROWS);
        for (int i = shopScrollOffset; i < end; i++) {
            int row = i - shopScrollOffset;
            int rowY = listY + row * SELECTOR_ROW_HEIGHT;
            // Both edges are inclusive. A row covers rowY..rowY+12 and the next row starts at +13,
            // so no point falls in two rows.
            if (mouseX >= this.f_97735_ + 12 && mouseX <= this.f_97735_ + panelWidth() - 2 && mouseY >= rowY && mouseY <= rowY + SELECTOR_ROW_HEIGHT - 1) {
                selectedShopListIndex = i;
                return true;
            }
        }

        // A click that misses every row goes to the superclass handler.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        int listX = this.f_97735_ + 12;
        int listY = this.f_97736_ + SELECTOR_LIST_Y;
        int listH = SELECTOR_VISIBLE_ROWS * SELECTOR_ROW_HEIGHT;
        // Wheel events outside the list rectangle go to the superclass. The bottom bound listY +
        // 78 is inclusive.
        if (mouseX < listX || mouseX > this.f_97735_ + panelWidth() - 2 || mouseY < listY || mouseY > listY + listH) {
            return super.m_6050_(mouseX, mouseY, scrollY);
        }

        List<String> available = this.f_97732_.getAvailableShopIds();
        int maxOffset = Math.max(0, available.size() - SELECTOR_VISIBLE_ROWS);
        // A positive scrollY moves toward the top of the list. Each event moves exactly one row,
        // whatever its size. A zero value moves nothing but is still reported as handled.
        if (scrollY > 0) {
            shopScrollOffset = Math.max(0, shopScrollOffset - 1);
        } else if (scrollY < 0) {
            shopScrollOffset = Math.min(maxOffset, shopScrollOffset + 1);
        }
        return true;
    }

    @Override
    protected void m_6597_(Slot slot, int slotId, int mouseButton, ClickType type) {
    }
}

/*
 * A dialog that collects buy and sell prices and on/off flags for the slot picked on the items
 * screen. Both price boxes start at "0" and accept only digits, up to 12. The Buy and Sell buttons
 * flip their flag and relabel themselves. Add parses both prices and sends an addFromSlot packet
 * with the menu's current metadata, the slot, the prices and the flags, then opens the items
 * screen. Cancel and Escape open it without sending anything, and slot clicks are ignored.
 */
package net.welmetro.migueleconomyeasynpc.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.welmetro.migueleconomyeasynpc.menu.ShopBuilderMenu;
import net.welmetro.migueleconomyeasynpc.network.ModNetwork;
import net.welmetro.migueleconomyeasynpc.network.packet.ShopBuilderActionC2SPacket;
import org.lwjgl.glfw.GLFW;

class ShopBuilderPriceScreen extends BaseShopBuilderScreen {

    /**
     * The dialog is centred horizontally. For example, if f_97726_ is 300, dialogX is f_97735_ +
     * (300 − 228) / 2 = f_97735_ + 36.
     */
    private static final int DIALOG_W = 228;
    private static final int DIALOG_H = 82;

    /**
     * Fixed at construction; it is shown in the label and sent with Add.
     */
    private final int selectedMenuSlot;
    private EditBox buyPriceField;
    private EditBox sellPriceField;
    /**
     * Both flags start true, so an entry is buyable and sellable unless toggled off.
     */
    private boolean buyEnabled = true;
    private boolean sellEnabled = true;

    public ShopBuilderPriceScreen(ShopBuilderMenu menu, Inventory inventory, Component title, int selectedMenuSlot) {
        super(menu, inventory, title);
        this.selectedMenuSlot = selectedMenuSlot;
    }

    @Override
    protected void m_7856_() {
        initFrame();

        int dialogX = f_97735_ + (f_97726_ - DIALOG_W) / 2;
        int dialogY = f_97736_ + 36;

        buyPriceField = createField(dialogX + 44, dialogY + 24, 56, "0", "0");
        sellPriceField = createField(dialogX + 144, dialogY + 24, 56, "0", "0");
        // The filter accepts an empty box so it can be cleared while typing. The 12-digit cap
        // keeps values at or below 999999999999, well inside long range.
        buyPriceField.m_94153_(value -> value.isEmpty() || value.matches("\\d+"));
        sellPriceField.m_94153_(value -> value.isEmpty() || value.matches("\\d+"));
        buyPriceField.m_94199_(12);
        sellPriceField.m_94199_(12);

        // The initial label comes from the flag's starting value, and the lambda updates it after
        // each toggle.
        m_142416_(Button.m_253074_(Component.m_237113_(toggleLabel("Buy", buyEnabled)), button -> {
                    buyEnabled = !buyEnabled;
                    button.m_93666_(Component.m_237113_(toggleLabel("Buy", buyEnabled)));
                })
                .m_252987_(dialogX + 12, dialogY + 50, 98, 18)
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_(toggleLabel("Sell", sellEnabled)), button -> {
                    sellEnabled = !sellEnabled;
                    button.m_93666_(Component.m_237113_(toggleLabel("Sell", sellEnabled)));
                })
                .m_252987_(dialogX + 118, dialogY + 50, 98, 18)
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Add"), button -> {
                    // Because of the filters, the box texts are either empty or digits only when
                    // they reach parseLong.
                    long buy = parseLong(buyPriceField.m_94155_());
                    long sell = parseLong(sellPriceField.m_94155_());
                    // The metadata comes from the menu getters, not from this dialog, which has no
                    // metadata fields.
                    ModNetwork.sendToServer(
                            ShopBuilderActionC2SPacket.addFromSlot(
                                    f_97732_.getNpcName(),
                                    f_97732_.getNpcUuid(),
                                    f_97732_.getRequiredTier(),
                                    f_97732_.getShopTitle(),
                                    selectedMenuSlot,
                                    buy,
                                    sell,
                                    buyEnabled,
                                    sellEnabled
                            )
                    );
                    // Returns to the items screen right after sending, without waiting for any
                    // reply.
                    openItemsScreen();
                })
                .m_252987_(f_97735_ + f_97726_ - 214, f_97736_ + 126, 96, 18)
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> openItemsScreen())
                .m_252987_(f_97735_ + f_97726_ - 110, f_97736_ + 126, 96, 18)
                .m_253136_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        buyPriceField.m_94120_();
        sellPriceField.m_94120_();
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        drawRootBackground(guiGraphics);
        drawMainFrame(guiGraphics);
        int dialogX = f_97735_ + (f_97726_ - DIALOG_W) / 2;
        int dialogY = f_97736_ + 36;

        // The translucent fill is drawn after the main frame and before the dialog panel, so only
        // the frame beneath is dimmed.
        guiGraphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0x8810151A);
        drawPanel(guiGraphics, dialogX, dialogY, DIALOG_W, DIALOG_H);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // No f_97735_/f_97736_ here because the label coordinates are relative. The same offsets
        // as in m_7286_ keep the labels aligned with the panel.
        int dialogX = (f_97726_ - DIALOG_W) / 2;
        int dialogY = 36;

        guiGraphics.m_280056_(f_96547_, "NPC Shop Builder - Price Menu", 10, 6, 0xFFFFFF, false);
        guiGraphics.m_280056_(f_96547_, "Selected slot: " + selectedMenuSlot, dialogX + 10, dialogY + 8, 0xD0D7DD, false);
        guiGraphics.m_280056_(f_96547_, "Buy", dialogX + 12, dialogY + 28, 0xC3CED6, false);
        guiGraphics.m_280056_(f_96547_, "Sell", dialogX + 114, dialogY + 28, 0xC3CED6, false);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        buyPriceField.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        sellPriceField.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape is checked before the boxes, so it leaves the dialog even while a price box is
        // focused, unlike the Info screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            openItemsScreen();
            return true;
        }

        if (buyPriceField.m_7933_(keyCode, scanCode, modifiers) || sellPriceField.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }

        // Keys a focused box did not use are swallowed rather than passed to super.
        if (buyPriceField.m_93696_() || sellPriceField.m_93696_()) {
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Characters go to the buy box, then the sell box, then super. The digit filters reject
        // any other characters.
        return buyPriceField.m_5534_(codePoint, modifiers)
                || sellPriceField.m_5534_(codePoint, modifiers)
                || super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (focusIfClicked(buyPriceField, mouseX, mouseY, button) || focusIfClicked(sellPriceField, mouseX, mouseY, button)) {
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_6597_(Slot slot, int slotId, int mouseButton, ClickType type) {
        // Slot clicks are ignored while the price menu is open.
    }

    /**
     * For example, ("Sell", false) gives "Sell: OFF".
     */
    private String toggleLabel(String prefix, boolean enabled) {
        return prefix + ": " + (enabled ? "ON" : "OFF");
    }
}

/*
 * Edits the shop's NPC name, NPC UUID, required tier and shop title in four text boxes backed by
 * the builder menu f_97732_. Each box starts from the menu's getter. Each m_181908_ call copies
 * menu values back into any box that is not focused and differs, so text being typed is not
 * overwritten. Every key or character a box accepts, and the Items Menu and Save buttons, send all
 * four current texts through sendSaveMeta. Save then also calls sendSaveFile with the same texts,
 * and slot clicks do nothing.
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
import org.lwjgl.glfw.GLFW;

class ShopBuilderInfoScreen extends BaseShopBuilderScreen {

    /**
     * The panel starts INFO_Y below f_97736_ and is INFO_H tall, ending at 122. The field rows sit
     * at INFO_Y + 28 = 46 and INFO_Y + 56 = 74, and the button row starts at 126.
     */
    private static final int INFO_Y = 18;
    private static final int INFO_H = 104;

    private EditBox npcNameField;
    private EditBox npcUuidField;
    private EditBox requiredTierField;
    private EditBox shopTitleField;

    public ShopBuilderInfoScreen(ShopBuilderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        initFrame();

        npcNameField = createField(f_97735_ + 18, f_97736_ + INFO_Y + 28, 200, f_97732_.getNpcName(), "NPC Name");
        // Width is panelWidth() minus the left offset plus 8 (232 = 224 + 8), so the UUID box ends
        // 16 px inside the panel's right edge. The title box uses the same rule with 142 = 134 +
        // 8.
        npcUuidField = createField(f_97735_ + 224, f_97736_ + INFO_Y + 28, panelWidth() - 232, f_97732_.getNpcUuid(), "UUID NPC");
        requiredTierField = createField(f_97735_ + 18, f_97736_ + INFO_Y + 56, 110, f_97732_.getRequiredTier(), "Tier");
        shopTitleField = createField(f_97735_ + 134, f_97736_ + INFO_Y + 56, panelWidth() - 142, f_97732_.getShopTitle(), "Shop Title");

        m_142416_(Button.m_253074_(Component.m_237113_("Shop List"), button -> openSelectorScreen())
                .m_252987_(f_97735_ + 14, f_97736_ + 126, 96, 18)
                .m_253136_());

        // The texts are pushed before switching because the Items screen's Save reads these values
        // from the menu getters, not from these boxes.
        m_142416_(Button.m_253074_(Component.m_237113_("Items Menu"), button -> {
                    pushMetaToServer();
                    openItemsScreen();
                })
                .m_252987_(f_97735_ + 114, f_97736_ + 126, 96, 18)
                .m_253136_());

        // Save sends the metadata packet first, then the file request, both built from the same
        // four box texts.
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), button -> {
                    pushMetaToServer();
                    sendSaveFile(
                            npcNameField.m_94155_(),
                            npcUuidField.m_94155_(),
                            requiredTierField.m_94155_(),
                            shopTitleField.m_94155_()
                    );
                })
                .m_252987_(f_97735_ + f_97726_ - 110, f_97736_ + 126, 96, 18)
                .m_253136_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // The sync runs before the boxes' m_94120_ calls, so those calls act on the refreshed
        // text.
        syncFieldsFromMenu();
        npcNameField.m_94120_();
        npcUuidField.m_94120_();
        requiredTierField.m_94120_();
        shopTitleField.m_94120_();
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        drawRootBackground(guiGraphics);
        drawMainFrame(guiGraphics);
        drawPanel(guiGraphics, f_97735_ + 8, f_97736_ + INFO_Y, panelWidth(), INFO_H);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // isBlank also treats a whitespace-only id as "new shop".
        String selectedShop = f_97732_.getSelectedShopId().isBlank() ? "new shop" : f_97732_.getSelectedShopId();
        guiGraphics.m_280056_(f_96547_, "NPC Shop Builder - Info Menu", 10, 6, 0xFFFFFF, false);
        guiGraphics.m_280056_(f_96547_, "Shop: " + trimToWidth(selectedShop, panelWidth() - 18), 14, 26, 0xBFD0DB, false);

        // Label x offsets match the field offsets. Each label sits 8 px above its row (38 vs 46,
        // 66 vs 74), measured without f_97735_/f_97736_, which the fields add.
        guiGraphics.m_280056_(f_96547_, "NPC Name", 18, 38, 0xC3CED6, false);
        guiGraphics.m_280056_(f_96547_, "UUID NPC", 224, 38, 0xC3CED6, false);
        guiGraphics.m_280056_(f_96547_, "Required Tier", 18, 66, 0xC3CED6, false);
        guiGraphics.m_280056_(f_96547_, "Shop Title", 134, 66, 0xC3CED6, false);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The boxes are drawn after super so they show on top of what super draws, and m_280072_
        // runs last.
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        npcNameField.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        npcUuidField.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        requiredTierField.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        shopTitleField.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The || chain stops at the first box that accepts the key. Any acceptance, including
        // editing keys such as Backspace, resends all four texts to the server.
        boolean handled = npcNameField.m_7933_(keyCode, scanCode, modifiers)
                || npcUuidField.m_7933_(keyCode, scanCode, modifiers)
                || requiredTierField.m_7933_(keyCode, scanCode, modifiers)
                || shopTitleField.m_7933_(keyCode, scanCode, modifiers);
        if (handled) {
            pushMetaToServer();
            return true;
        }

        // While a text box is focused, swallow every key except Escape.
        if (isAnyFieldFocused() && keyCode != GLFW.GLFW_KEY_ESCAPE) {
            return true;
        }

        // Only keys arriving with no box focused, or Escape, reach super.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // As with keys, a character accepted by any box triggers a full metadata push, so each
        // typed character sends one packet.
        if (npcNameField.m_5534_(codePoint, modifiers)
                || npcUuidField.m_5534_(codePoint, modifiers)
                || requiredTierField.m_5534_(codePoint, modifiers)
                || shopTitleField.m_5534_(codePoint, modifiers)) {
            pushMetaToServer();
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The first box under the click takes it. Clicks outside all four boxes fall through to
        // super.
        if (focusIfClicked(npcNameField, mouseX, mouseY, button)
                || focusIfClicked(npcUuidField, mouseX, mouseY, button)
                || focusIfClicked(requiredTierField, mouseX, mouseY, button)
                || focusIfClicked(shopTitleField, mouseX, mouseY, button)) {
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_6597_(Slot slot, int slotId, int mouseButton, ClickType type) {
        // Slot clicks are ignored on the Info menu.
    }

    /**
     * All four texts always travel together, so editing one box also resends the other three
     * unchanged.
     */
    private void pushMetaToServer() {
        sendSaveMeta(
                npcNameField.m_94155_(),
                npcUuidField.m_94155_(),
                requiredTierField.m_94155_(),
                shopTitleField.m_94155_()
        );
    }

    /**
     * Focused boxes are skipped so the user's typing survives. The equals check means m_94144_ is
     * only called when the menu value differs from the box text.
     */
    private void syncFieldsFromMenu() {
        if (!npcNameField.m_93696_() && !npcNameField.m_94155_().equals(f_97732_.getNpcName())) {
            npcNameField.m_94144_(f_97732_.getNpcName());
        }
        if (!npcUuidField.m_93696_() && !npcUuidField.m_94155_().equals(f_97732_.getNpcUuid())) {
            npcUuidField.m_94144_(f_97732_.getNpcUuid());
        }
        if (!requiredTierField.m_93696_() && !requiredTierField.m_94155_().equals(f_97732_.getRequiredTier())) {
            requiredTierField.m_94144_(f_97732_.getRequiredTier());
        }
        if (!shopTitleField.m_93696_() && !shopTitleField.m_94155_().equals(f_97732_.getShopTitle())) {
            shopTitleField.m_94144_(f_97732_.getShopTitle());
        }
    }

    private boolean isAnyFieldFocused() {
        return npcNameField.m_93696_()
                || npcUuidField.m_93696_()
                || requiredTierField.m_93696_()
                || shopTitleField.m_93696_();
    }
}

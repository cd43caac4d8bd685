// Stand-in for Minecraft: the player's inventory screen, of which the mod only uses the drawing of the player.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    /** renderEntityInInventoryFollowsMouse: a 3D model, which the console cannot show, so nothing is drawn. */
    public static void m_274545_(GuiGraphics guiGraphics, int x, int y, int scale, float mouseX, float mouseY, Player entity) {
    }
}

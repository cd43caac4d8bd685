// Stand-in for Forge: opens a menu on the server and its screen on the client, passing the extra data across.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        // Unlike Forge's, this neither closes the open menu, checks the extra data's size, nor
        // fires an open event, and the client screen is made in this same process.
        int containerId = player.m_9217_();
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        player.f_36096_ = menu;
        System.out.println("[menu opened] " + provider.m_5500_().getString());
        openOnClient(menu.m_6772_(), containerId, provider.m_5500_(), extraData, menu);
    }

    private static <T extends AbstractContainerMenu> void openOnClient(MenuType<T> type, int containerId, Component title,
                                                                        FriendlyByteBuf extraData, AbstractContainerMenu serverMenu) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        MenuScreens.getScreenFactory(type).ifPresent(factory -> {
            T clientMenu = type.create(containerId, player.m_150109_(), extraData);
            serverMenu.setSynchronizer(clientMenu);
            player.f_36096_ = clientMenu;
            minecraft.m_91152_(factory.m_96214_(clientMenu, player.m_150109_(), title));
        });
    }
}

// Stand-in for Minecraft: who runs a command (a player, or the server itself), its permission level and where feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_230896_() {
        return player;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public void m_81352_(Component message) {
        feedback(message);
    }

    /**
     * The broadcastToOps flag is ignored in this stub; in Minecraft, when it is true, the message
     * also goes to the other online operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        feedback(message.get());
    }

    private void feedback(Component message) {
        if (player != null) {
            player.m_5661_(message, false);
        } else {
            System.out.println("[server] " + message.getString());
        }
    }
}

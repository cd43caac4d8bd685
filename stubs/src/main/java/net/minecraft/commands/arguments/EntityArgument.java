// Stand-in for Minecraft: a command argument naming players: a name, @a, @p or @s.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String selector = reader.readUnquotedString();
        // Only @a, @p, @s and plain names pass in this stub; Minecraft also takes @r and bracketed
        // filters such as @a[distance=..5].
        if (selector.isEmpty() || selector.startsWith("@") && !List.of("@a", "@p", "@s").contains(selector)) {
            throw new CommandSyntaxException("Invalid name or UUID: " + selector);
        }
        return selector;
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        List<ServerPlayer> online = context.getSource().m_81377_().getPlayers();
        ServerPlayer self = context.getSource().m_230896_();
        List<ServerPlayer> found = switch (selector) {
            case "@a" -> online;
            // In this stub @p is the sender, or else the first online player, not the player
            // nearest the source's position as in Minecraft.
            case "@p" -> online.isEmpty() ? List.of() : List.of(self != null ? self : online.get(0));
            case "@s" -> self == null ? List.of() : List.of(self);
            default -> online.stream().filter(player -> player.m_6302_().equalsIgnoreCase(selector)).toList();
        };
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }
}

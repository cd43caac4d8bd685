// Stand-in for Minecraft: a scoreboard team with a colour and a prefix shown before its players' names.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String name;
    private ChatFormatting color = ChatFormatting.WHITE;
    private Component playerPrefix = Component.m_237113_("");

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String m_5758_() {
        return name;
    }

    public void m_83351_(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting m_7414_() {
        return color;
    }

    public void m_83360_(Component prefix) {
        this.playerPrefix = prefix;
    }

    public Component m_83364_() {
        return playerPrefix;
    }
}

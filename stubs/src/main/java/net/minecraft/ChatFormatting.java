// Stand-in for Minecraft: the chat colours a text component can be shown in.
package net.minecraft;

public enum ChatFormatting {
    GREEN,
    GOLD,
    YELLOW,
    AQUA,
    BLUE,
    LIGHT_PURPLE,
    RED,
    DARK_AQUA,
    DARK_GREEN,
    DARK_PURPLE,
    DARK_RED,
    WHITE
}

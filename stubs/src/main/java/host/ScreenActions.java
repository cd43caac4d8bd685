// Part of the console host that stands in for the game client: the player's actions on the open screen.
package host;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenActions {
    private static int mouseX;
    private static int mouseY;

    private ScreenActions() {
    }

    /** Runs one of the screen actions; false when the action is not one of them. */
    public static boolean handle(String action, String argument) {
        switch (action) {
            case "screen", "click", "scroll", "type", "key" -> {
            }
            default -> {
                return false;
            }
        }
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            System.out.println(action.equals("screen") ? "[screen] none" : "[host] no screen open");
            return true;
        }
        String[] words = argument.isEmpty() ? new String[0] : argument.split("\\s+");
        try {
            switch (action) {
                case "screen" -> print(screen);
                case "click" -> {
                    moveMouse(words, 2, "click <x> <y>");
                    report(screen.m_6375_(mouseX, mouseY, 0), "nothing to click at " + mouseX + "," + mouseY);
                }
                case "scroll" -> {
                    moveMouse(words, 3, "scroll <x> <y> <delta>");
                    report(screen.m_6050_(mouseX, mouseY, Double.parseDouble(words[2])), "nothing to scroll at " + mouseX + "," + mouseY);
                }
                case "type" -> {
                    for (char typed : argument.toCharArray()) {
                        screen.m_5534_(typed, 0);
                    }
                }
                default -> {
                    if (words.length != 1) {
                        throw new IllegalArgumentException("key <code>");
                    }
                    report(screen.m_7933_(Integer.parseInt(words[0]), 0, 0), "key " + words[0] + " not used");
                }
            }
        } catch (IllegalArgumentException ex) {
            System.out.println("[host] usage: " + (ex instanceof NumberFormatException ? action + " takes numbers" : ex.getMessage()));
        }
        return true;
    }

    /** Ticks the open screen, if any. */
    public static void tick() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) {
            screen.m_86600_();
        }
    }

    private static void moveMouse(String[] words, int count, String usage) {
        if (words.length != count) {
            throw new IllegalArgumentException(usage);
        }
        mouseX = Integer.parseInt(words[0]);
        mouseY = Integer.parseInt(words[1]);
    }

    private static void report(boolean taken, String otherwise) {
        if (!taken) {
            System.out.println("[screen] " + otherwise);
        }
    }

    private static void print(Screen screen) {
        GuiGraphics guiGraphics = new GuiGraphics();
        screen.m_88315_(guiGraphics, mouseX, mouseY, 0.0F);
        System.out.println("[screen] " + screen.getClass().getSimpleName());
        // A text drawn twice at the same place shows once.
        Set<String> lines = new LinkedHashSet<>();
        for (GuiGraphics.DrawnText text : guiGraphics.drawnTexts()) {
            lines.add(text.x() + "," + text.y() + ": " + text.text());
        }
        lines.forEach(System.out::println);
    }
}

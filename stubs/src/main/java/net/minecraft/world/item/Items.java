// Stand-in for Minecraft: air and a few common vanilla items, registered in the item registry.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /** AIR */
    public static final Item f_41852_ = register("air");
    public static final Item PAPER = register("paper");
    public static final Item STONE = register("stone");
    public static final Item BREAD = register("bread");
    public static final Item APPLE = register("apple");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item COAL = register("coal");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item DIRT = register("dirt");
    public static final Item STICK = register("stick");
    public static final Item WHEAT = register("wheat");
    public static final Item CARROT = register("carrot");

    private Items() {
    }

    /** Loads this class, so that its items are in the registry. */
    public static void bootstrap() {
        // Calling it is the whole work: the JVM runs the field initialisers above first.
    }

    private static Item register(String name) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), new Item());
    }
}

// Stand-in for Minecraft: the game's built-in registries (only items here).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    /** ITEM */
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>(new ResourceLocation("minecraft", "air"));

    static {
        // The registry exists before Items fills it, whichever of the two classes is loaded first.
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }
}

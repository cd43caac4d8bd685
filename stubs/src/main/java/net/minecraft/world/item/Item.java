// Stand-in for Minecraft: a kind of item, known by its registry id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    @Override
    public String toString() {
        // Gives the full id here; Minecraft gives only its path.
        return BuiltInRegistries.f_257033_.m_7981_(this).toString();
    }
}

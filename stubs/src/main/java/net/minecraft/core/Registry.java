// Stand-in for Minecraft: a registry of game objects by id.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** get: the value under the id (a defaulted registry gives its default when unknown). */
    T m_7745_(ResourceLocation id);

    /** getKey: the id of the value. */
    ResourceLocation m_7981_(T value);

    /** keySet: every id registered. */
    Set<ResourceLocation> m_6566_();
}

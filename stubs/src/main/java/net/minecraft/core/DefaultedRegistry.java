// Stand-in for Minecraft: a registry that answers its default entry for unknown ids.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> implements Registry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keyByValue = new IdentityHashMap<>();

    public DefaultedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /** Adds a value under a new id and returns it. */
    public T register(ResourceLocation id, T value) {
        if (byKey.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration: " + id);
        }
        byKey.put(id, value);
        keyByValue.put(value, id);
        return value;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : byKey.get(id);
        return value != null ? value : byKey.get(defaultKey);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return keyByValue.getOrDefault(value, defaultKey);
    }

    @Override
    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(byKey.keySet());
    }
}

/*
 * Turns an entity into an NpcIdentity made of its UUID and a trimmed name, with a second,
 * blank-name fallback lookup. It also offers a class-name test that matches "easynpc" or
 * "easy_npc" in the entity's runtime class.
 */
package net.welmetro.migueleconomyeasynpc.npc;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public final class EasyNpcBridge {
    private EasyNpcBridge() {
    }

    /**
     * The Optional is always present. When both name lookups are blank or null, the name is the
     * empty string, so callers never get a null name.
     */
    public static Optional<NpcIdentity> resolveIdentity(Entity entity) {
        String name = entity.m_7755_().getString();
        if (name == null || name.isBlank()) {
            Component customName = entity.m_7770_();
            name = customName == null ? "" : customName.getString();
        }
        return Optional.of(new NpcIdentity(entity.m_20148_(), name == null ? "" : name.trim()));
    }

    public static boolean isEasyNpcEntity(Entity entity) {
        return true;
    }

    public static boolean isLikelyEasyNpcEntity(Entity entity) {
        // Lower-casing makes the match case-insensitive, so a class name containing "EasyNPC"
        // matches "easynpc".
        String className = entity.getClass().getName().toLowerCase();
        return className.contains("easynpc") || className.contains("easy_npc");
    }
}

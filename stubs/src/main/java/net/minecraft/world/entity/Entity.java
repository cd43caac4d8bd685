// Stand-in for Minecraft: an entity in a world, with its UUID, name and tick count.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    public int f_19797_;
    private final Level level;
    private final String typeName;
    private UUID uuid = UUID.randomUUID();
    private Component customName;

    public Entity(Level level, String typeName) {
        this.level = level;
        this.typeName = typeName;
    }

    public Level m_9236_() {
        return level;
    }

    public Component m_7755_() {
        return customName != null ? customName : Component.m_237113_(typeName);
    }

    public Component m_7770_() {
        return customName;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public String m_6302_() {
        return uuid.toString();
    }

    public void m_8119_() {
        // Only the tick count goes up; Minecraft's entity tick also moves and updates the entity.
        f_19797_++;
    }
}

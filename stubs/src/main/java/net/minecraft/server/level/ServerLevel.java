// Stand-in for Minecraft: a world on the server, with its entities, saved data and the server's scoreboard.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, File worldDir) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(new File(worldDir, "data"));
    }

    public Iterable<Entity> m_8583_() {
        return List.copyOf(entities);
    }

    public boolean m_7967_(Entity entity) {
        // Always adds and returns true, with no join event or UUID check; Minecraft can refuse an
        // entity.
        return entities.add(entity);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public Scoreboard m_6188_() {
        return server.m_129896_();
    }
}

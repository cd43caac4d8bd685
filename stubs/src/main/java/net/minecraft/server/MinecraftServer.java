// Stand-in for Minecraft: the server, with its directory, one overworld, its players and scoreboard.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final File serverDirectory;
    private final ServerLevel overworld;
    private final Scoreboard scoreboard = new Scoreboard();
    private final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer(File serverDirectory) {
        this.serverDirectory = serverDirectory;
        this.overworld = new ServerLevel(this, new File(serverDirectory, "world"));
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public File m_6237_() {
        return serverDirectory;
    }

    public Iterable<ServerLevel> m_129785_() {
        // Only the overworld is returned, whereas a Minecraft server also iterates the Nether and
        // the End.
        return List.of(overworld);
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Scoreboard m_129896_() {
        return scoreboard;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void saveAll() {
        overworld.m_8895_().m_78151_();
    }
}

// Stand-in for Minecraft: a world's saved data, kept in <world>/data/<name>.dat as SNBT text.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final File dataDir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(File dataDir) {
        this.dataDir = dataDir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            File file = new File(dataDir, key + ".dat");
            if (!file.isFile()) {
                return create.get();
            }
            try {
                return load.apply(TagParser.m_129359_(Files.readString(file.toPath())));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            } catch (CommandSyntaxException ex) {
                // Unreadable files throw here; Minecraft logs the error and creates the data
                // afresh.
                throw new IllegalStateException("Unreadable saved data " + file, ex);
            }
        });
    }

    public void m_78151_() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().m_77764_()) {
                continue;
            }
            try {
                Files.createDirectories(dataDir.toPath());
                // Saves SNBT text of the data's tag alone; Minecraft writes compressed NBT with it
                // under "data" beside a data version.
                Files.writeString(new File(dataDir, entry.getKey() + ".dat").toPath(), entry.getValue().m_7176_(new CompoundTag()).toString());
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            entry.getValue().m_77760_(false);
        }
    }
}

/*
 * Persists each player's tier id with the world as a list of Player and Tier rows. It is fetched
 * or created through the level's saved-data storage under one fixed name.
 */
package net.welmetro.migueleconomyeasynpc.progression;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ProgressionSavedData extends SavedData {
    private static final String DATA_NAME = "migueleconomy_easynpc_progression";
    private final Map<UUID, String> tiersByPlayer = new HashMap<>();

    public static ProgressionSavedData get(ServerLevel level) {
        // load rebuilds existing data, and the constructor supplies an empty instance when no
        // saved file exists yet.
        return level.m_8895_().m_164861_(ProgressionSavedData::load, ProgressionSavedData::new, DATA_NAME);
    }

    /**
     * A player never set gets defaultTier, which is returned but not stored.
     */
    public String getTier(UUID playerId, String defaultTier) {
        return tiersByPlayer.getOrDefault(playerId, defaultTier);
    }

    public void setTier(UUID playerId, String tierId) {
        tiersByPlayer.put(playerId, tierId);
        // Marks the data dirty so the change is written on the next save. Without this, the update
        // may never be saved.
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, String> entry : tiersByPlayer.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.m_128362_("Player", entry.getKey());
            row.m_128359_("Tier", entry.getValue());
            list.add(row);
        }
        tag.m_128365_("Entries", list);
        return tag;
    }

    public static ProgressionSavedData load(CompoundTag tag) {
        ProgressionSavedData data = new ProgressionSavedData();
        // 10 is the NBT compound tag type, so only compound rows are read from the list.
        ListTag entries = tag.m_128437_("Entries", 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag row = entries.m_128728_(i);
            // Rows without a Player key are skipped instead of creating an entry.
            if (row.m_128403_("Player")) {
                data.tiersByPlayer.put(row.m_128342_("Player"), row.m_128461_("Tier"));
            }
        }
        return data;
    }
}

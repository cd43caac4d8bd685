/*
 * Describes one progression tier through getters only. Every field starts at a blank or zero
 * default, so an unset tier reads as empty text, level 0, no required money and no job
 * requirements. Both requirement maps are returned by reference, so changing them changes this
 * object.
 */
package net.welmetro.migueleconomyeasynpc.progression.model;

import java.util.HashMap;
import java.util.Map;

public class ProgressionTierDefinition {
    private String id = "";
    private String displayName = "";
    private int level = 0;
    private String description = "";
    private long requiredMoney = 0L;
    private Map<String, Integer> requiredJobLevels = new HashMap<>();
    private Map<String, Long> requiredJobXp = new HashMap<>();

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public long getRequiredMoney() {
        return requiredMoney;
    }

    public Map<String, Integer> getRequiredJobLevels() {
        return requiredJobLevels;
    }

    public Map<String, Long> getRequiredJobXp() {
        return requiredJobXp;
    }
}

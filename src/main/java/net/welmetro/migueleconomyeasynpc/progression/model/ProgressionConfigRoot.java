/*
 * Holds the progression settings: a default tier id that starts as "survivor", and a tier list
 * returned by reference so callers can change it.
 */
package net.welmetro.migueleconomyeasynpc.progression.model;

import java.util.ArrayList;
import java.util.List;

public class ProgressionConfigRoot {
    private String defaultTier = "survivor";
    private List<ProgressionTierDefinition> tiers = new ArrayList<>();

    public String getDefaultTier() {
        return defaultTier;
    }

    public List<ProgressionTierDefinition> getTiers() {
        return tiers;
    }
}

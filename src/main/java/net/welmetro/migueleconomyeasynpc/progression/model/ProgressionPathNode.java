/*
 * Carries one tier's display data for a progression path: level, status and summary text,
 * condition views and unlock strings.
 */
package net.welmetro.migueleconomyeasynpc.progression.model;

import java.util.List;

public record ProgressionPathNode(
        String tierId,
        String displayName,
        int level,
        String status,
        String requirementSummary,
        String progressSummary,
        List<ProgressionConditionView> conditions,
        List<String> unlocks
) {
}

package net.welmetro.migueleconomyeasynpc.progression.model;

/**
 * Represents a single progression requirement and its current completion state.
 */
public record ProgressionConditionView(
        String label,
        String progress,
        boolean met
) {
}

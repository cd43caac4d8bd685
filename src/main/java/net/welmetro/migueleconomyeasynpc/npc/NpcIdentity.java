/*
 * Immutable pairing of an entity's UUID with its resolved name.
 */
package net.welmetro.migueleconomyeasynpc.npc;

import java.util.UUID;

public record NpcIdentity(UUID uuid, String name) {
}

// Replacement of the MiguelEconomy mod: each player's total xp per job; the level is one per 100 xp (level = xp / 100).
package com.miguel.economy.jobs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class JobsService {
    private static final long XP_PER_LEVEL = 100L;
    private static final Map<UUID, Map<JobType, Long>> TOTAL_XP = new ConcurrentHashMap<>();

    private JobsService() {
    }

    public static long getTotalXp(UUID playerId, JobType job) {
        return TOTAL_XP.getOrDefault(playerId, Map.of()).getOrDefault(job, 0L);
    }

    public static int getCurrentLevel(UUID playerId, JobType job) {
        return (int) (getTotalXp(playerId, job) / XP_PER_LEVEL);
    }

    public static void addXp(UUID playerId, JobType job, long amount) {
        TOTAL_XP.computeIfAbsent(playerId, id -> new ConcurrentHashMap<>()).merge(job, amount, Long::sum);
    }
}

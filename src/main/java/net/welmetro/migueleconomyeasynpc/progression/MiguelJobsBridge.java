/*
 * Reaches another mod's jobs service only through reflection, and catches lookup failures instead
 * of letting them propagate. One shared instance looks up the static methods and job enum
 * constants once, when the class is initialized. If a core lookup fails, every query returns zero
 * or false. Job names are matched case-insensitively against each constant's toString. XP grants
 * first run the optional player initializer, then prefer a method taking the player over one
 * taking its UUID, adapting the amount to an int or long parameter.
 */
package net.welmetro.migueleconomyeasynpc.progression;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.welmetro.migueleconomyeasynpc.MiguelEconomyEasyNpcMod;

public final class MiguelJobsBridge {
    /**
     * Built eagerly, so all reflective lookups happen once, at class initialization.
     */
    private static final MiguelJobsBridge INSTANCE = new MiguelJobsBridge();

    /**
     * True only when both classes, both query methods and the enum map were all resolved without
     * exception.
     */
    private final boolean available;

    private final Method getCurrentLevelMethod;
    private final Method getTotalXpMethod;
    /**
     * Optional in the target API; null when absent, and addXp then skips initialization.
     */
    private final Method ensurePlayerInitializedMethod;
    /**
     * Each of these two is null when none of its four name and number-type variants exist.
     */
    private final Method addXpWithPlayerMethod;
    private final Method addXpWithUuidMethod;

    /**
     * Keys are the upper-cased toString of each constant, so a constant printing as "Miner" is
     * stored under "MINER".
     */
    private final Map<String, Object> jobTypeByName;
    /**
     * Either the success message or the exception's simple class name and message, for reporting
     * why the bridge is off.
     */
    private final String diagnostics;

    private MiguelJobsBridge() {
        Method current = null;
        Method xp = null;
        Method ensure = null;
        Method addWithPlayer = null;
        Method addWithUuid = null;
        Map<String, Object> jobTypes = new HashMap<>();

        boolean ok = false;
        String diag;

        try {
            Class<?> jobsService = Class.forName("com.miguel.economy.jobs.JobsService");
            Class<?> jobType = Class.forName("com.miguel.economy.jobs.JobType");

            // These two lookups are required. A NoSuchMethodException here jumps to the catch and
            // leaves the bridge unavailable.
            current = jobsService.getMethod("getCurrentLevel", UUID.class, jobType);
            xp = jobsService.getMethod("getTotalXp", UUID.class, jobType);

            try {
                ensure = jobsService.getMethod("ensurePlayerInitialized", ServerPlayer.class);
            } catch (NoSuchMethodException ignored) {
                // optional
            }

            // Variants are tried in a fixed order: addXp with int, addXp with long, addExperience
            // with int, addExperience with long. The first one found wins.
            addWithPlayer = tryGetMethod(jobsService, "addXp", ServerPlayer.class, jobType, int.class);
            if (addWithPlayer == null) addWithPlayer = tryGetMethod(jobsService, "addXp", ServerPlayer.class, jobType, long.class);
            if (addWithPlayer == null) addWithPlayer = tryGetMethod(jobsService, "addExperience", ServerPlayer.class, jobType, int.class);
            if (addWithPlayer == null) addWithPlayer = tryGetMethod(jobsService, "addExperience", ServerPlayer.class, jobType, long.class);

            addWithUuid = tryGetMethod(jobsService, "addXp", UUID.class, jobType, int.class);
            if (addWithUuid == null) addWithUuid = tryGetMethod(jobsService, "addXp", UUID.class, jobType, long.class);
            if (addWithUuid == null) addWithUuid = tryGetMethod(jobsService, "addExperience", UUID.class, jobType, int.class);
            if (addWithUuid == null) addWithUuid = tryGetMethod(jobsService, "addExperience", UUID.class, jobType, long.class);

            for (Object constant : jobType.getEnumConstants()) {
                jobTypes.put(constant.toString().toUpperCase(Locale.ROOT), constant);
            }

            ok = true;
            diag = "JobsService API detected";
        } catch (ReflectiveOperationException ex) {
            diag = ex.getClass().getSimpleName() + ": " + ex.getMessage();
            MiguelEconomyEasyNpcMod.LOGGER.warn("MiguelEconomy jobs bridge unavailable", ex);
        }

        // Fields are assigned after the try so each final field is set exactly once. Lookups that
        // succeeded before a failure are still stored, but they are ignored because available is
        // false.
        this.available = ok;
        this.getCurrentLevelMethod = current;
        this.getTotalXpMethod = xp;
        this.ensurePlayerInitializedMethod = ensure;
        this.addXpWithPlayerMethod = addWithPlayer;
        this.addXpWithUuidMethod = addWithUuid;
        this.jobTypeByName = jobTypes;
        this.diagnostics = diag;
    }

    public static MiguelJobsBridge instance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return available;
    }

    public String diagnostics() {
        return diagnostics;
    }

    /**
     * Returns 0 when the bridge is unavailable, the job is unknown, the result is not a Number, or
     * the call fails. A real level of 0 therefore looks the same as an error.
     */
    public int getCurrentLevel(UUID playerId, String jobName) {
        if (!available) {
            return 0;
        }

        Object jobType = resolveJobType(jobName);
        if (jobType == null) {
            return 0;
        }

        try {
            // The null receiver means the target method is invoked as a static method.
            Object value = getCurrentLevelMethod.invoke(null, playerId, jobType);
            if (!(value instanceof Number number)) {
                return 0;
            }
            return number.intValue();
        } catch (ReflectiveOperationException ex) {
            MiguelEconomyEasyNpcMod.LOGGER.error("JobsService.getCurrentLevel failed for job {}", jobName, ex);
            return 0;
        }
    }

    /**
     * Follows the same fallback-to-zero rules as getCurrentLevel, but widens the result to long.
     */
    public long getTotalXp(UUID playerId, String jobName) {
        if (!available) {
            return 0L;
        }

        Object jobType = resolveJobType(jobName);
        if (jobType == null) {
            return 0L;
        }

        try {
            Object value = getTotalXpMethod.invoke(null, playerId, jobType);
            if (!(value instanceof Number number)) {
                return 0L;
            }
            return number.longValue();
        } catch (ReflectiveOperationException ex) {
            MiguelEconomyEasyNpcMod.LOGGER.error("JobsService.getTotalXp failed for job {}", jobName, ex);
            return 0L;
        }
    }

    /**
     * Returns true only after a grant method was actually invoked. It returns false for a null
     * player, an amount of zero or less, an unknown job, no grant method, or a reflective failure.
     */
    public boolean addXp(ServerPlayer player, String jobName, long amount) {
        if (!available || player == null || amount <= 0L) {
            return false;
        }

        Object jobType = resolveJobType(jobName);
        if (jobType == null) {
            return false;
        }

        try {
            // Initialization runs before the grant, so the player's record exists when XP is
            // added.
            if (ensurePlayerInitializedMethod != null) {
                ensurePlayerInitializedMethod.invoke(null, player);
            }

            if (addXpWithPlayerMethod != null) {
                invokeAddXp(addXpWithPlayerMethod, player, jobType, amount);
                return true;
            }

            // The UUID variant is used only when no player-taking variant was found.
            if (addXpWithUuidMethod != null) {
                invokeAddXp(addXpWithUuidMethod, player.m_20148_(), jobType, amount);
                return true;
            }

            return false;
        } catch (ReflectiveOperationException ex) {
            MiguelEconomyEasyNpcMod.LOGGER.error("JobsService XP grant failed for job {}", jobName, ex);
            return false;
        }
    }

    /**
     * Returns null instead of throwing, so callers can chain fallback lookups.
     */
    private static Method tryGetMethod(Class<?> owner, String name, Class<?>... params) {
        try {
            return owner.getMethod(name, params);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Reads the third parameter's type to choose the boxing. For an int method, an amount of
     * 3000000000 is clamped to 2147483647 rather than wrapping to a negative value.
     */
    private static void invokeAddXp(Method method, Object playerOrUuid, Object jobType, long amount) throws ReflectiveOperationException {
        Class<?> numericType = method.getParameterTypes()[2];
        if (numericType == int.class || numericType == Integer.class) {
            int clamped = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, amount));
            method.invoke(null, playerOrUuid, jobType, clamped);
            return;
        }

        // Passed as long and autoboxed to Long, which reflection unboxes for a long parameter.
        method.invoke(null, playerOrUuid, jobType, amount);
    }

    /**
     * A null name yields null. Otherwise "miner" and "Miner" both look up "MINER".
     */
    private Object resolveJobType(String jobName) {
        if (jobName == null) {
            return null;
        }

        return jobTypeByName.get(jobName.toUpperCase(Locale.ROOT));
    }
}

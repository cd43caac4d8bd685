/*
 * Keeps each player's progression tier, checks it against money balance and job levels, and shows
 * it as a colored scoreboard prefix and as path nodes for display. reloadConfig reads a JSON file
 * and replaces three volatile snapshots: the config, the tiers by id and the tiers sorted by
 * level. All lookups read these snapshots, so reloadConfig or clearConfig sets what every later
 * call sees. Tier ids are stored in ProgressionSavedData per level. refreshPlayerProgress
 * recomputes the tier from requirements and calls applyTitle only when it changes.
 */
package net.welmetro.migueleconomyeasynpc.progression;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.welmetro.migueleconomyeasynpc.MiguelEconomyEasyNpcMod;
import net.welmetro.migueleconomyeasynpc.config.JsonConfigLoader;
import net.welmetro.migueleconomyeasynpc.economy.EconomyService;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionConditionView;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionConfigRoot;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionPathNode;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionTierDefinition;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopEntryDefinition;

public final class ProgressionService {
    private static final String CONFIG_DIR = "migueleconomy_easynpc";
    private static final String PROGRESSION_FILE = "progression.json";

    /**
     * These three snapshots are replaced as whole objects and never changed in place, so a reader
     * holds either the old map or the new one, never a half-built one.
     */
    private static volatile ProgressionConfigRoot ACTIVE_CONFIG = new ProgressionConfigRoot();
    private static volatile Map<String, ProgressionTierDefinition> TIERS_BY_ID = Map.of();
    private static volatile List<ProgressionTierDefinition> ORDERED_TIERS = List.of();
    /**
     * Picked by tier level modulo 12, so level 1 is GOLD and level 13 wraps back to GOLD.
     */
    private static final ChatFormatting[] TIER_COLORS = new ChatFormatting[] {
            ChatFormatting.GREEN,
            ChatFormatting.GOLD,
            ChatFormatting.YELLOW,
            ChatFormatting.AQUA,
            ChatFormatting.BLUE,
            ChatFormatting.LIGHT_PURPLE,
            ChatFormatting.RED,
            ChatFormatting.DARK_AQUA,
            ChatFormatting.DARK_GREEN,
            ChatFormatting.DARK_PURPLE,
            ChatFormatting.DARK_RED,
            ChatFormatting.WHITE
    };

    private ProgressionService() {
    }

    /**
     * The path resolves to config/migueleconomy_easynpc/progression.json under the directory from
     * m_6237_. Returns false on an IOException and leaves the previous snapshot in place.
     */
    public static boolean reloadConfig(MinecraftServer server) {
        Path configPath = server.m_6237_().toPath()
                .resolve("config")
                .resolve(CONFIG_DIR)
                .resolve(PROGRESSION_FILE);

        try {
            ProgressionConfigRoot root = JsonConfigLoader.loadProgressionConfig(configPath);
            Map<String, ProgressionTierDefinition> map = new HashMap<>();
            // If two tiers share an id, the later one wins in the map, but both stay in the
            // ordered list.
            for (ProgressionTierDefinition tier : root.getTiers()) {
                map.put(tier.getId(), tier);
            }
            // The stream sort is stable, so tiers with equal levels keep their config order.
            List<ProgressionTierDefinition> ordered = root.getTiers().stream()
                    .sorted(Comparator.comparingInt(ProgressionTierDefinition::getLevel))
                    .toList();

            // The snapshots are swapped only after parsing and indexing succeed, so a failed load
            // changes nothing.
            ACTIVE_CONFIG = root;
            TIERS_BY_ID = Collections.unmodifiableMap(map);
            ORDERED_TIERS = ordered;
            MiguelEconomyEasyNpcMod.LOGGER.info("Loaded {} progression tiers", TIERS_BY_ID.size());
            return true;
        } catch (IOException ex) {
            MiguelEconomyEasyNpcMod.LOGGER.error("Failed to load progression config. Keeping previous snapshot. Path={}", configPath, ex);
            return false;
        }
    }

    /**
     * With empty snapshots, fallbackTier returns a freshly constructed ProgressionTierDefinition.
     */
    public static void clearConfig() {
        ACTIVE_CONFIG = new ProgressionConfigRoot();
        TIERS_BY_ID = Map.of();
        ORDERED_TIERS = List.of();
    }

    public static ProgressionTierDefinition getCurrentTier(ServerPlayer player) {
        String tierId = getPlayerTierId(player);
        // fallbackTier is evaluated on every call, even when the id is found. A stored id that is
        // no longer in the config resolves to the default tier, or else to the lowest-level tier.
        return TIERS_BY_ID.getOrDefault(tierId, fallbackTier());
    }

    public static String getPlayerTierId(ServerPlayer player) {
        ProgressionSavedData data = getData(player.m_284548_());
        return data.getTier(player.m_20148_(), ACTIVE_CONFIG.getDefaultTier());
    }

    public static void setPlayerTier(ServerPlayer player, String tierId) {
        // Unknown ids are ignored silently, so neither the saved tier nor the title changes.
        if (!TIERS_BY_ID.containsKey(tierId)) {
            return;
        }
        ProgressionSavedData data = getData(player.m_284548_());
        data.setTier(player.m_20148_(), tierId);
        applyTitle(player);
    }

    public static boolean meetsRequirement(ServerPlayer player, String requiredTier) {
        // A null or blank requirement means the content is open to everyone.
        if (requiredTier == null || requiredTier.isBlank()) {
            return true;
        }
        ProgressionTierDefinition required = TIERS_BY_ID.get(requiredTier);
        // An id missing from the config counts as unmet, so a misspelled requirement locks the
        // content for every player.
        if (required == null) {
            return false;
        }
        ProgressionTierDefinition current = getCurrentTier(player);
        // Comparison is by level, not id: a player at level 2 meets any tier of level 2 or lower,
        // including a different tier that shares level 2.
        return current.getLevel() >= required.getLevel();
    }

    public static Optional<ProgressionTierDefinition> nextTier(ServerPlayer player) {
        ProgressionTierDefinition current = getCurrentTier(player);
        // Tiers with the same level as the current one are skipped. The result is empty once the
        // player is at the highest level.
        for (ProgressionTierDefinition tier : ORDERED_TIERS) {
            if (tier.getLevel() > current.getLevel()) {
                return Optional.of(tier);
            }
        }
        return Optional.empty();
    }

    public static List<ProgressionPathNode> buildPathNodes(ServerPlayer player) {
        // The balance is read once and shared by every node's condition and progress text.
        long money = EconomyService.adapter().getBalance(player);
        int currentLevel = getCurrentTier(player).getLevel();
        // MAX_VALUE is a sentinel for "no higher tier". For example, with levels 0,1,2,3 and
        // current level 1, nodes 0 and 1 are unlocked, 2 is in_progress and 3 is locked. Every
        // tier that shares the next level is marked in_progress.
        int inProgressLevel = Integer.MAX_VALUE;
        for (ProgressionTierDefinition tier : ORDERED_TIERS) {
            if (tier.getLevel() > currentLevel) {
                inProgressLevel = tier.getLevel();
                break;
            }
        }
        List<ProgressionPathNode> nodes = new ArrayList<>();
        for (int index = 0; index < ORDERED_TIERS.size(); index++) {
            ProgressionTierDefinition tier = ORDERED_TIERS.get(index);
            String status;
            if (tier.getLevel() <= currentLevel) {
                status = "unlocked";
            } else if (tier.getLevel() == inProgressLevel) {
                status = "in_progress";
            } else {
                status = "locked";
            }
            List<ProgressionConditionView> conditions = buildConditionViews(player, tier, index, currentLevel, money);
            nodes.add(new ProgressionPathNode(
                    tier.getId(),
                    tier.getDisplayName().isBlank() ? tier.getId() : tier.getDisplayName(),
                    tier.getLevel(),
                    status,
                    buildRequirementSummary(tier),
                    buildProgressSummary(player, tier, money),
                    conditions,
                    buildUnlocks(tier)
            ));
        }
        return nodes;
    }

    public static void refreshPlayerProgress(ServerPlayer player) {
        ProgressionSavedData data = getData(player.m_284548_());
        // getCurrentTier has already mapped a stale or missing stored id to the fallback, so the
        // comparison below is always between known definitions.
        ProgressionTierDefinition stored = getCurrentTier(player);
        // Resolved from scratch on each call, so a player whose balance or job levels drop can be
        // demoted as well as promoted.
        ProgressionTierDefinition resolved = resolveHighestEligibleTier(player);

        if (!stored.getId().equals(resolved.getId())) {
            data.setTier(player.m_20148_(), resolved.getId());
            applyTitle(player);
        }
    }

    public static Set<String> allTierIds() {
        // Returns a copy, so callers may change the set without touching the snapshot.
        return new HashSet<>(TIERS_BY_ID.keySet());
    }

    public static boolean isKnownTier(String tierId) {
        return TIERS_BY_ID.containsKey(tierId);
    }

    public static void applyTitle(ServerPlayer player) {
        ProgressionTierDefinition tier = getCurrentTier(player);
        ChatFormatting color = colorForTier(tier);
        String prefix = "[" + (tier.getDisplayName().isBlank() ? tier.getId() : tier.getDisplayName()) + "] ";

        Scoreboard scoreboard = player.m_284548_().m_6188_();
        // The team name is mxe_tier_ plus at most 12 sanitized characters. The team is created on
        // first use, and its color and prefix are reapplied on every call so config edits take
        // effect.
        String teamName = "mxe_tier_" + sanitizeTeamName(tier.getId());
        PlayerTeam team = scoreboard.m_83489_(teamName);
        if (team == null) {
            team = scoreboard.m_83492_(teamName);
        }
        team.m_83351_(color);
        team.m_83360_(Component.m_237113_(prefix).m_130940_(color));

        // Only move players who are in no team or in one of our tier teams; other teams are left alone
        PlayerTeam currentTeam = scoreboard.m_83500_(player.m_6302_());
        if (currentTeam != null && currentTeam != team && currentTeam.m_5758_().startsWith("mxe_tier_")) {
            scoreboard.m_6519_(player.m_6302_(), currentTeam);
        }
        // This also runs when the player is already in the target team. A player in any team
        // without the mxe_tier_ prefix keeps that team and gets no tier prefix.
        if (currentTeam == null || currentTeam.m_5758_().startsWith("mxe_tier_")) {
            scoreboard.m_6546_(player.m_6302_(), team);
        }
    }

    private static ChatFormatting colorForTier(ProgressionTierDefinition tier) {
        // With no tiers loaded, every tier, including the fallback instance, is shown in white.
        if (ORDERED_TIERS.isEmpty()) {
            return ChatFormatting.WHITE;
        }
        // Negative levels clamp to index 0 and show as GREEN.
        int idx = Math.max(0, tier.getLevel());
        return TIER_COLORS[idx % TIER_COLORS.length];
    }

    private static String sanitizeTeamName(String id) {
        // Characters other than letters, digits and underscore become underscores, then the result
        // is cut to 12 characters. For example, "diamond_rank_1" and "diamond_rank_2" both become
        // "diamond_rank" and share one team.
        String cleaned = id.replaceAll("[^a-zA-Z0-9_]", "_");
        return cleaned.length() > 12 ? cleaned.substring(0, 12) : cleaned;
    }

    private static ProgressionSavedData getData(ServerLevel level) {
        return ProgressionSavedData.get(level);
    }

    private static Optional<ProgressionTierDefinition> nextTierByLevel(int level) {
        for (ProgressionTierDefinition tier : ORDERED_TIERS) {
            if (tier.getLevel() > level) {
                return Optional.of(tier);
            }
        }
        return Optional.empty();
    }

    // Walks tiers in level order and stops at the first one whose requirements are not met
    private static ProgressionTierDefinition resolveHighestEligibleTier(ServerPlayer player) {
        ProgressionTierDefinition best = fallbackTier();
        for (ProgressionTierDefinition tier : ORDERED_TIERS) {
            if (!meetsTierRequirements(player, tier)) {
                // Tiers are cumulative. If the level-2 tier fails, a level-3 tier is never
                // granted, even when its own requirements are met.
                break;
            }
            // If the first tier already fails, the fallback from above is returned.
            best = tier;
        }
        return best;
    }

    private static boolean meetsTierRequirements(ServerPlayer player, ProgressionTierDefinition tier) {
        long money = EconomyService.adapter().getBalance(player);
        // Negative required money is treated as zero, so it is always met for a non-negative
        // balance.
        if (money < Math.max(0L, tier.getRequiredMoney())) {
            return false;
        }

        MiguelJobsBridge jobs = MiguelJobsBridge.instance();
        // Every listed job must reach its level. A tier with no money requirement and no jobs is
        // always met.
        for (Map.Entry<String, Integer> entry : tier.getRequiredJobLevels().entrySet()) {
            int required = Math.max(0, entry.getValue());
            int current = jobs.getCurrentLevel(player.m_20148_(), entry.getKey());
            if (current < required) {
                return false;
            }
        }
        return true;
    }

    private static String buildRequirementSummary(ProgressionTierDefinition tier) {
        List<String> parts = new ArrayList<>();
        if (tier.getRequiredMoney() > 0L) {
            parts.add("$" + tier.getRequiredMoney());
        }
        for (Map.Entry<String, Integer> entry : tier.getRequiredJobLevels().entrySet()) {
            // For example, required money 500 and job miner at level 5 give "$500 | MINER L5".
            parts.add(entry.getKey().toUpperCase() + " L" + Math.max(0, entry.getValue()));
        }
        if (parts.isEmpty()) {
            return "No requirement";
        }
        return String.join(" | ", parts);
    }

    private static List<ProgressionConditionView> buildConditionViews(ServerPlayer player, ProgressionTierDefinition tier, int tierIndex, int currentLevel, long money) {
        List<ProgressionConditionView> views = new ArrayList<>();
        // Index 0 is the lowest-level tier, which has no previous rank to check.
        if (tierIndex == 0) {
            views.add(new ProgressionConditionView("Base rank", "Automatically available", true));
        } else {
            ProgressionTierDefinition previous = ORDERED_TIERS.get(tierIndex - 1);
            // The previous rank counts as met by level alone, so it still shows as met when a tier
            // of equal or higher level was reached another way.
            boolean met = currentLevel >= previous.getLevel();
            String progress = met ? "Unlocked: " + previous.getDisplayName() : "Need previous rank: " + previous.getDisplayName();
            views.add(new ProgressionConditionView("Previous rank", progress, met));
        }

        if (tier.getRequiredMoney() > 0L) {
            boolean met = money >= tier.getRequiredMoney();
            views.add(new ProgressionConditionView("Money", "$" + money + " / $" + tier.getRequiredMoney(), met));
        }

        MiguelJobsBridge jobs = MiguelJobsBridge.instance();
        for (Map.Entry<String, Integer> entry : tier.getRequiredJobLevels().entrySet()) {
            int current = jobs.getCurrentLevel(player.m_20148_(), entry.getKey());
            int required = Math.max(0, entry.getValue());
            boolean met = current >= required;
            views.add(new ProgressionConditionView(
                    "Miguel level " + entry.getKey().toUpperCase(),
                    current + " / " + required,
                    met
            ));
        }

        // Added only when the bridge reports it is unavailable and this tier depends on jobs. The
        // row carries the bridge's diagnostics text and always shows as unmet.
        if (!jobs.isAvailable() && !tier.getRequiredJobLevels().isEmpty()) {
            views.add(new ProgressionConditionView("MiguelEconomy jobs API", jobs.diagnostics(), false));
        }
        return views;
    }

    private static List<String> buildUnlocks(ProgressionTierDefinition tier) {
        List<String> unlocks = new ArrayList<>();
        // Shops and entries are matched by exact tier id. Each shop adds at most one shop line
        // plus one line per entry that requires this tier.
        for (ShopDefinition shop : ShopService.getRegistry().allShops()) {
            if (tier.getId().equals(shop.getRequiredTier())) {
                unlocks.add("Shop: " + shop.getTitle());
            }
            for (ShopEntryDefinition entry : shop.getEntries()) {
                if (tier.getId().equals(entry.getRequiredTier())) {
                    unlocks.add("Entry: " + entry.getId() + " in " + shop.getTitle());
                }
            }
        }
        if (unlocks.isEmpty()) {
            unlocks.add("No direct unlock configured");
        }
        return unlocks;
    }

    private static String buildProgressSummary(ServerPlayer player, ProgressionTierDefinition tier, long money) {
        List<String> parts = new ArrayList<>();
        if (tier.getRequiredMoney() > 0L) {
            // Money is shown even when it is over the target, for example "$620/500 | MINER L3/5".
            parts.add("$" + money + "/" + tier.getRequiredMoney());
        }
        MiguelJobsBridge jobs = MiguelJobsBridge.instance();
        if (!jobs.isAvailable() && !tier.getRequiredJobLevels().isEmpty()) {
            parts.add("Jobs API unavailable");
        }
        for (Map.Entry<String, Integer> entry : tier.getRequiredJobLevels().entrySet()) {
            int current = jobs.getCurrentLevel(player.m_20148_(), entry.getKey());
            parts.add(entry.getKey().toUpperCase() + " L" + current + "/" + Math.max(0, entry.getValue()));
        }
        if (parts.isEmpty()) {
            // This text appears only when the tier requires no money and no jobs.
            return "Unlocked by default";
        }
        return String.join(" | ", parts);
    }

    private static ProgressionTierDefinition fallbackTier() {
        // The configured default tier comes first. If it is missing from the tiers, the
        // lowest-level tier is used, and with no tiers an empty definition is returned.
        ProgressionTierDefinition fromDefault = TIERS_BY_ID.get(ACTIVE_CONFIG.getDefaultTier());
        if (fromDefault != null) {
            return fromDefault;
        }
        return ORDERED_TIERS.stream().findFirst().orElseGet(ProgressionTierDefinition::new);
    }

}

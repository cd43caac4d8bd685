/*
 * Reads the shop and progression JSON files with Gson into ShopConfigRoot and
 * ProgressionConfigRoot, writing a built-in default file first when one is missing. Bad content is
 * rejected by throwing IOException, with the file path in most messages. Each load runs in a fixed
 * order: optional default creation, read, parse, null check, then validation, so a root is
 * returned only after every check has passed. Shop validation collects the shop ids first and then
 * checks that each NPC binding points at one of them. The template writers serialize a fresh root,
 * or the default shop text, to a given path after creating parent directories.
 */
package net.welmetro.migueleconomyeasynpc.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.welmetro.migueleconomyeasynpc.MiguelEconomyEasyNpcMod;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionConfigRoot;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionTierDefinition;
import net.welmetro.migueleconomyeasynpc.shop.model.NpcShopBinding;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopConfigRoot;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopEntryDefinition;

public final class JsonConfigLoader {
    /**
     * Pretty printing only affects the files written through toJson here; parsing accepts any
     * layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonConfigLoader() {
    }

    /**
     * Convenience overload that creates the default shop file whenever it is absent.
     */
    public static ShopConfigRoot loadShopConfig(Path file) throws IOException {
        return loadShopConfig(file, true);
    }

    /**
     * With createIfMissing false, a missing file is not created; Files.readString then throws
     * NoSuchFileException, which is an IOException, to the caller.
     */
    public static ShopConfigRoot loadShopConfig(Path file, boolean createIfMissing) throws IOException {
        if (createIfMissing) {
            ensureShopConfig(file);
        }
        // Files.readString decodes as UTF-8 and throws an IOException on malformed bytes.
        String raw = Files.readString(file);
        ShopConfigRoot root;
        try {
            // Gson syntax errors are rethrown as IOException, so callers see one exception type
            // for both unreadable and invalid config.
            root = GSON.fromJson(raw, ShopConfigRoot.class);
        } catch (JsonSyntaxException ex) {
            throw new IOException("Invalid shops JSON syntax: " + file, ex);
        }

        // Gson returns null for empty or whitespace-only input, so an existing but empty file ends
        // up here instead of producing a root.
        if (root == null) {
            throw new IOException("Shop config is empty: " + file);
        }

        // A single failing shop, entry or binding aborts the whole load, so callers never receive
        // a partly valid config.
        validateShops(root, file);
        return root;
    }

    /**
     * Overwrites any existing file with the same text ensureShopConfig writes on first run. The
     * path needs a parent component, since its parent directory is created first.
     */
    public static void writeDefaultNpcShopTemplate(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, defaultShopJson());
    }

    /**
     * Unlike the shop loader, this has no switch: the default progression file is always written
     * when the file is missing.
     */
    public static ProgressionConfigRoot loadProgressionConfig(Path file) throws IOException {
        ensureProgressionConfig(file);
        String raw = Files.readString(file);
        ProgressionConfigRoot root;
        try {
            root = GSON.fromJson(raw, ProgressionConfigRoot.class);
        } catch (JsonSyntaxException ex) {
            throw new IOException("Invalid progression JSON syntax: " + file, ex);
        }

        if (root == null) {
            throw new IOException("Progression config is empty: " + file);
        }

        validateProgression(root, file);
        return root;
    }

    /**
     * Writes the serialized form of a no-argument ShopConfigRoot, which need not match
     * defaultShopJson, and overwrites an existing file.
     */
    public static void writeShopsTemplate(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(new ShopConfigRoot()));
    }

    /**
     * Writes the serialized form of a no-argument ProgressionConfigRoot and overwrites an existing
     * file.
     */
    public static void writeProgressionTemplate(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(new ProgressionConfigRoot()));
    }

    /**
     * Writes only when the path is confirmed absent. An existing file, even an empty one, is left
     * alone and then fails the null check after parsing.
     */
    private static void ensureShopConfig(Path file) throws IOException {
        if (Files.notExists(file)) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, defaultShopJson());
            MiguelEconomyEasyNpcMod.LOGGER.info("Created default shop config at {}", file);
        }
    }

    /**
     * Files.notExists returns false when existence cannot be determined, so in that case nothing
     * is written and the read that follows reports the problem.
     */
    private static void ensureProgressionConfig(Path file) throws IOException {
        if (Files.notExists(file)) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, defaultProgressionJson());
            MiguelEconomyEasyNpcMod.LOGGER.info("Created default progression config at {}", file);
        }
    }

    /**
     * Checks shops in file order and stops at the first problem. The shopIds set serves both to
     * detect duplicates and to look up binding references below, so every shop must be checked
     * before any binding. Entry ids only need to be unique within one shop, so two shops may each
     * have an entry called bandage.
     */
    private static void validateShops(ShopConfigRoot root, Path file) throws IOException {
        Set<String> shopIds = new HashSet<>();
        for (ShopDefinition shop : root.getShops()) {
            if (shop.getId() == null || shop.getId().isBlank()) {
                throw new IOException("Shop id is blank in " + file);
            }
            // Set.add returns false on a repeat, so the second shop with an id that was already
            // seen fails here.
            if (!shopIds.add(shop.getId())) {
                throw new IOException("Duplicate shop id '" + shop.getId() + "' in " + file);
            }

            // A new set for each shop limits entry-id uniqueness to that shop.
            Set<String> entryIds = new HashSet<>();
            for (ShopEntryDefinition entry : shop.getEntries()) {
                if (entry.getId() == null || entry.getId().isBlank()) {
                    throw new IOException("Blank entry id in shop '" + shop.getId() + "' in " + file);
                }
                if (!entryIds.add(entry.getId())) {
                    throw new IOException("Duplicate entry id '" + entry.getId() + "' in shop '" + shop.getId() + "'");
                }
                // An entry must allow at least one direction of trade; with both flags off, nobody
                // could use it.
                if (!entry.isBuyEnabled() && !entry.isSellEnabled()) {
                    throw new IOException("Entry '" + entry.getId() + "' in shop '" + shop.getId() + "' disables both buy and sell");
                }
                // A zero price passes; only values below zero are rejected, and each price is
                // checked even when its direction is disabled.
                if (entry.getBuyPrice() < 0 || entry.getSellPrice() < 0) {
                    throw new IOException("Entry '" + entry.getId() + "' in shop '" + shop.getId() + "' has negative price");
                }
                // Converts the entry's item to an ItemStack during loading and fails the load when
                // the check on that stack is true, which the message reports as invalid item/NBT.
                if (entry.getItem().toItemStack().m_41619_()) {
                    throw new IOException("Entry '" + entry.getId() + "' in shop '" + shop.getId() + "' has invalid item/NBT");
                }
            }
        }

        // Bindings are checked only after every shop id is known, so a binding may name a shop
        // defined anywhere in the file.
        for (NpcShopBinding binding : root.getNpcBindings()) {
            // Null and blank both count as absent. Either a uuid or a name is enough, and both may
            // be given.
            boolean hasUuid = binding.getNpcUuid() != null && !binding.getNpcUuid().isBlank();
            boolean hasName = binding.getNpcName() != null && !binding.getNpcName().isBlank();
            if (!hasUuid && !hasName) {
                throw new IOException("NPC binding must contain npcUuid or npcName in " + file);
            }
            // A binding must name at least one shop. Repeated ids within the list are not
            // rejected; only unknown ones are.
            if (binding.getShopIds().isEmpty()) {
                throw new IOException("NPC binding has empty shopIds in " + file);
            }
            for (String shopId : binding.getShopIds()) {
                if (!shopIds.contains(shopId)) {
                    throw new IOException("NPC binding references unknown shopId '" + shopId + "' in " + file);
                }
            }
        }
    }

    /**
     * Tier ids must be non-blank and unique, and levels must be non-negative and unique. Levels
     * need not start at zero or be contiguous, so levels 0, 2 and 5 pass. defaultTier is checked
     * after the loop against every gathered id, so it may name a tier at any position in the list.
     */
    private static void validateProgression(ProgressionConfigRoot root, Path file) throws IOException {
        Set<String> ids = new HashSet<>();
        Set<Integer> levels = new HashSet<>();

        for (ProgressionTierDefinition tier : root.getTiers()) {
            if (tier.getId() == null || tier.getId().isBlank()) {
                throw new IOException("Blank tier id in " + file);
            }
            if (!ids.add(tier.getId())) {
                throw new IOException("Duplicate tier id '" + tier.getId() + "' in " + file);
            }
            if (tier.getLevel() < 0) {
                throw new IOException("Negative tier level for '" + tier.getId() + "' in " + file);
            }
            if (!levels.add(tier.getLevel())) {
                throw new IOException("Duplicate tier level '" + tier.getLevel() + "' in " + file);
            }
            if (tier.getRequiredMoney() < 0) {
                throw new IOException("Negative requiredMoney for tier '" + tier.getId() + "' in " + file);
            }
            // The value is unboxed for the comparison, so a null value in this map throws
            // NullPointerException rather than producing a config error.
            for (Map.Entry<String, Integer> entry : tier.getRequiredJobLevels().entrySet()) {
                if (entry.getKey() == null || entry.getKey().isBlank()) {
                    throw new IOException("Blank requiredJobLevels key in tier '" + tier.getId() + "' in " + file);
                }
                if (entry.getValue() < 0) {
                    throw new IOException("Negative requiredJobLevels value for job '" + entry.getKey()
                            + "' in tier '" + tier.getId() + "' in " + file);
                }
            }
            // The same checks as for job levels, applied to long XP values. An empty map, as in
            // the default survivor tier, passes.
            for (Map.Entry<String, Long> entry : tier.getRequiredJobXp().entrySet()) {
                if (entry.getKey() == null || entry.getKey().isBlank()) {
                    throw new IOException("Blank requiredJobXp key in tier '" + tier.getId() + "' in " + file);
                }
                if (entry.getValue() < 0) {
                    throw new IOException("Negative requiredJobXp value for job '" + entry.getKey()
                            + "' in tier '" + tier.getId() + "' in " + file);
                }
            }
        }

        // Because this runs after the loop, an empty tiers list can never pass: either defaultTier
        // is blank, or the id set is empty and the contains check fails.
        if (root.getDefaultTier() == null || root.getDefaultTier().isBlank()) {
            throw new IOException("defaultTier cannot be blank in " + file);
        }
        if (!ids.contains(root.getDefaultTier())) {
            throw new IOException("defaultTier '" + root.getDefaultTier() + "' does not exist in " + file);
        }
    }

    /**
     * The default shop written on first run has one shop with one entry, bound by npcName to
     * Quartermaster. The nbt value is SNBT held in a JSON string inside a Java literal, which is
     * why the text has several layers of escaping. Its requiredTier values name survivor, which
     * the default progression defines, but validateShops never cross-checks tiers.
     */
    private static String defaultShopJson() {
        return "{\n"
                + "  \"shops\": [\n"
                + "    {\n"
                + "      \"id\": \"starter_supplies\",\n"
                + "      \"title\": \"Starter Supplies\",\n"
                + "      \"description\": \"Basic survival goods.\",\n"
                + "      \"requiredTier\": \"survivor\",\n"
                + "      \"entries\": [\n"
                + "        {\n"
                + "          \"id\": \"bandage\",\n"
                + "          \"item\": {\n"
                + "            \"itemId\": \"minecraft:paper\",\n"
                + "            \"count\": 1,\n"
                + "            \"nbt\": \"{display:{Name:'{\\\"text\\\":\\\"Bandage\\\"}'}}\"\n"
                + "          },\n"
                + "          \"buyEnabled\": true,\n"
                + "          \"sellEnabled\": true,\n"
                + "          \"buyPrice\": 15,\n"
                + "          \"sellPrice\": 5,\n"
                + "          \"description\": \"Field medical wrap.\",\n"
                + "          \"requiredTier\": \"survivor\"\n"
                + "        }\n"
                + "      ]\n"
                + "    }\n"
                + "  ],\n"
                + "  \"npcBindings\": [\n"
                + "    {\n"
                + "      \"npcUuid\": \"\",\n"
                + "      \"npcName\": \"Quartermaster\",\n"
                + "      \"requiredTier\": \"survivor\",\n"
                + "      \"shopIds\": [\"starter_supplies\"]\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }

    /**
     * The default progression has twelve tiers with levels 0 to 11 in steps of one and
     * requiredMoney rising from 0 to 75000. The defaultTier, survivor, is the level-0 tier with no
     * money or job requirements, and it passes the existence check in validateProgression. Job
     * keys are uppercase names, and a tier's XP map may list fewer jobs than its level map.
     */
    private static String defaultProgressionJson() {
        return "{\n"
                + "  \"defaultTier\": \"survivor\",\n"
                + "  \"tiers\": [\n"
                + "    {\n"
                + "      \"id\": \"survivor\",\n"
                + "      \"displayName\": \"Survivor\",\n"
                + "      \"level\": 0,\n"
                + "      \"description\": \"Fresh from the ruins.\",\n"
                + "      \"requiredMoney\": 0,\n"
                + "      \"requiredJobLevels\": {},\n"
                + "      \"requiredJobXp\": {}\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"scavenger\",\n"
                + "      \"displayName\": \"Scavenger\",\n"
                + "      \"level\": 1,\n"
                + "      \"description\": \"Can survive one dangerous night.\",\n"
                + "      \"requiredMoney\": 500,\n"
                + "      \"requiredJobLevels\": { \"HUNTER\": 1 },\n"
                + "      \"requiredJobXp\": { \"HUNTER\": 120 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"forager\",\n"
                + "      \"displayName\": \"Forager\",\n"
                + "      \"level\": 2,\n"
                + "      \"description\": \"Knows where to find supplies.\",\n"
                + "      \"requiredMoney\": 1500,\n"
                + "      \"requiredJobLevels\": { \"FARMER\": 2 },\n"
                + "      \"requiredJobXp\": { \"FARMER\": 350 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"runner\",\n"
                + "      \"displayName\": \"Runner\",\n"
                + "      \"level\": 3,\n"
                + "      \"description\": \"Reliable under pressure.\",\n"
                + "      \"requiredMoney\": 3000,\n"
                + "      \"requiredJobLevels\": { \"MINER\": 2 },\n"
                + "      \"requiredJobXp\": { \"MINER\": 500 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"trader_apprentice\",\n"
                + "      \"displayName\": \"Trader Apprentice\",\n"
                + "      \"level\": 4,\n"
                + "      \"description\": \"Starting to understand market value.\",\n"
                + "      \"requiredMoney\": 5000,\n"
                + "      \"requiredJobLevels\": { \"TRADER\": 2 },\n"
                + "      \"requiredJobXp\": { \"TRADER\": 700 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"mercenary\",\n"
                + "      \"displayName\": \"Mercenary\",\n"
                + "      \"level\": 5,\n"
                + "      \"description\": \"Trusted for dangerous contracts.\",\n"
                + "      \"requiredMoney\": 8000,\n"
                + "      \"requiredJobLevels\": { \"HUNTER\": 4, \"MINER\": 3 },\n"
                + "      \"requiredJobXp\": { \"HUNTER\": 1200 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"captain\",\n"
                + "      \"displayName\": \"Captain\",\n"
                + "      \"level\": 6,\n"
                + "      \"description\": \"Leads extraction and defense teams.\",\n"
                + "      \"requiredMoney\": 12000,\n"
                + "      \"requiredJobLevels\": { \"TRADER\": 4, \"HUNTER\": 5 },\n"
                + "      \"requiredJobXp\": { \"TRADER\": 1800 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"warden\",\n"
                + "      \"displayName\": \"Warden\",\n"
                + "      \"level\": 7,\n"
                + "      \"description\": \"Protects major safe zones.\",\n"
                + "      \"requiredMoney\": 18000,\n"
                + "      \"requiredJobLevels\": { \"MINER\": 5, \"FARMER\": 4 },\n"
                + "      \"requiredJobXp\": { \"MINER\": 2500 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"broker\",\n"
                + "      \"displayName\": \"Broker\",\n"
                + "      \"level\": 8,\n"
                + "      \"description\": \"Controls key supply routes.\",\n"
                + "      \"requiredMoney\": 26000,\n"
                + "      \"requiredJobLevels\": { \"TRADER\": 6 },\n"
                + "      \"requiredJobXp\": { \"TRADER\": 3600 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"commander\",\n"
                + "      \"displayName\": \"Commander\",\n"
                + "      \"level\": 9,\n"
                + "      \"description\": \"Coordinates regional operations.\",\n"
                + "      \"requiredMoney\": 36000,\n"
                + "      \"requiredJobLevels\": { \"HUNTER\": 7, \"TRADER\": 6 },\n"
                + "      \"requiredJobXp\": { \"HUNTER\": 5000 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"overseer\",\n"
                + "      \"displayName\": \"Overseer\",\n"
                + "      \"level\": 10,\n"
                + "      \"description\": \"Supervises settlements and contracts.\",\n"
                + "      \"requiredMoney\": 50000,\n"
                + "      \"requiredJobLevels\": { \"MINER\": 7, \"FARMER\": 6 },\n"
                + "      \"requiredJobXp\": { \"MINER\": 7000 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"warlord\",\n"
                + "      \"displayName\": \"Warlord\",\n"
                + "      \"level\": 11,\n"
                + "      \"description\": \"Legendary status in the wasteland economy.\",\n"
                + "      \"requiredMoney\": 75000,\n"
                + "      \"requiredJobLevels\": { \"HUNTER\": 8, \"TRADER\": 8, \"MINER\": 8, \"FARMER\": 8 },\n"
                + "      \"requiredJobXp\": { \"TRADER\": 10000, \"HUNTER\": 10000 }\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }
}

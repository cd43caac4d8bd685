/*
 * Loads shops and NPC bindings from the server's config/migueleconomy_easynpc folder and publishes
 * them as one ShopRegistry snapshot. reload merges every .json file in npc_shops, and reads the
 * legacy shops.json only when that folder has no JSON file. It then checks for duplicates and
 * swaps the snapshot in a single assignment. On any caught failure the previous snapshot stays
 * active.
 */
package net.welmetro.migueleconomyeasynpc.shop;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.welmetro.migueleconomyeasynpc.MiguelEconomyEasyNpcMod;
import net.welmetro.migueleconomyeasynpc.config.JsonConfigLoader;
import net.welmetro.migueleconomyeasynpc.shop.model.NpcShopBinding;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopConfigRoot;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;

public final class ShopService {
    private static final String CONFIG_DIR = "migueleconomy_easynpc";
    private static final String SHOPS_FILE = "shops.json";
    private static final String NPC_SHOPS_DIR = "npc_shops";
    /**
     * Starts empty, so lookups before the first reload find nothing instead of failing. The field
     * is volatile, so a snapshot assigned on one thread is seen by readers on other threads.
     */
    private static volatile ShopRegistry ACTIVE_REGISTRY = new ShopRegistry(Map.of(), Map.of(), Map.of());

    private ShopService() {
    }

    public static void bootstrap() {
    }

    public static void clear() {
        ACTIVE_REGISTRY = new ShopRegistry(Map.of(), Map.of(), Map.of());
    }

    public static ShopRegistry getRegistry() {
        return ACTIVE_REGISTRY;
    }

    /**
     * Returns false after an IOException or a duplicate IllegalStateException; other runtime
     * exceptions propagate.
     */
    public static boolean reload(MinecraftServer server) {
        Path configRoot = server.m_6237_().toPath().resolve("config").resolve(CONFIG_DIR);
        Path npcShopDir = configRoot.resolve(NPC_SHOPS_DIR);
        Path legacyConfigPath = configRoot.resolve(SHOPS_FILE);
        try {
            ShopConfigRoot root = loadMergedShopConfig(npcShopDir, legacyConfigPath);
            ShopRegistry fresh = buildRegistry(root);
            ACTIVE_REGISTRY = fresh;
            MiguelEconomyEasyNpcMod.LOGGER.info("Loaded {} shops and {} bindings", fresh.getShopCount(), fresh.getBindingCount());
            return true;
        } catch (IOException ex) {
            MiguelEconomyEasyNpcMod.LOGGER.error("Failed to load shop configs. Keeping previous snapshot.", ex);
            return false;
        } catch (IllegalStateException ex) {
            MiguelEconomyEasyNpcMod.LOGGER.error("Shop config validation failed. Keeping previous snapshot.", ex);
            return false;
        }
    }

    public static Optional<ShopDefinition> getShopById(String id) {
        return ACTIVE_REGISTRY.findShop(id);
    }

    /**
     * A duplicate shop id fails the whole load. A malformed UUID removes the binding from the UUID
     * map only, so a binding that also has a name is still indexed by that name. A binding with
     * neither a UUID nor a name is dropped.
     */
    private static ShopRegistry buildRegistry(ShopConfigRoot root) {
        Map<String, ShopDefinition> byShop = new HashMap<>();
        for (ShopDefinition shop : root.getShops()) {
            if (byShop.containsKey(shop.getId())) {
                throw new IllegalStateException("Duplicate shop id across files: " + shop.getId());
            }
            byShop.put(shop.getId(), shop);
        }

        Map<UUID, NpcShopBinding> byUuid = new HashMap<>();
        Map<String, NpcShopBinding> byName = new HashMap<>();

        for (NpcShopBinding binding : root.getNpcBindings()) {
            if (binding.getNpcUuid() != null && !binding.getNpcUuid().isBlank()) {
                try {
                    UUID uuid = UUID.fromString(binding.getNpcUuid());
                    // This is inside the try, but IllegalStateException is not an
                    // IllegalArgumentException, so it escapes the catch and fails the reload.
                    if (byUuid.containsKey(uuid)) {
                        throw new IllegalStateException("Duplicate npcUuid binding across files: " + uuid);
                    }
                    byUuid.put(uuid, binding);
                } catch (IllegalArgumentException ignored) {
                    MiguelEconomyEasyNpcMod.LOGGER.warn("Invalid npcUuid '{}' in NPC shop config. Binding skipped.", binding.getNpcUuid());
                }
            }

            if (binding.getNpcName() != null && !binding.getNpcName().isBlank()) {
                String normalizedName = binding.getNpcName().trim().toLowerCase();
                if (byName.containsKey(normalizedName)) {
                    throw new IllegalStateException("Duplicate npcName binding across files: " + normalizedName);
                }
                byName.put(normalizedName, binding);
            }
        }

        return new ShopRegistry(byShop, byUuid, byName);
    }

    /**
     * A missing folder is created with a sample named example_npc.json, a name the listing below
     * accepts.
     */
    private static ShopConfigRoot loadMergedShopConfig(Path npcShopDir, Path legacyConfigPath) throws IOException {
        if (Files.notExists(npcShopDir)) {
            Files.createDirectories(npcShopDir);
            Path samplePath = npcShopDir.resolve("example_npc.json");
            JsonConfigLoader.writeDefaultNpcShopTemplate(samplePath);
            MiguelEconomyEasyNpcMod.LOGGER.info("Created npc shop directory and sample file at {}", samplePath);
        }

        ShopConfigRoot merged = new ShopConfigRoot();
        List<Path> jsonFiles;
        // Sorting by file name fixes the merge order. Subdirectories are ignored, and the
        // extension check is case-insensitive.
        try (Stream<Path> fileStream = Files.list(npcShopDir)) {
            jsonFiles = fileStream
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().toLowerCase().endsWith(".json"))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString()))
                    .toList();
        }

        if (jsonFiles.isEmpty()) {
            ShopConfigRoot legacyRoot = JsonConfigLoader.loadShopConfig(legacyConfigPath);
            MiguelEconomyEasyNpcMod.LOGGER.warn("No per-NPC files found in {}. Falling back to legacy {}", npcShopDir, legacyConfigPath);
            return legacyRoot;
        }

        for (Path jsonFile : jsonFiles) {
            // One unreadable file throws out of reload, which keeps the previous snapshot for
            // every shop.
            ShopConfigRoot fileRoot = JsonConfigLoader.loadShopConfig(jsonFile, false);
            merged.getShops().addAll(fileRoot.getShops());
            merged.getNpcBindings().addAll(fileRoot.getNpcBindings());
        }

        MiguelEconomyEasyNpcMod.LOGGER.info("Loaded {} NPC shop files from {}", jsonFiles.size(), npcShopDir);
        return merged;
    }

}

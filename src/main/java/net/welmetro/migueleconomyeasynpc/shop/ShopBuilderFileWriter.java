/*
 * Turns a shop builder draft into a JSON shop file under config/migueleconomy_easynpc/npc_shops,
 * the same folder ShopService reads. saveNpcShopFile validates the draft, derives the shop id,
 * title and tier, and builds one shop and one binding. It then writes them either into the file
 * that already defines that shop id, keeping that file's other content, or into a new file named
 * after the NPC.
 */
package net.welmetro.migueleconomyeasynpc.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.welmetro.migueleconomyeasynpc.config.JsonConfigLoader;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderDraftEntry;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderState;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopConfigRoot;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;

public final class ShopBuilderFileWriter {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ShopBuilderFileWriter() {
    }

    /**
     * Every input error is reported as an IOException, the same type as a disk failure, so a
     * caller needs only one catch. The returned path is the file actually written.
     */
    public static Path saveNpcShopFile(MinecraftServer server, ShopBuilderState state, String selectedShopId) throws IOException {
        if (state.entries().isEmpty()) {
            throw new IOException("Cannot save empty shop: add at least one item");
        }

        // Null values become empty strings, so the blank checks and the JSON output never see
        // null.
        String npcName = state.npcName() == null ? "" : state.npcName().trim();
        String npcUuid = state.npcUuid() == null ? "" : state.npcUuid().trim();
        if (npcName.isBlank() && npcUuid.isBlank()) {
            throw new IOException("npcName or npcUuid is required");
        }
        // The UUID is parsed only to check its format; the trimmed string is what gets written.
        if (!npcUuid.isBlank()) {
            try {
                UUID.fromString(npcUuid);
            } catch (IllegalArgumentException ex) {
                throw new IOException("Invalid npcUuid format: " + npcUuid, ex);
            }
        }

        // A blank tier defaults to "survivor", and the same tier is stamped on the shop, on every
        // entry and on the binding.
        String requiredTier = state.requiredTier() == null || state.requiredTier().isBlank()
                ? "survivor"
                : state.requiredTier().trim();
        // Example: with no UUID and the name "Bob the Smith", the default shop id is
        // "shop_bob_the_smith". Sanitizing that already-sanitized base again changes nothing.
        String normalizedBase = !npcUuid.isBlank() ? npcUuid : sanitize(npcName);
        String shopId = selectedShopId != null && !selectedShopId.isBlank()
                ? selectedShopId.trim()
                : "shop_" + sanitize(normalizedBase);
        String shopTitle = state.shopTitle() == null || state.shopTitle().isBlank()
                ? (npcName.isBlank() ? "NPC Shop" : npcName + " Shop")
                : state.shopTitle().trim();

        JsonObject root = new JsonObject();
        JsonArray shops = new JsonArray();
        JsonObject shop = new JsonObject();
        shop.addProperty("id", shopId);
        shop.addProperty("title", shopTitle);
        shop.addProperty("description", "Generated with /shop create");
        shop.addProperty("requiredTier", requiredTier);

        JsonArray entries = new JsonArray();
        // The index advances only for entries that are written, so skipped stacks leave no gaps.
        // Three drafts with the middle one skipped give entry_0 and entry_1.
        int index = 0;
        for (ShopBuilderDraftEntry entry : state.entries()) {
            ItemStack stack = entry.stack();
            // Stacks for which m_41619_ is true are dropped. If all of them are dropped, the shop
            // still saves with an empty entries array, because the check at the top looks only at
            // the size of the draft list.
            if (stack.m_41619_()) {
                continue;
            }

            JsonObject entryObj = new JsonObject();
            entryObj.addProperty("id", "entry_" + (index++));

            JsonObject item = new JsonObject();
            item.addProperty("itemId", BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
            item.addProperty("count", stack.m_41613_());
            // The nbt field is always present, as an empty string when m_41782_ is false.
            item.addProperty("nbt", stack.m_41782_() ? stack.m_41783_().toString() : "");
            entryObj.add("item", item);

            entryObj.addProperty("buyEnabled", entry.buyEnabled());
            entryObj.addProperty("sellEnabled", entry.sellEnabled());
            // Negative prices are clamped to 0.
            entryObj.addProperty("buyPrice", Math.max(0L, entry.buyPrice()));
            entryObj.addProperty("sellPrice", Math.max(0L, entry.sellPrice()));
            entryObj.addProperty("description", stack.m_41786_().getString());
            entryObj.addProperty("requiredTier", requiredTier);
            entries.add(entryObj);
        }
        shop.add("entries", entries);
        shops.add(shop);
        root.add("shops", shops);

        // The binding lists only this shop id. On reload, ShopService rejects two bindings with
        // the same npcUuid or npcName across all files.
        JsonArray bindings = new JsonArray();
        JsonObject binding = new JsonObject();
        binding.addProperty("npcUuid", npcUuid);
        binding.addProperty("npcName", npcName);
        binding.addProperty("requiredTier", requiredTier);
        JsonArray shopIds = new JsonArray();
        shopIds.add(shopId);
        binding.add("shopIds", shopIds);
        bindings.add(binding);
        root.add("npcBindings", bindings);

        Path targetDir = server.m_6237_().toPath().resolve("config").resolve("migueleconomy_easynpc").resolve("npc_shops");
        Files.createDirectories(targetDir);
        Path outFile = resolveOutputFile(targetDir, shopId, npcName, npcUuid);
        // Example of the merge: if the file holds shops a and shop_x with bindings [a] and
        // [shop_x], the old shop_x and its empty binding are removed, and the new shop_x and
        // binding are appended. Bindings left with no shop ids are dropped.
        if (Files.exists(outFile)) {
            try {
                ShopConfigRoot previous = JsonConfigLoader.loadShopConfig(outFile, false);
                previous.getShops().removeIf(old -> shopId.equals(old.getId()));
                previous.getNpcBindings().forEach(old -> old.getShopIds().remove(shopId));
                previous.getNpcBindings().removeIf(old -> old.getShopIds().isEmpty());
                JsonObject kept = GSON.toJsonTree(previous).getAsJsonObject();
                kept.getAsJsonArray("shops").addAll(shops);
                kept.getAsJsonArray("npcBindings").addAll(bindings);
                root = kept;
            } catch (IOException ignored) {
                // An unreadable file is replaced, as before.
            }
        }
        Files.writeString(outFile, GSON.toJson(root));
        return outFile;
    }

    /**
     * A file that already holds this shop id wins, so a re-save edits it in place even if the NPC
     * changed; otherwise "Bob" with no UUID gives bob.json.
     */
    private static Path resolveOutputFile(Path targetDir, String shopId, String npcName, String npcUuid) {
        Path existing = findExistingFileForShopId(targetDir, shopId);
        if (existing != null) {
            return existing;
        }

        String fileName = sanitizeFileName(npcUuid.isBlank() ? npcName : npcUuid) + ".json";
        return targetDir.resolve(fileName);
    }

    /**
     * Parses every .json file, with a case-insensitive extension, in file-name order and returns
     * the first that defines shopId. A listing failure returns null, which falls back to the
     * NPC-based name.
     */
    private static Path findExistingFileForShopId(Path targetDir, String shopId) {
        try (Stream<Path> stream = Files.list(targetDir)) {
            return stream
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString()))
                    .filter(path -> containsShopId(path, shopId))
                    .findFirst()
                    .orElse(null);
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * A file that cannot be parsed counts as not containing the id.
     */
    private static boolean containsShopId(Path file, String shopId) {
        try {
            ShopConfigRoot root = JsonConfigLoader.loadShopConfig(file, false);
            for (ShopDefinition shop : root.getShops()) {
                if (shopId.equals(shop.getId())) {
                    return true;
                }
            }
        } catch (IOException ignored) {
            // Ignore unreadable files while resolving target path.
        }
        return false;
    }

    /**
     * "  Mr. O'Neil " becomes "mr_o_neil": the input is lowercased and trimmed, each character
     * outside a-z, 0-9, underscore and hyphen becomes an underscore, and runs of underscores
     * collapse. Only blank input yields "npc"; "." yields "_".
     */
    private static String sanitize(String input) {
        String value = input == null ? "" : input.toLowerCase(Locale.ROOT).trim();
        value = value.replaceAll("[^a-z0-9_\\-]", "_");
        value = value.replaceAll("_+", "_");
        if (value.isBlank()) {
            return "npc";
        }
        return value;
    }

    /**
     * Two long names that share their first 48 characters map to the same file.
     */
    private static String sanitizeFileName(String input) {
        String safe = sanitize(input);
        return safe.length() > 48 ? safe.substring(0, 48) : safe;
    }
}

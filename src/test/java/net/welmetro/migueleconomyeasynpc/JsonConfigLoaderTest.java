/*
 * Checks that the shop and progression config loaders refuse bad JSON by throwing IOException
 * whose message names the reason. Each test maps file contents to an expected part of the message,
 * and assertRefused writes each case to the same file in turn and calls the loader it is given.
 * The helper methods wrap a few fields into an otherwise valid document, so each case breaks
 * exactly one rule.
 */
package net.welmetro.migueleconomyeasynpc;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.welmetro.migueleconomyeasynpc.config.JsonConfigLoader;

class JsonConfigLoaderTest {
    /**
     * A minimal valid entry that sets only buyPrice. SHOP wraps it in one valid shop with id "s".
     */
    private static final String ENTRY = "{\"id\":\"e\",\"item\":{\"itemId\":\"minecraft:paper\"},\"buyPrice\":1}";
    private static final String SHOP = "{\"id\":\"s\",\"entries\":[" + ENTRY + "]}";

    @TempDir
    Path dir;

    @Test
    void invalidShopFilesAreRefusedWithTheReason() throws IOException {
        // Key is the file content and value is text the error message must contain. The shopWith
        // case that sets only buyEnabled false is refused for disabling both sides, while ENTRY,
        // which sets neither flag, passes. This shows that sell is off and buy is on when the
        // flags are missing.
        Map<String, String> cases = Map.ofEntries(
                Map.entry("{\"shops\":[", "Invalid shops JSON syntax"),
                Map.entry("", "Shop config is empty"),
                Map.entry("{\"shops\":[{\"id\":\" \"}]}", "Shop id is blank"),
                Map.entry("{\"shops\":[" + SHOP + "," + SHOP + "]}", "Duplicate shop id 's'"),
                Map.entry("{\"shops\":[{\"id\":\"s\",\"entries\":[{\"id\":\"\"}]}]}", "Blank entry id in shop 's'"),
                Map.entry("{\"shops\":[{\"id\":\"s\",\"entries\":[" + ENTRY + "," + ENTRY + "]}]}", "Duplicate entry id 'e'"),
                Map.entry(shopWith("\"buyEnabled\":false"), "disables both buy and sell"),
                Map.entry(shopWith("\"sellEnabled\":true,\"sellPrice\":-1"), "has negative price"),
                Map.entry(shopWith("\"item\":{\"itemId\":\"minecraft:unobtainium\"}"), "has invalid item/NBT"),
                Map.entry(shopWith("\"item\":{\"itemId\":\"minecraft:paper\",\"nbt\":\"{broken\"}"), "has invalid item/NBT"),
                Map.entry(shopWith("\"item\":{\"itemId\":\"Not An Id\"}"), "has invalid item/NBT"),
                Map.entry(bindingWith("\"shopIds\":[\"s\"]"), "must contain npcUuid or npcName"),
                Map.entry(bindingWith("\"npcName\":\"Bob\""), "empty shopIds"),
                Map.entry(bindingWith("\"npcName\":\"Bob\",\"shopIds\":[\"t\"]"), "unknown shopId 't'"));
        // The second argument false is passed as it is for every shop case.
        assertRefused(cases, file -> JsonConfigLoader.loadShopConfig(file, false));
    }

    @Test
    void invalidProgressionFilesAreRefusedWithTheReason() throws IOException {
        // Two tiers with no level both take level 0, which is why the case with ids "a" and "b"
        // reports the duplicate level '0'.
        Map<String, String> cases = Map.ofEntries(
                Map.entry("{\"tiers\":", "Invalid progression JSON syntax"),
                Map.entry("", "Progression config is empty"),
                Map.entry(tiers("{\"id\":\"\"}"), "Blank tier id"),
                Map.entry(tiers("{\"id\":\"a\"},{\"id\":\"a\",\"level\":1}"), "Duplicate tier id 'a'"),
                Map.entry(tiers("{\"id\":\"a\",\"level\":-1}"), "Negative tier level for 'a'"),
                Map.entry(tiers("{\"id\":\"a\"},{\"id\":\"b\"}"), "Duplicate tier level '0'"),
                Map.entry(tiers("{\"id\":\"a\",\"requiredMoney\":-5}"), "Negative requiredMoney for tier 'a'"),
                Map.entry(tiers("{\"id\":\"a\",\"requiredJobLevels\":{\"\":1}}"), "Blank requiredJobLevels key"),
                Map.entry(tiers("{\"id\":\"a\",\"requiredJobLevels\":{\"MINER\":-1}}"), "Negative requiredJobLevels value for job 'MINER'"),
                Map.entry(tiers("{\"id\":\"a\",\"requiredJobXp\":{\"MINER\":-1}}"), "Negative requiredJobXp value for job 'MINER'"),
                Map.entry("{\"defaultTier\":\"\",\"tiers\":[]}", "defaultTier cannot be blank"),
                Map.entry("{\"defaultTier\":\"z\",\"tiers\":[{\"id\":\"a\"}]}", "defaultTier 'z' does not exist"));
        assertRefused(cases, JsonConfigLoader::loadProgressionConfig);
    }

    /**
     * Lets both loaders, which return different types and throw IOException, share assertRefused.
     */
    private interface Loader {
        Object load(Path file) throws IOException;
    }

    /**
     * Each case overwrites the same file. Map.ofEntries has no set order, so no case may depend on
     * another. The file content is the assertion message, so a failure shows which case it was.
     */
    private void assertRefused(Map<String, String> cases, Loader loader) throws IOException {
        Path file = dir.resolve("config.json");
        for (Map.Entry<String, String> refused : cases.entrySet()) {
            Files.writeString(file, refused.getKey());
            IOException error = assertThrows(IOException.class, () -> loader.load(file), refused.getKey());
            assertTrue(error.getMessage().contains(refused.getValue()), error.getMessage());
        }
    }

    /**
     * Adds the given fields to an entry with id "e" and item paper in shop "s".
     */
    private static String shopWith(String entryFields) {
        return "{\"shops\":[{\"id\":\"s\",\"entries\":[{\"id\":\"e\",\"item\":{\"itemId\":\"minecraft:paper\"}," + entryFields + "}]}]}";
    }

    /**
     * Adds one binding with the given fields next to the valid shop "s".
     */
    private static String bindingWith(String bindingFields) {
        return "{\"shops\":[" + SHOP + "],\"npcBindings\":[{" + bindingFields + "}]}";
    }

    /**
     * Wraps tiers under defaultTier "a", so every tier case has a valid default unless it says
     * otherwise.
     */
    private static String tiers(String tierObjects) {
        return "{\"defaultTier\":\"a\",\"tiers\":[" + tierObjects + "]}";
    }
}

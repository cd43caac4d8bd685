/*
 * Runs the console host against a temporary server directory to check server-side behaviour:
 * default config written on first start, npc_shops files merged, reloads that keep the last good
 * snapshot, tier and UUID binding checks, operator-only commands, the settier command, rank
 * refresh timing and the fallback when the economy mod is absent. Each test may write config files
 * first, then runs one or two host sessions and asserts on the printed transcript and on files
 * left in the directory.
 */
package net.welmetro.migueleconomyeasynpc;

import static net.welmetro.migueleconomyeasynpc.ConsoleSession.configDir;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.entryJson;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.run;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.runAs;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.shopJson;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerJobsTest {
    /**
     * Earner needs $10. Master sets no requirement of its own, yet the rank test expects Novice
     * until the $10 is earned and then Master, not Earner.
     */
    private static final String PROGRESSION = "{\"defaultTier\":\"novice\",\"tiers\":["
            + "{\"id\":\"novice\",\"displayName\":\"Novice\",\"level\":0},"
            + "{\"id\":\"earner\",\"displayName\":\"Earner\",\"level\":1,\"requiredMoney\":10},"
            + "{\"id\":\"master\",\"displayName\":\"Master\",\"level\":2}]}";

    @TempDir
    Path dir;

    @Test
    void modLoadsAndFirstStartWritesDefaultsThatServeTheQuartermaster() {
        // Stranger has no binding, so only the Quartermaster interaction opens a menu, and the
        // count below must be exactly one.
        String out = run(dir, "npc Quartermaster", "interact Quartermaster", "npc Stranger", "interact Stranger");

        assertTrue(out.contains("[host] loaded mod migueleconomy_easynpc"), out);
        assertTrue(out.contains("menu types [migueleconomy_easynpc:progression_menu, migueleconomy_easynpc:shop_builder_menu, "
                + "migueleconomy_easynpc:shop_menu]"), out);
        assertTrue(Files.exists(configDir(dir).resolve("npc_shops/example_npc.json")));
        assertTrue(Files.exists(configDir(dir).resolve("progression.json")));
        assertEquals(1, out.split("\\[menu opened\\] Starter Supplies", -1).length - 1, out);
    }

    @Test
    void npcShopFilesAreMergedAndADuplicateAcrossFilesKeepsThePreviousSnapshot() throws IOException {
        // Two files that each hold one shop and binding; both are loaded together into one
        // registry.
        write(configDir(dir).resolve("npc_shops/a.json"), shopJson("smithy", "Smith", "", entryJson("ingot", "minecraft:iron_ingot", 5, 2)));
        write(configDir(dir).resolve("npc_shops/b.json"), shopJson("bakery", "Baker", "", entryJson("bread", "minecraft:bread", 3, 1)));

        // c.json reuses the id "smithy", so the reload fails and the shops from a.json and b.json
        // keep serving.
        String out = run(dir, "npc Smith", "npc baker", "interact smith", "interact Baker",
                (ConsoleSession.Edit) () -> write(configDir(dir).resolve("npc_shops/c.json"),
                        shopJson("smithy", "Other", "", entryJson("x", "minecraft:stone", 1, 1))),
                "/shop reload", "interact Smith", "/shop debug");

        assertTrue(out.contains("[menu opened] smithy title\n> interact Baker\n[menu opened] bakery title"), out);
        assertTrue(out.contains("Reload failed. Check logs for detailed JSON validation errors."), out);
        assertTrue(out.contains("> interact Smith\n[menu opened] smithy title"), out);
        // After the failed reload the debug line still reports two shops and two bindings from the
        // earlier snapshot.
        assertTrue(out.contains("Shops=2, Bindings=2, MappedNpcEntities=2, LikelyEasyNpcEntities=2, TotalEntities=3"), out);
    }

    @Test
    void legacyShopsJsonIsWrittenAndReadWhenNoNpcShopFileExists() throws IOException {
        // An npc_shops directory that exists but is empty makes the mod write and read shops.json
        // instead.
        Files.createDirectories(configDir(dir).resolve("npc_shops"));

        String out = run(dir, "npc Quartermaster", "interact Quartermaster");

        assertTrue(Files.exists(configDir(dir).resolve("shops.json")));
        assertTrue(out.contains("[menu opened] Starter Supplies"), out);
    }

    @Test
    void brokenShopFileOnReloadKeepsThePreviousShops() {
        // The first reload succeeds on the default files. The second one, after the file is cut to
        // broken JSON, fails, and the Quartermaster is still served from the previous shops.
        String out = run(dir, "npc Quartermaster", "/he reloadshops",
                (ConsoleSession.Edit) () -> write(configDir(dir).resolve("npc_shops/example_npc.json"), "{\"shops\": ["),
                "/he reloadshops", "interact Quartermaster");

        assertTrue(out.contains("MiguelEconomy X EasyNPC config reloaded successfully."), out);
        assertTrue(out.contains("Reload failed. Check logs for detailed JSON validation errors."), out);
        assertTrue(out.contains("[menu opened] Starter Supplies"), out);
    }

    @Test
    void npcBoundByUuidIsRefusedWhenTheNpcOrShopTierIsTooHigh() throws IOException {
        // The NPC is created as "Sentinel" with this UUID, so only the UUID can tie it to the
        // armory binding, whose name is Guard. The armory needs tier captain and the Banker
        // binding needs warden, and the player starts below both, so neither menu opens.
        String uuid = "0f8d2a52-1c3e-4b7a-9d5e-2b6f1a7c9e01";
        write(configDir(dir).resolve("npc_shops/guard.json"), "{\"shops\":["
                + "{\"id\":\"armory\",\"title\":\"Armory\",\"requiredTier\":\"captain\",\"entries\":[" + entryJson("a", "minecraft:stone", 1, 1) + "]},"
                + "{\"id\":\"vault\",\"title\":\"Vault\",\"entries\":[" + entryJson("v", "minecraft:stone", 1, 1) + "]}],"
                + "\"npcBindings\":[{\"npcUuid\":\"" + uuid + "\",\"npcName\":\"Guard\",\"shopIds\":[\"armory\"]},"
                + "{\"npcName\":\"Banker\",\"requiredTier\":\"warden\",\"shopIds\":[\"vault\"]}]}");

        String out = run(dir, "npc Sentinel " + uuid, "interact Sentinel", "npc Banker", "interact banker");

        assertTrue(out.contains("> interact Sentinel\n[action bar] This shop is locked for your current title."), out);
        assertTrue(out.contains("[action bar] You do not meet this NPC's title requirement."), out);
        assertFalse(out.contains("[menu opened]"), out);
    }

    @Test
    void operatorCommandsReloadAndDebugAndAreHiddenFromOtherPlayers() {
        String op = run(dir, "npc Quartermaster", "/shop reload", "/he debugshop");
        // A second session in the same directory at permission level 0 and without the economy
        // classes. The three operator commands are unknown to this player while /level still
        // opens.
        String guest = runAs(dir, false, 0, "/shop reload", "/he debugshop", "/shop create", "/level");

        assertTrue(op.contains("[chat] MiguelEconomy X EasyNPC config reloaded successfully."), op);
        assertTrue(op.contains("[chat] Shops=1, Bindings=1, MappedNpcEntities=1, LikelyEasyNpcEntities=1, TotalEntities=2, "
                + "Economy{available=true, detection=MoneyUtils_reflection_ok"), op);
        assertEquals(3, guest.split("Unknown or incomplete command", -1).length - 1, guest);
        assertTrue(guest.contains("[menu opened] Progression"), guest);
    }

    @Test
    void setTierSuggestsTierIdsRefusesUnknownOnesAndSetsTheTitle() {
        // A trailing space asks for every tier id, and "ca" narrows the list to captain. After
        // that come an unknown tier, an unknown player and a selector that matches the one player.
        String out = run(dir, "tab /he settier Steve ", "tab /he settier @a ca", "/he settier Steve emperor",
                "/he settier Nobody captain", "/he settier @a captain", "list");

        // The twelve tier ids of the default progression file, in alphabetical order.
        assertTrue(out.contains("[suggestions] [broker, captain, commander, forager, mercenary, overseer, runner, scavenger, "
                + "survivor, trader_apprentice, warden, warlord]"), out);
        assertTrue(out.contains("[suggestions] [captain]"), out);
        assertTrue(out.contains("[chat] Unknown tier id: emperor"), out);
        assertTrue(out.contains("[chat] No player was found"), out);
        assertTrue(out.contains("[chat] Updated tier for 1 player(s)."), out);
        assertTrue(out.contains("[tab list] [Captain] Steve | team mxe_tier_captain prefix '[Captain] ' RED"), out);
    }

    @Test
    void rankFollowsMoneyEveryHundredTicksAndOnRespawnAndIsSaved() throws IOException {
        // One paper sold at $10 meets Earner's requirement.
        write(configDir(dir).resolve("progression.json"), PROGRESSION);
        write(configDir(dir).resolve("npc_shops/buyer.json"), shopJson("buyer", "Buyer", "", entryJson("paper", "minecraft:paper", 100, 10)));

        // Worked timing: after the sale, 99 ticks still show Novice and one more tick shows
        // Master, so the tier is refreshed every 100 ticks. Each reset to novice is undone by a
        // respawn and then by a dimension change, and the saved data ends with Tier "master".
        String out = run(dir, "list", "give minecraft:paper 1", "npc Buyer", "interact Buyer", "click 150 50", "click 330 189",
                "key 256", "tick 99", "list", "tick", "list", "/he settier Steve novice", "respawn", "list",
                "/he settier Steve novice", "dimension", "list");

        String[] lists = out.split("\\[tab list\\] ");
        assertTrue(lists[1].startsWith("[Novice] Steve | team mxe_tier_novice prefix '[Novice] ' GREEN"), out);
        assertTrue(out.contains("[action bar] Sale complete."), out);
        assertTrue(lists[2].startsWith("[Novice] Steve"), out);
        assertTrue(lists[3].startsWith("[Master] Steve | team mxe_tier_master prefix '[Master] ' YELLOW"), out);
        assertTrue(lists[4].startsWith("[Master] Steve") && lists[5].startsWith("[Master] Steve"), out);
        // Read as text, the saved world file must hold the tier id.
        String saved = Files.readString(dir.resolve("world/data/migueleconomy_easynpc_progression.dat"));
        assertTrue(saved.contains("Tier:\"master\""), saved);
    }

    @Test
    void withoutMiguelEconomyTheUnavailableAdapterAnswers() {
        // Without the economy classes the debug line names the fallback adapter, and a sell is
        // answered with a message instead of a trade.
        String out = runAs(dir, false, 4, "/shop debug", "give minecraft:paper 1 {display:{Name:'{\"text\":\"Bandage\"}'}}",
                "npc Quartermaster", "interact Quartermaster", "click 150 50", "click 330 189");

        assertTrue(out.contains("Economy{available=false, detection=MoneyUtils_reflection_failed, idMatch=true, "
                + "loadedModIds=[minecraft, forge, migueleconomy_easynpc], adapter=fallback_unavailable_adapter}"), out);
        assertTrue(out.contains("[action bar] Economy is unavailable."), out);
    }
}

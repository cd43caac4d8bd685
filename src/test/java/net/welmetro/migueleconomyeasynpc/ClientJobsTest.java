/*
 * Drives the console host through scripted player actions, such as giving items, spawning and
 * interacting with NPCs, clicking at screen coordinates, typing and ticking, and checks the text
 * it prints for the shop, progression and shop builder screens. Each test hands its steps to
 * ConsoleSession.run, which starts a fresh host process against the temporary server directory and
 * returns the whole transcript. Some tests write config files into that directory before the run,
 * and one replaces a file partway through with an Edit step. Screen dumps are told apart by
 * splitting the transcript on their header, so index 1 is the first dump and index 0 is whatever
 * came before it.
 */
package net.welmetro.migueleconomyeasynpc;

import static net.welmetro.migueleconomyeasynpc.ConsoleSession.configDir;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.entryJson;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.run;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.shopJson;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientJobsTest {
    /**
     * Appended to a give command, this names the paper "Bandage" and adds a lore line. In the
     * first test only paper given with this tag is accepted by the default shop's Bandage entry,
     * while plain paper is not.
     */
    private static final String BANDAGE = "{display:{Name:'{\"text\":\"Bandage\"}'},Lore:['\"Worn\"']}";
    /**
     * Screen coordinates that select the first entry on the shop screen and press its buy and sell
     * buttons; moving those widgets breaks every test that clicks them.
     */
    private static final String SHOP_ENTRY = "click 150 50";
    private static final String BUY = "click 330 165";
    private static final String SELL = "click 330 189";

    /**
     * JUnit makes a new directory for each test and it is used as the server directory, so config
     * written by one test never reaches another.
     */
    @TempDir
    Path dir;

    @Test
    void shopScreenOpensOnInteractAndTradesFollowTheBalance() {
        // Worked trace: two tagged papers and one plain paper. The first two sells at $5 raise the
        // balance from $0 to $10, the third finds no matching item because only plain paper is
        // left, and the buy at $15 fails with $10. The plain paper is still in slot 1 at the end.
        String out = run(dir, "give minecraft:paper 2 " + BANDAGE, "give minecraft:paper 1", "npc Quartermaster",
                "interact Quartermaster", "screen", SHOP_ENTRY, SELL, SELL, SELL, BUY, "tick", "screen", "inv");

        // screens[1] is the dump taken right after the shop opens and screens[2] is the one taken
        // after the trades and a tick.
        String[] screens = out.split("\\[screen\\] ShopScreen\n");
        assertTrue(screens[1].contains("27,25: Starter Supplies\n137,25: NPC: Quartermaster"), out);
        assertTrue(screens[1].contains("29,177: survivor\n29,191: Balance\n29,203: $0"), out);
        assertTrue(screens[1].contains("164,47: Bandage\n164,57: Buy $15\n236,57: Sell $5"), out);
        assertTrue(screens[1].contains("[Buy x1]") && screens[1].contains("Select an item"), out);
        // A limit of -1 keeps trailing empty strings, so the number of parts minus one is exactly
        // the number of occurrences, here two completed sales.
        assertEquals(2, out.split("Sale complete\\.", -1).length - 1, out);
        assertTrue(out.contains("> " + SELL + "\n[action bar] You do not have enough matching items."), out);
        assertTrue(out.contains("> " + BUY + "\n[action bar] Not enough money."), out);
        // The second dump shows the new balance of $10 and the detail pane of the selected entry
        // with its buy price.
        assertTrue(screens[2].contains("29,203: $10") && screens[2].contains("307,53: Bandage\n307,75: Buy\n307,87: $15"), out);
        assertTrue(out.contains("[inv] slot 1: 1 minecraft:paper\n"), out);
    }

    @Test
    void tradingAtAShopThatAReloadRemovedIsRefused() {
        // The Edit step runs only after the earlier actions have been read, and it swaps the
        // default shop file for one holding only shop "other". After the reload the screen that is
        // still open points at a shop that is gone, so the sell is refused and the tagged paper
        // stays in slot 0.
        String out = run(dir, "give minecraft:paper 1 " + BANDAGE, "npc Quartermaster", "interact Quartermaster", SHOP_ENTRY,
                (ConsoleSession.Edit) () -> write(configDir(dir).resolve("npc_shops/example_npc.json"),
                        shopJson("other", "Someone", "", entryJson("x", "minecraft:stone", 1, 1))),
                "/shop reload", SELL, "inv");

        assertTrue(out.contains("> " + SELL + "\n[action bar] Shop no longer exists."), out);
        assertTrue(out.contains("[inv] slot 0: 1 minecraft:paper"), out);
    }

    @Test
    void aBalancePastSixteenBitsReachesTheScreenWhole() throws IOException {
        // The sell price of 70000 is above 65535, the largest unsigned 16-bit value, so the
        // balance shown after one sale proves it reaches the screen without being cut short.
        write(configDir(dir).resolve("npc_shops/bank.json"), shopJson("bank", "Banker", "", entryJson("gem", "minecraft:diamond", 1, 70000)));

        String out = run(dir, "give minecraft:diamond 1", "npc Banker", "interact Banker", SHOP_ENTRY, SELL, "tick", "screen");

        assertTrue(out.contains("29,203: $70000\n"), out);
    }

    @Test
    void shopScreenShowsFiveEntriesAPage() throws IOException {
        List<String> entries = new ArrayList<>();
        // Seven entries at five a page give a first page from stone to emerald and a second page
        // holding coal and stick.
        for (String item : List.of("stone", "bread", "apple", "diamond", "emerald", "coal", "stick")) {
            entries.add(entryJson(item, "minecraft:" + item, 1, 1));
        }
        write(configDir(dir).resolve("npc_shops/general.json"), shopJson("general", "Trader", "", entries.toArray(String[]::new)));

        // The assertions show that the click at 200,200 moves to the second page and the click at
        // 140,200 goes back to the first.
        String out = run(dir, "npc Trader", "interact Trader", "screen", "click 200 200", "screen", "click 140 200", "screen");

        String[] pages = out.split("\\[screen\\] ShopScreen\n");
        assertTrue(pages[1].contains("Emerald") && !pages[1].contains("Coal"), out);
        assertTrue(pages[2].contains("Coal") && pages[2].contains("Stick") && !pages[2].contains("Stone"), out);
        assertTrue(pages[3].contains("Stone") && !pages[3].contains("Stick"), out);
    }

    @Test
    void levelScreenListsEveryTierScrollsAndShowsARanksDetails() {
        // Step by step: open the tier list, click so that Warlord comes into view, open Warlord's
        // details, go back to the list, scroll up with a delta of -1, then open the top rank,
        // Scavenger.
        String out = run(dir, "/level", "screen", "click 328 213", "screen", "click 120 198", "screen", "click 320 205",
                "screen", "scroll 120 100 -1", "click 120 50", "screen");

        String[] screens = out.split("\\[screen\\] ");
        assertTrue(screens[1].startsWith("ProgressionScreen") && screens[1].contains("[10] Overseer")
                && !screens[1].contains("Warlord"), out);
        assertTrue(screens[2].contains("119,195: [11] Warlord") && !screens[2].contains("Survivor"), out);
        assertTrue(screens[3].startsWith("ProgressionRankDetailsScreen") && screens[3].contains("[11] Warlord\n65,62: Status: locked"), out);
        // Warlord's money requirement is $75000 against a balance of $0, and no direct unlock is
        // set for it.
        assertTrue(screens[3].contains("Money\n73,129: $0 / $75000") && screens[3].contains("- No direct unlock configured"), out);
        assertTrue(screens[4].startsWith("ProgressionScreen"), out);
        assertTrue(screens[5].contains("[1] Scavenger\n65,62: Status: in_progress"), out);
    }

    @Test
    void tradingEarnsTraderLevelsThatMoveThePlayerUpTheTiers() throws IOException {
        // Two tiers, where dealer needs $20 and TRADER job level 1, so both must be met before the
        // tab list changes from Novice.
        write(configDir(dir).resolve("progression.json"), "{\"defaultTier\":\"novice\",\"tiers\":["
                + "{\"id\":\"novice\",\"displayName\":\"Novice\",\"level\":0},"
                + "{\"id\":\"dealer\",\"displayName\":\"Dealer\",\"level\":1,\"requiredMoney\":20,\"requiredJobLevels\":{\"TRADER\":1}}]}");
        // The shop pays $1 for each paper, so nineteen sells leave $19 and Novice, and the
        // twentieth brings $20 and the Dealer tier.
        write(configDir(dir).resolve("npc_shops/buyer.json"), shopJson("buyer", "Buyer", "", entryJson("paper", "minecraft:paper", 100, 1)));
        List<String> actions = new ArrayList<>(List.of("give minecraft:paper 20", "npc Buyer", "interact Buyer", SHOP_ENTRY));
        actions.addAll(Collections.nCopies(19, SELL));
        actions.addAll(List.of("key 256", "tick 100", "list", "interact Buyer", SHOP_ENTRY, SELL, "key 256", "tick 100", "list",
                "/level", "click 120 65", "screen"));

        // toArray gives an Object[], which is passed as the varargs steps as it is.
        String out = run(dir, actions.toArray());

        String[] lists = out.split("\\[tab list\\] ");
        assertTrue(lists[1].startsWith("[Novice] Steve"), out);
        assertTrue(lists[2].startsWith("[Dealer] Steve | team mxe_tier_dealer prefix '[Dealer] ' GOLD"), out);
        // The rank detail screen reached from the list shows the TRADER job level as 1 of 1 and
        // the money as $20 of $20.
        assertTrue(out.contains("Miguel level TRADER\n73,151: 1 / 1"), out);
        assertTrue(out.contains("$20 / $20"), out);
    }

    @Test
    void builderCommandsOpenItAndANewShopIsSavedAndServed() throws IOException {
        // Four commands each open the builder menu, /shop builder, /shop builder open, /he
        // shopbuilder and /shop create, and the last one goes on to fill a new shop. The typed
        // price "2a5" is saved as buyPrice 25, so only its digits are kept. The NPC is interacted
        // with as "old tom" in lower case.
        String out = run(dir, "/shop builder", "key 256", "/shop builder open", "key 256", "/he shopbuilder", "key 256",
                "give minecraft:diamond 2", "/shop create", "screen", "click 250 135", "click 30 55", "type Old Tom",
                "click 150 83", "type Smithy", "click 130 135", "click 25 210", "tick", "click 30 70", "click 150 70", "key 259",
                "type 2a5", "click 115 95", "click 210 135", "tick", "screen", "click 310 70", "npc Old Tom", "interact old tom", "screen");

        // Counts the menu-opened lines with the same split-with-limit technique as above; the
        // expected total is four.
        assertEquals(4, out.split("\\[menu opened\\] NPC Shop Builder", -1).length - 1, out);
        assertTrue(out.contains("[screen] ShopBuilderScreen\n") && out.contains("starter_supplies"), out);
        assertTrue(out.contains("[screen] ShopBuilderItemsScreen\n") && out.contains("Diamond\n251,109: B:- S:$0"), out);
        assertTrue(out.contains("[chat] Shop file saved: old_tom.json (reloaded)"), out);
        assertTrue(out.contains("[menu opened] Smithy"), out);
        String saved = Files.readString(configDir(dir).resolve("npc_shops/old_tom.json"));
        // The file name and shop id come from the NPC name "Old Tom", and the buy side is saved as
        // disabled even though it has a price.
        assertTrue(saved.contains("\"id\": \"shop_old_tom\"") && saved.contains("\"buyEnabled\": false")
                && saved.contains("\"buyPrice\": 25") && saved.contains("\"npcName\": \"Old Tom\""), saved);
    }

    @Test
    void builderEditsAnExistingShopAndRefusesToSaveItEmpty() {
        // Loads the existing starter_supplies shop into the builder, removes its only entry and
        // tries to save, which is refused.
        String out = run(dir, "/shop create", "click 30 50", "tick", "click 30 135", "tick", "screen", "click 130 135",
                "screen", "click 30 110", "tick", "click 190 70", "click 310 70");

        assertTrue(out.contains("[screen] ShopBuilderInfoScreen"), out);
        assertTrue(out.contains("Quartermaster") && out.contains("Starter Supplies") && out.contains("survivor"), out);
        assertTrue(out.contains("B:$15 S:$5"), out);
        assertTrue(out.contains("[chat] Save failed: Cannot save empty shop: add at least one item"), out);
    }
}

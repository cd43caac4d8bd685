/*
 * Runs buys and sells through ShopTransactionService.process against the shops in SHOPS, on a
 * fresh TestWorld for each test. Money and job xp come from the stub classes, which keep static
 * maps keyed by player UUID. Each world's player gets a random UUID, so balances do not carry over
 * between tests. earnGold sells one gold ingot for 25 to fund a test, and trade returns the result
 * code that each assertion compares.
 */
package net.welmetro.migueleconomyeasynpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.welmetro.migueleconomyeasynpc.economy.EconomyResult;
import net.welmetro.migueleconomyeasynpc.economy.EconomyService;
import net.welmetro.migueleconomyeasynpc.economy.MiguelEconomyAdapter;
import net.welmetro.migueleconomyeasynpc.progression.MiguelJobsBridge;
import net.welmetro.migueleconomyeasynpc.shop.ShopActionType;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;
import net.welmetro.migueleconomyeasynpc.shop.ShopTransactionService;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;

class ShopTransactionServiceTest {
    /**
     * An SNBT tag that sets the display name; the bandage entry requires it on sold items and puts
     * it on bought ones.
     */
    private static final String BANDAGE = "{display:{Name:'{\"text\":\"Bandage\"}'}}";
    /**
     * Quotes in BANDAGE are escaped so the tag fits inside a JSON string. Stone and crown have no
     * sellEnabled key, and the test expects stone to refuse selling. Hoard is priced at
     * Long.MAX_VALUE so that a multiplied price overflows.
     */
    private static final String SHOPS = "{\"shops\":[{\"id\":\"store\",\"entries\":["
            + "{\"id\":\"bandage\",\"item\":{\"itemId\":\"minecraft:paper\",\"count\":2,\"nbt\":\"" + BANDAGE.replace("\"", "\\\"") + "\"},"
            + "\"sellEnabled\":true,\"buyPrice\":10,\"sellPrice\":4},"
            + "{\"id\":\"stone\",\"item\":{\"itemId\":\"minecraft:stone\"},\"buyPrice\":1},"
            + "{\"id\":\"bread\",\"item\":{\"itemId\":\"minecraft:bread\"},\"buyEnabled\":false,\"sellEnabled\":true},"
            + "{\"id\":\"crown\",\"item\":{\"itemId\":\"minecraft:gold_ingot\"},\"requiredTier\":\"captain\"},"
            + "{\"id\":\"gold\",\"item\":{\"itemId\":\"minecraft:gold_ingot\"},\"buyEnabled\":false,\"sellEnabled\":true,\"sellPrice\":25},"
            + "{\"id\":\"hoard\",\"item\":{\"itemId\":\"minecraft:diamond\",\"count\":64},\"buyPrice\":9223372036854775807}]},"
            + "{\"id\":\"palace\",\"requiredTier\":\"captain\",\"entries\":[{\"id\":\"x\",\"item\":{\"itemId\":\"minecraft:stone\"}}]}]}";

    @TempDir
    Path dir;
    private TestWorld world;
    private Inventory inventory;

    @BeforeEach
    void openStore() throws IOException {
        // No progression.json is written, and the test expects both the captain entry and the
        // captain shop to be locked.
        world = new TestWorld(dir, null, SHOPS);
        inventory = world.player.m_150109_();
    }

    @Test
    void buyingTakesMoneyGivesItemsAndTraderXp() {
        earnGold();

        // Two bandage units cost 2 × 10 = 20, so the 25 from earnGold drops to 5.
        assertEquals("buy_success", trade("store", "bandage", ShopActionType.BUY, 2));

        assertEquals(5, balance());
        // Slot 0 is empty again after the gold sale, so two units of count 2 give 4 paper there.
        assertEquals(4, inventory.m_8020_(0).m_41613_());
        assertEquals("Bandage", inventory.m_8020_(0).m_41786_().getString());
        // The expected 15 is the TRADER total from the gold sale and this purchase together.
        assertEquals(15, MiguelJobsBridge.instance().getTotalXp(world.player.m_20148_(), "TRADER"));
        // One more unit costs 10, more than the 5 left, so the purchase is refused and the balance
        // stays the same.
        assertEquals("insufficient_money", trade("store", "bandage", ShopActionType.BUY, 1));
        assertEquals(5, balance());
    }

    @Test
    void buyingWithAFullInventoryDropsTheItems() {
        earnGold();
        // earnGold runs first, so the gold ingot is sold before every slot is filled with apples.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            inventory.m_6836_(slot, stack("minecraft:apple", 64));
        }

        assertEquals("buy_success", trade("store", "stone", ShopActionType.BUY, 1));

        // The purchase is still paid: 25 - 1 = 24.
        assertEquals(24, balance());
        // Every slot still holds 64 apples, so the stone did not go into the inventory.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            assertEquals(64, inventory.m_8020_(slot).m_41613_());
        }
    }

    @Test
    void sellingNeedsItemsMatchingTheEntrysTagAtLeastPartly() throws CommandSyntaxException {
        inventory.m_6836_(0, stack("minecraft:paper", 5));
        // Plain paper lacks the entry's display tag, so it does not count toward the sale.
        assertEquals("insufficient_items", trade("store", "bandage", ShopActionType.SELL, 1));

        ItemStack worn = stack("minecraft:paper", 1);
        // This tag holds the entry's Name plus an extra Lore, and the test expects it to match.
        worn.m_41751_(TagParser.m_129359_("{display:{Name:'{\"text\":\"Bandage\"}',Lore:['\"Worn\"']}}"));
        inventory.m_6836_(1, worn);
        ItemStack fresh = stack("minecraft:paper", 3);
        fresh.m_41751_(TagParser.m_129359_(BANDAGE));
        inventory.m_6836_(2, fresh);

        // One unit is 2 paper and sells for 4. The test expects 1 paper from the worn stack in
        // slot 1 and 1 from slot 2, with the untagged paper in slot 0 left alone.
        assertEquals("sell_success", trade("store", "bandage", ShopActionType.SELL, 1));
        assertEquals(4, balance());
        assertEquals(5, inventory.m_8020_(0).m_41613_());
        assertTrue(inventory.m_8020_(1).m_41619_());
        assertEquals(2, inventory.m_8020_(2).m_41613_());
        // Two units need 4 matching paper, and only 2 remain in slot 2.
        assertEquals("insufficient_items", trade("store", "bandage", ShopActionType.SELL, 2));
    }

    @Test
    void disabledActionsLockedTiersAndOverflowAreRefused() {
        earnGold();

        assertEquals("sell_disabled", trade("store", "stone", ShopActionType.SELL, 1));
        assertEquals("buy_disabled", trade("store", "bread", ShopActionType.BUY, 1));
        assertEquals("entry_locked", trade("store", "crown", ShopActionType.BUY, 1));
        assertEquals("shop_locked", trade("palace", "x", ShopActionType.BUY, 1));
        // Two hoard units would cost 2 × Long.MAX_VALUE, which overflows a long; the test expects
        // a refusal, not a wrapped or negative charge.
        assertEquals("insufficient_money", trade("store", "hoard", ShopActionType.BUY, 2));
        // None of the refused trades changed the money or the inventory.
        assertEquals(25, balance());
        assertTrue(inventory.m_8020_(0).m_41619_());
    }

    @Test
    void adapterRefusesToWithdrawMoreThanTheBalance() {
        earnGold();
        MiguelEconomyAdapter adapter = new MiguelEconomyAdapter();

        // One more than the balance of 25 fails, and the results are compared with equals.
        assertEquals(EconomyResult.fail("insufficient_money"), adapter.withdraw(world.player, 26));
        assertEquals(EconomyResult.ok(), adapter.withdraw(world.player, 25));
        assertEquals(0, adapter.getBalance(world.player));
    }

    private void earnGold() {
        inventory.m_6836_(0, stack("minecraft:gold_ingot", 1));
        assertEquals("sell_success", trade("store", "gold", ShopActionType.SELL, 1));
    }

    private long balance() {
        return EconomyService.adapter().getBalance(world.player);
    }

    /**
     * The shop and the entry are looked up by id, and orElseThrow fails the test when either id is
     * unknown.
     */
    private String trade(String shopId, String entryId, ShopActionType action, int amount) {
        ShopDefinition shop = ShopService.getShopById(shopId).orElseThrow();
        return ShopTransactionService.process(world.player, shop,
                shop.getEntries().stream().filter(entry -> entry.getId().equals(entryId)).findFirst().orElseThrow(), action, amount);
    }

    private static ItemStack stack(String itemId, int count) {
        // Looks the item up by its resource id in the built-in registry.
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId)), count);
    }
}

/*
 * Runs one buy or sell request for a player against a configured shop entry and returns a result
 * key string instead of throwing. process checks the shop tier, then the entry tier, and
 * dispatches to buy or sell. Both use the shared economy adapter and scale price and stack size by
 * quantity with overflow checks. They then move money and items and award trader XP. Sell counts
 * with hasMatchingItems and removes with removeMatchingItems, and both use the same matches test,
 * so the items counted are the items taken.
 */
package net.welmetro.migueleconomyeasynpc.shop;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.welmetro.migueleconomyeasynpc.economy.EconomyAdapter;
import net.welmetro.migueleconomyeasynpc.economy.EconomyResult;
import net.welmetro.migueleconomyeasynpc.economy.EconomyService;
import net.welmetro.migueleconomyeasynpc.progression.MiguelJobsBridge;
import net.welmetro.migueleconomyeasynpc.progression.ProgressionService;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopEntryDefinition;

public final class ShopTransactionService {
    private static final String TRADER_JOB = "TRADER";
    private static final int TRADER_XP_PER_UNIT = 5;

    private ShopTransactionService() {
    }

    /**
     * Amounts below 1 become 1, so an amount of 0 or -5 trades one unit. The shop tier is checked
     * on every call, while an entry with a blank tier skips its own check.
     */
    public static String process(ServerPlayer player, ShopDefinition shop, ShopEntryDefinition entry, ShopActionType actionType, int amount) {
        int quantity = Math.max(1, amount);
        if (!ProgressionService.meetsRequirement(player, shop.getRequiredTier())) {
            return "shop_locked";
        }
        if (!entry.getRequiredTier().isBlank() && !ProgressionService.meetsRequirement(player, entry.getRequiredTier())) {
            return "entry_locked";
        }
        return switch (actionType) {
            case BUY -> buy(player, entry, quantity);
            case SELL -> sell(player, entry, quantity);
        };
    }

    private static String buy(ServerPlayer player, ShopEntryDefinition entry, int quantity) {
        if (!entry.isBuyEnabled()) {
            return "buy_disabled";
        }
        EconomyAdapter economy = EconomyService.adapter();
        if (!economy.isAvailable()) {
            return "economy_unavailable";
        }
        // The stack is rebuilt from the entry definition on each call, and a definition that does
        // not resolve is reported as invalid_item.
        ItemStack out = entry.getItem().toItemStack().m_41777_();
        if (out.m_41619_()) {
            return "invalid_item";
        }
        long total;
        int outCount;
        // Exact arithmetic is used, so buyPrice 10 with quantity 3 gives total 30, and a stack of
        // 16 gives outCount 48. An overflow in either product returns insufficient_money rather
        // than wrapping to a wrong or negative price.
        try {
            total = Math.multiplyExact(entry.getBuyPrice(), quantity);
            outCount = Math.multiplyExact(out.m_41613_(), quantity);
        } catch (ArithmeticException overflow) {
            return "insufficient_money";
        }
        if (!economy.canAfford(player, total)) {
            return "insufficient_money";
        }
        // Money is taken before any item is handed out, and a failed withdrawal returns the
        // adapter's own message with the inventory untouched.
        EconomyResult withdrawal = economy.withdraw(player, total);
        if (!withdrawal.success()) {
            return withdrawal.message();
        }
        // outCount replaces the per-unit stack size, so every unit is given through this one
        // stack. If the inventory call returns false, the stack goes through the player's fallback
        // call instead.
        out.m_41764_(outCount);
        if (!player.m_150109_().m_36054_(out)) {
            player.m_36176_(out, false);
        }
        // XP is only granted once the money has moved.
        grantTraderXp(player, quantity);
        return "buy_success";
    }

    private static String sell(ServerPlayer player, ShopEntryDefinition entry, int quantity) {
        if (!entry.isSellEnabled()) {
            return "sell_disabled";
        }
        EconomyAdapter economy = EconomyService.adapter();
        if (!economy.isAvailable()) {
            return "economy_unavailable";
        }
        ItemStack expected = entry.getItem().toItemStack();
        int needed;
        long total;
        try {
            // needed is stack size times quantity, so a count of 4 with quantity 5 requires 20
            // matching items. An overflow here is reported as insufficient_items.
            needed = Math.multiplyExact(expected.m_41613_(), quantity);
            total = Math.multiplyExact(entry.getSellPrice(), quantity);
        } catch (ArithmeticException overflow) {
            return "insufficient_items";
        }
        // A needed value of 0 or less is rejected, and the items are counted before any money
        // moves.
        if (needed <= 0 || !hasMatchingItems(player.m_150109_(), expected, needed)) {
            return "insufficient_items";
        }
        // The deposit comes before removal, so a failed deposit returns its message and leaves the
        // inventory unchanged. The earlier count ensures the removal finds enough items.
        EconomyResult deposit = economy.deposit(player, total);
        if (!deposit.success()) {
            return deposit.message();
        }
        removeMatchingItems(player.m_150109_(), expected, needed);
        grantTraderXp(player, quantity);
        return "sell_success";
    }

    private static void grantTraderXp(ServerPlayer player, int quantity) {
        // Each unit gives five XP, so quantity 4 gives 20; the multiplication is done in long.
        long xp = (long) Math.max(1, quantity) * TRADER_XP_PER_UNIT;
        MiguelJobsBridge.instance().addXp(player, TRADER_JOB, xp);
    }

    /**
     * Sums matching stacks slot by slot and stops as soon as the running count reaches needed. For
     * example, slots of 6 and 8 against a needed of 10 return true at the second slot.
     */
    private static boolean hasMatchingItems(Inventory inventory, ItemStack expected, int needed) {
        int count = 0;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!matches(expected, stack)) {
                continue;
            }
            count += stack.m_41613_();
            if (count >= needed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drains matching slots in slot order, taking no more than is still owed. Slots of 6 and 8
     * with a needed of 10 lose 6 and then 4, leaving 4 in the second slot. A slot brought to
     * nothing is reset to ItemStack.f_41583_.
     */
    private static void removeMatchingItems(Inventory inventory, ItemStack expected, int needed) {
        int remaining = needed;
        for (int slot = 0; slot < inventory.m_6643_() && remaining > 0; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!matches(expected, stack)) {
                continue;
            }
            int take = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(take);
            remaining -= take;
            if (stack.m_41619_()) {
                inventory.m_6836_(slot, ItemStack.f_41583_);
            }
        }
    }

    /**
     * A candidate matches only when the item check passes and the tag comparison of expected
     * against candidate, called with true, also passes.
     */
    private static boolean matches(ItemStack expected, ItemStack candidate) {
        if (!ItemStack.m_41656_(expected, candidate)) {
            return false;
        }
        CompoundTag expectedTag = expected.m_41783_();
        CompoundTag candidateTag = candidate.m_41783_();
        return NbtUtils.m_129235_(expectedTag, candidateTag, true);
    }
}

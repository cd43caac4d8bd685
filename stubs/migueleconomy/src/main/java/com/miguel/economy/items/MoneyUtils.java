// Replacement of the MiguelEconomy mod: each player's money, by UUID, starting at 0.
package com.miguel.economy.items;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class MoneyUtils {
    private static final Map<UUID, Long> BALANCES = new ConcurrentHashMap<>();

    private MoneyUtils() {
    }

    public static long getBalance(Player player) {
        return BALANCES.getOrDefault(player.m_20148_(), 0L);
    }

    public static void addMoney(Player player, long amount) {
        BALANCES.merge(player.m_20148_(), amount, Long::sum);
    }
}

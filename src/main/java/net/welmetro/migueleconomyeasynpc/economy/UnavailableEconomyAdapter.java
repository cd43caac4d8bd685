/*
 * Fallback adapter chosen when reflection fails. It reports unavailable and a zero balance, and
 * fails each transfer with economy_unavailable, so callers always get a usable adapter.
 */
package net.welmetro.migueleconomyeasynpc.economy;

import net.minecraft.server.level.ServerPlayer;

public class UnavailableEconomyAdapter implements EconomyAdapter {

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public long getBalance(ServerPlayer player) {
        return 0L;
    }

    @Override
    public boolean canAfford(ServerPlayer player, long amount) {
        // Unlike the reflection adapter, even a zero amount is unaffordable here.
        return false;
    }

    @Override
    public EconomyResult withdraw(ServerPlayer player, long amount) {
        return EconomyResult.fail("economy_unavailable");
    }

    @Override
    public EconomyResult deposit(ServerPlayer player, long amount) {
        return EconomyResult.fail("economy_unavailable");
    }

    @Override
    public String diagnostics() {
        return "fallback_unavailable_adapter";
    }
}

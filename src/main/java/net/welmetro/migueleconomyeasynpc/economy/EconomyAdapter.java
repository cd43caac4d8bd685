/*
 * Contract for a player money backend using long amounts; transfers report their outcome as an
 * EconomyResult, and the diagnostics text defaults to a fixed placeholder.
 */
package net.welmetro.migueleconomyeasynpc.economy;

import net.minecraft.server.level.ServerPlayer;

public interface EconomyAdapter {

    boolean isAvailable();

    long getBalance(ServerPlayer player);

    boolean canAfford(ServerPlayer player, long amount);

    EconomyResult withdraw(ServerPlayer player, long amount);

    EconomyResult deposit(ServerPlayer player, long amount);

    default String diagnostics() {
        return "no_diagnostics";
    }
}

/*
 * Outcome of an economy call: a success flag plus a message, "ok" on success, otherwise a failure
 * code.
 */
package net.welmetro.migueleconomyeasynpc.economy;

public record EconomyResult(boolean success, String message) {

    public static EconomyResult ok() {
        return new EconomyResult(true, "ok");
    }

    public static EconomyResult fail(String message) {
        return new EconomyResult(false, message);
    }
}

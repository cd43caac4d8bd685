/*
 * Bridges to an external MoneyUtils class through reflection, loading it from either of two
 * package names. The constructor resolves getBalance and addMoney by name and signature and caches
 * them with an availability flag; they are later invoked without a receiver. Balance reads and
 * both transfers go through those cached Methods, and withdraw is a negative addMoney after an
 * affordability check. Failures become zero balances or failed EconomyResults instead of
 * exceptions.
 */
package net.welmetro.migueleconomyeasynpc.economy;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.welmetro.migueleconomyeasynpc.MiguelEconomyEasyNpcMod;

public class MiguelEconomyAdapter implements EconomyAdapter {

    private final Method getBalanceMethod;
    private final Method addMoneyMethod;
    private final boolean available;
    private final String diagnostics;

    /**
     * Fields are assigned once at the end, so available is true only when both Methods were
     * resolved. A null from resolveMethod becomes NoSuchMethodException so it shares the catch
     * path that records diagnostics.
     */
    public MiguelEconomyAdapter() {
        Method getBalance = null;
        Method addMoney = null;
        boolean ok = false;
        String details;

        try {
            Class<?> moneyUtils = tryLoadFirstClass(
                    "com.miguel.economy.items.MoneyUtils",
                    "com.miguel.economy.utils.MoneyUtils"
            );
            getBalance = resolveMethod(moneyUtils, "getBalance", Player.class, long.class, Long.class);
            addMoney = resolveMethod(moneyUtils, "addMoney", Player.class, void.class, Void.class);
            if (getBalance == null || addMoney == null) {
                throw new NoSuchMethodException("MoneyUtils methods not found with expected signatures");
            }
            ok = true;
            details = "MoneyUtils API detected on " + moneyUtils.getName();
        } catch (ReflectiveOperationException ex) {
            MiguelEconomyEasyNpcMod.LOGGER.warn("MiguelEconomy API not available, falling back to unavailable adapter", ex);
            details = ex.getClass().getSimpleName() + ": " + ex.getMessage();
        }

        this.getBalanceMethod = getBalance;
        this.addMoneyMethod = addMoney;
        this.available = ok;
        this.diagnostics = details;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public String diagnostics() {
        return diagnostics;
    }

    @Override
    public long getBalance(ServerPlayer player) {
        if (!available) {
            return 0L;
        }

        try {
            // Any Number result is accepted, e.g. a Long 250 gives 250; null or non-numeric
            // results give 0.
            Object value = getBalanceMethod.invoke(null, player);
            if (!(value instanceof Number number)) {
                return 0L;
            }
            return number.longValue();
        } catch (ReflectiveOperationException ex) {
            MiguelEconomyEasyNpcMod.LOGGER.error("MiguelEconomy getBalance call failed", ex);
            return 0L;
        }
    }

    @Override
    public boolean canAfford(ServerPlayer player, long amount) {
        // Negative amounts are clamped to 0, so amount -10 against a balance of 0 counts as
        // affordable.
        return getBalance(player) >= Math.max(0L, amount);
    }

    @Override
    public EconomyResult withdraw(ServerPlayer player, long amount) {
        // The clamped amount is negated for addMoney, e.g. withdraw 30 from balance 100 calls
        // addMoney(player, -30). With balance 20 it fails as insufficient_money without calling
        // addMoney.
        long normalized = Math.max(0L, amount);
        if (!canAfford(player, normalized)) {
            return EconomyResult.fail("insufficient_money");
        }
        return addMoney(player, -normalized);
    }

    @Override
    public EconomyResult deposit(ServerPlayer player, long amount) {
        // Negative deposits become 0, so deposit never removes money.
        return addMoney(player, Math.max(0L, amount));
    }

    private EconomyResult addMoney(ServerPlayer player, long delta) {
        if (!available) {
            return EconomyResult.fail("economy_unavailable");
        }

        try {
            addMoneyMethod.invoke(null, player, delta);
            return EconomyResult.ok();
        } catch (ReflectiveOperationException ex) {
            MiguelEconomyEasyNpcMod.LOGGER.error("MiguelEconomy addMoney call failed", ex);
            return EconomyResult.fail("economy_error");
        }
    }

    // Falls back to the thread context class loader when the default loader cannot see the class.
    private static Class<?> tryLoadClass(String className) throws ClassNotFoundException {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ignored) {
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            if (context != null) {
                // The context loader path passes initialize=false, so this lookup does not run the
                // class's static initializer.
                return Class.forName(className, false, context);
            }
            throw ignored;
        }
    }

    /**
     * Tries names in order and returns the first that loads. If none load, the last
     * ClassNotFoundException is rethrown, or a new one when no names are given.
     */
    private static Class<?> tryLoadFirstClass(String... classNames) throws ClassNotFoundException {
        ClassNotFoundException last = null;
        for (String className : classNames) {
            try {
                return tryLoadClass(className);
            } catch (ClassNotFoundException ex) {
                last = ex;
            }
        }
        throw last == null ? new ClassNotFoundException("No class names provided") : last;
    }

    /**
     * Scans public methods, inherited ones included, for the first name match whose first
     * parameter is Player or a subtype. addMoney also needs a second long parameter, while other
     * names need exactly one parameter. The return type must be assignable to expectedReturn or
     * boxedReturn, so getBalance accepts long or Long and addMoney accepts void. Returns null
     * after logging every public method.
     */
    private static Method resolveMethod(Class<?> owner, String methodName, Class<?> firstParam, Class<?> expectedReturn, Class<?> boxedReturn) {
        for (Method method : owner.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }

            Class<?>[] params = method.getParameterTypes();
            boolean paramsMatch;
            if (methodName.equals("addMoney")) {
                paramsMatch = params.length == 2 && firstParam.isAssignableFrom(params[0]) && params[1] == long.class;
            } else {
                paramsMatch = params.length == 1 && firstParam.isAssignableFrom(params[0]);
            }
            if (!paramsMatch) {
                continue;
            }

            Class<?> returnType = method.getReturnType();
            if (expectedReturn.isAssignableFrom(returnType) || boxedReturn.isAssignableFrom(returnType)) {
                return method;
            }
        }

        MiguelEconomyEasyNpcMod.LOGGER.warn(
                "Unable to resolve {} on {} with expected signature. Methods available: {}",
                methodName,
                owner.getName(),
                Arrays.toString(owner.getMethods())
        );
        return null;
    }

}

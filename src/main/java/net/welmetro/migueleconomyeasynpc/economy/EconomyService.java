/*
 * Holds the process-wide economy adapter and reports how detection went through statusLine. At
 * class load and on each reload it picks the reflection-backed adapter, or an always-unavailable
 * fallback when that adapter fails.
 */
package net.welmetro.migueleconomyeasynpc.economy;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

public final class EconomyService {

    /**
     * Declared before ACTIVE_ADAPTER so its initializer runs first; otherwise this default would
     * overwrite the text createAdapter writes during static init.
     */
    private static volatile String LAST_DETECTION = "not_initialized";
    private static volatile EconomyAdapter ACTIVE_ADAPTER = createAdapter();

    private EconomyService() {
    }

    public static EconomyAdapter adapter() {
        return ACTIVE_ADAPTER;
    }

    public static void reloadAdapter() {
        ACTIVE_ADAPTER = createAdapter();
    }

    public static String statusLine() {
        return "available=" + ACTIVE_ADAPTER.isAvailable()
                + ", detection=" + LAST_DETECTION
                + ", adapter=" + ACTIVE_ADAPTER.diagnostics();
    }

    private static EconomyAdapter createAdapter() {
        Set<String> loaded = ModList.get().getMods().stream()
                .map(IModInfo::getModId)
                .collect(Collectors.toSet());

        // idMatch only feeds the detection text; the adapter choice rests solely on whether
        // reflection succeeded.
        boolean idMatch = loaded.stream().anyMatch(id -> id.toLowerCase().contains("miguel") && id.toLowerCase().contains("economy"));
        EconomyAdapter adapter = new MiguelEconomyAdapter();
        if (adapter.isAvailable()) {
            LAST_DETECTION = "MoneyUtils_reflection_ok, idMatch=" + idMatch;
            return adapter;
        }

        LAST_DETECTION = "MoneyUtils_reflection_failed, idMatch=" + idMatch + ", loadedModIds=" + loaded;
        return new UnavailableEconomyAdapter();
    }
}

/*
 * Provides read-only lookup of loaded shops and NPC bindings, built from copies of the caller's
 * maps. Bindings are found by UUID first and then by name, trimmed and lowercased the same way
 * ShopService keys the name map. Queries return Optionals or new lists, and never return null.
 */
package net.welmetro.migueleconomyeasynpc.shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.welmetro.migueleconomyeasynpc.shop.model.NpcShopBinding;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;

public class ShopRegistry {
    private final Map<String, ShopDefinition> shopsById;
    private final Map<UUID, NpcShopBinding> bindingsByUuid;
    private final Map<String, NpcShopBinding> bindingsByName;

    public ShopRegistry(Map<String, ShopDefinition> shopsById,
                        Map<UUID, NpcShopBinding> bindingsByUuid,
                        Map<String, NpcShopBinding> bindingsByName) {
        // The maps are copied and wrapped unmodifiable, but the definition and binding objects
        // inside them are the same objects the caller passed.
        this.shopsById = Collections.unmodifiableMap(new HashMap<>(shopsById));
        this.bindingsByUuid = Collections.unmodifiableMap(new HashMap<>(bindingsByUuid));
        this.bindingsByName = Collections.unmodifiableMap(new HashMap<>(bindingsByName));
    }

    public Optional<ShopDefinition> findShop(String shopId) {
        return Optional.ofNullable(shopsById.get(shopId));
    }

    /**
     * A null or unknown UUID falls through to the name lookup. Shop ids with no matching
     * definition are skipped, so the result can be shorter than the binding's id list, or empty.
     */
    public List<ShopDefinition> findShopsForNpc(UUID npcUuid, String npcName) {
        NpcShopBinding binding = bindingsByUuid.get(npcUuid);
        if (binding == null && npcName != null) {
            binding = bindingsByName.get(npcName.trim().toLowerCase());
        }

        if (binding == null) {
            return List.of();
        }

        List<ShopDefinition> result = new ArrayList<>();
        for (String shopId : binding.getShopIds()) {
            ShopDefinition definition = shopsById.get(shopId);
            if (definition != null) {
                result.add(definition);
            }
        }
        return result;
    }

    /**
     * Uses the same lookup order as findShopsForNpc, but returns the binding even when none of its
     * shop ids resolve.
     */
    public Optional<NpcShopBinding> findBinding(UUID npcUuid, String npcName) {
        NpcShopBinding byUuid = bindingsByUuid.get(npcUuid);
        if (byUuid != null) {
            return Optional.of(byUuid);
        }

        if (npcName == null) {
            return Optional.empty();
        }

        return Optional.ofNullable(bindingsByName.get(npcName.trim().toLowerCase()));
    }

    public int getShopCount() {
        return shopsById.size();
    }

    /**
     * A binding that has both a UUID and a name sits in both maps, so it counts twice.
     */
    public int getBindingCount() {
        return bindingsByUuid.size() + bindingsByName.size();
    }

    /**
     * The order follows HashMap iteration and is unspecified; allShopIds gives a sorted view.
     */
    public List<ShopDefinition> allShops() {
        return new ArrayList<>(shopsById.values());
    }

    public List<String> allShopIds() {
        return shopsById.keySet().stream().sorted(Comparator.naturalOrder()).toList();
    }

    /**
     * Scans the UUID-keyed bindings before the name-keyed ones. The order within each map is
     * unspecified, so when several bindings list the id, which one is returned is not fixed.
     */
    public Optional<NpcShopBinding> findBindingForShopId(String shopId) {
        if (shopId == null || shopId.isBlank()) {
            return Optional.empty();
        }

        for (NpcShopBinding binding : bindingsByUuid.values()) {
            if (binding.getShopIds().contains(shopId)) {
                return Optional.of(binding);
            }
        }
        for (NpcShopBinding binding : bindingsByName.values()) {
            if (binding.getShopIds().contains(shopId)) {
                return Optional.of(binding);
            }
        }
        return Optional.empty();
    }
}

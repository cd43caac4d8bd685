/*
 * Resolves the shops an NPC offers from the current ShopService registry. It finds the binding by
 * UUID first and then by name. It returns empty when there is no binding, or when none of the
 * binding's shop ids match a loaded shop.
 */
package net.welmetro.migueleconomyeasynpc.shop;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.welmetro.migueleconomyeasynpc.shop.model.NpcShopBinding;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;

public final class ShopAccessService {
    private ShopAccessService() {
    }

    public static Optional<ShopSelection> resolveForNpc(UUID npcUuid, String npcName) {
        ShopRegistry registry = ShopService.getRegistry();
        Optional<NpcShopBinding> binding = registry.findBinding(npcUuid, npcName);
        if (binding.isEmpty()) {
            return Optional.empty();
        }

        List<ShopDefinition> shops = registry.findShopsForNpc(npcUuid, npcName);
        if (shops.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(new ShopSelection(binding.get(), shops));
    }
}

/*
 * Checks how the shop registry, loaded from JSON files in the npc_shops folder of a temporary
 * config directory, binds NPCs to shops. Creating a TestWorld calls ShopService.reload, so each
 * test writes its files first and then builds the world. One test checks the lookup order in
 * ShopAccessService.resolveForNpc: a UUID binding wins, then a name match that trims and ignores
 * case. The other checks that a reload with a clashing name fails and leaves the earlier registry
 * in place.
 */
package net.welmetro.migueleconomyeasynpc;

import static net.welmetro.migueleconomyeasynpc.ConsoleSession.configDir;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.entryJson;
import static net.welmetro.migueleconomyeasynpc.ConsoleSession.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.welmetro.migueleconomyeasynpc.shop.ShopAccessService;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;

class ShopServiceTest {
    private static final UUID SMITH = UUID.fromString("5b0e0c8e-9d47-4a5e-8c57-3f1d2e4b6a70");

    @TempDir
    Path dir;

    @Test
    void registryLooksUpByUuidBeforeNameAndNamesIgnoreCase() throws IOException {
        write(configDir(dir).resolve("npc_shops/a.json"), shops("forge", "bakery")
                + ",\"npcBindings\":[{\"npcUuid\":\"" + SMITH + "\",\"shopIds\":[\"forge\"]},"
                + "{\"npcName\":\"Smith\",\"shopIds\":[\"bakery\"]},"
                + "{\"npcUuid\":\"not-a-uuid\",\"npcName\":\"Miller\",\"shopIds\":[\"bakery\"]}]}");
        // Both JSON arguments are null, so no extra file is written and the reload reads only
        // a.json.
        new TestWorld(dir, null, null);

        assertEquals("forge", shopFor(SMITH, "Smith"));
        // A random UUID matches no UUID binding, so the lookup falls back to the name, and the
        // padded, mixed-case name must still match "Smith".
        assertEquals("bakery", shopFor(UUID.randomUUID(), "  sMITH "));
        // "not-a-uuid" cannot be parsed as a UUID, so the test expects the binding's name to be
        // used instead.
        assertEquals("bakery", shopFor(UUID.randomUUID(), "Miller"));
        assertFalse(ShopAccessService.resolveForNpc(UUID.randomUUID(), "Nobody").isPresent());
        // The binding with the unparseable UUID still counts, giving 3.
        assertEquals(3, ShopService.getRegistry().getBindingCount());
    }

    @Test
    void duplicateNpcNameAcrossFilesKeepsThePreviousSnapshot() throws IOException {
        write(configDir(dir).resolve("npc_shops/a.json"), shops("forge") + ",\"npcBindings\":[{\"npcName\":\"Smith\",\"shopIds\":[\"forge\"]}]}");
        write(configDir(dir).resolve("npc_shops/b.json"), shops("bakery") + ",\"npcBindings\":[{\"npcName\":\"Baker\",\"shopIds\":[\"bakery\"]}]}");
        TestWorld world = new TestWorld(dir, null, null);
        assertEquals(2, ShopService.getRegistry().getShopCount());

        // "SMITH" clashes with "Smith" in a.json once case is ignored.
        write(configDir(dir).resolve("npc_shops/c.json"), shops("mill") + ",\"npcBindings\":[{\"npcName\":\"SMITH\",\"shopIds\":[\"mill\"]}]}");
        // The reload reports failure with false and does not throw.
        assertFalse(ShopService.reload(world.server));
        // The count stays 2, not 3, so mill from c.json was not loaded.
        assertEquals(2, ShopService.getRegistry().getShopCount());
        assertEquals("forge", shopFor(UUID.randomUUID(), "Smith"));
    }

    private static String shopFor(UUID uuid, String name) {
        // The first shop of the resolved access is returned; orElseThrow fails the test when
        // nothing resolves.
        return ShopAccessService.resolveForNpc(uuid, name).orElseThrow().shops().get(0).getId();
    }

    /**
     * Builds only the start of a file: the shops array is closed but the outer object is not, so
     * callers append ",\"npcBindings\":[...]}".
     */
    private static String shops(String... ids) {
        StringBuilder json = new StringBuilder("{\"shops\":[");
        for (String id : ids) {
            // The opening {"shops":[ is 10 characters long, so no comma goes before the first shop
            // and a comma goes before each later one.
            json.append(json.length() > 11 ? "," : "").append("{\"id\":\"").append(id).append("\",\"entries\":[")
                    .append(entryJson("e", "minecraft:stone", 1, 1)).append("]}");
        }
        return json.append("]").toString();
    }
}

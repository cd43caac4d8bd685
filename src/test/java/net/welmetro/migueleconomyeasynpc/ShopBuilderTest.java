/*
 * Exercises the shop builder inside the test JVM, against a TestWorld built in the temporary
 * directory, by calling ShopBuilderFileWriter, ShopBuilderMenu, the builder action packet handler
 * and the menu data codecs directly. A new world and builder menu are made before each test, so
 * the default starter_supplies shop and its Quartermaster binding are there unless a test
 * overwrites the file. The last test writes three menus' data into one buffer in order and reads
 * them back in the same order.
 */
package net.welmetro.migueleconomyeasynpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.welmetro.migueleconomyeasynpc.menu.ProgressionMenu;
import net.welmetro.migueleconomyeasynpc.menu.ShopBuilderMenu;
import net.welmetro.migueleconomyeasynpc.menu.ShopMenu;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderCodec;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderDraftEntry;
import net.welmetro.migueleconomyeasynpc.menu.builder.ShopBuilderState;
import net.welmetro.migueleconomyeasynpc.network.packet.ShopBuilderActionC2SPacket;
import net.welmetro.migueleconomyeasynpc.progression.ProgressionService;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionPathNode;
import net.welmetro.migueleconomyeasynpc.shop.ShopBuilderFileWriter;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;

class ShopBuilderTest {
    private static final String UUID_TEXT = "3c1a9f0e-7b2d-4e8a-9f61-0d5c2b7e4a13";

    @TempDir
    Path dir;
    private TestWorld world;
    private ShopBuilderMenu menu;

    @BeforeEach
    void openBuilder() throws IOException {
        // A new world for each test, so files saved in one test cannot reach another.
        world = new TestWorld(dir, null, null);
        menu = new ShopBuilderMenu(1, world.player.m_150109_());
    }

    @Test
    void saveRefusesEmptyShopsMissingNpcAndBadUuids() {
        // Each case breaks exactly one rule: no entries, a blank NPC name with no UUID, and a UUID
        // that does not parse.
        assertEquals("Cannot save empty shop: add at least one item", saveError(state("Bob", "", List.of())));
        assertEquals("npcName or npcUuid is required", saveError(state(" ", "", List.of(draft("minecraft:stone")))));
        assertEquals("Invalid npcUuid format: nope", saveError(state("Bob", "nope", List.of(draft("minecraft:stone")))));
    }

    @Test
    void saveNamesTheFileAfterTheUuidOrNameOrKeepsTheFileHoldingTheShop() throws IOException {
        // Worked name: "Old Tom!" is lowercased and both the space and the "!" become underscores,
        // giving old_tom_.json and shop id shop_old_tom_. With a UUID the file is named after the
        // UUID instead.
        Path byName = ShopBuilderFileWriter.saveNpcShopFile(world.server, state("Old Tom!", "", List.of(draft("minecraft:apple"))), "");
        Path byUuid = ShopBuilderFileWriter.saveNpcShopFile(world.server, state("Ann", UUID_TEXT, List.of(draft("minecraft:bread"))), "");
        String stick = ConsoleSession.entryJson("stick", "minecraft:stick", 1, 1);
        // Rewrites the default file to hold starter_supplies and a second shop, tools, bound to
        // Smith, so the save below must keep what it does not replace.
        ConsoleSession.write(ConsoleSession.configDir(dir).resolve("npc_shops/example_npc.json"), "{\"shops\":[{\"id\":\"starter_supplies\",\"entries\":["
                + stick + "]},{\"id\":\"tools\",\"entries\":[" + stick + "]}],\"npcBindings\":[{\"npcName\":\"Smith\",\"shopIds\":[\"tools\"]}]}");
        // Passing an existing shop id writes back into the file that holds that shop, not into a
        // file named after the NPC.
        Path existing = ShopBuilderFileWriter.saveNpcShopFile(world.server, state("Quartermaster", "", List.of(draft("minecraft:coal"))),
                "starter_supplies");

        assertEquals("old_tom_.json", byName.getFileName().toString());
        assertTrue(Files.readString(byName).contains("\"id\": \"shop_old_tom_\""));
        assertEquals(UUID_TEXT + ".json", byUuid.getFileName().toString());
        assertEquals("example_npc.json", existing.getFileName().toString());
        assertTrue(ShopService.reload(world.server));
        assertEquals("minecraft:coal", ShopService.getShopById("starter_supplies").orElseThrow().getEntries().get(0).getItem().getItemId());
        // A random UUID still finds Smith's shop, so a binding by name alone matches any UUID, and
        // the tools shop survived the save.
        assertEquals("tools", ShopService.getRegistry().findShopsForNpc(UUID.randomUUID(), "Smith").get(0).getId());
    }

    @Test
    void menuAddsEntriesOnlyFromFilledSlotsAndRemovesOnlyValidIndexes() {
        world.player.m_150109_().m_6836_(0, stack("minecraft:emerald", 3));

        // Index -1, index 36 and the empty index 0 are refused. Index 27 yields an entry with a
        // count of 3, and its buy price of -4 comes back as 0.
        assertFalse(menu.addEntryFromMenuSlot(-1, 1, 1, true, true));
        assertFalse(menu.addEntryFromMenuSlot(36, 1, 1, true, true));
        assertFalse(menu.addEntryFromMenuSlot(0, 1, 1, true, true));
        assertTrue(menu.addEntryFromMenuSlot(27, -4, 9, true, false));
        world.player.m_150109_().m_8020_(0).m_41764_(1);

        ShopBuilderDraftEntry entry = menu.getEntries().get(0);
        assertEquals(3, entry.stack().m_41613_());
        assertEquals(0, entry.buyPrice());
        // Index 1 is past the single entry, so nothing is removed until index 0 is given.
        assertFalse(menu.removeEntry(1));
        assertTrue(menu.removeEntry(0));
        assertTrue(menu.getEntries().isEmpty());
    }

    @Test
    void menuLoadsAShopWithItsBindingAndStartsNewDrafts() {
        // An unknown id is refused. starter_supplies loads its binding's NPC name, its tier
        // survivor, its title and its one entry.
        assertFalse(menu.loadExistingShop("missing"));
        assertTrue(menu.loadExistingShop("starter_supplies"));
        assertEquals(List.of("Quartermaster", "survivor", "Starter Supplies", 1),
                List.of(menu.getNpcName(), menu.getRequiredTier(), menu.getShopTitle(), menu.getEntries().size()));

        // The name is trimmed, a null UUID becomes "", and a blank tier leaves survivor in place.
        // Loading "" then clears the selection, the name and the entries for a new draft.
        menu.setMeta(" Ann ", null, " ", "Stall");
        assertEquals(List.of("Ann", "", "survivor"), List.of(menu.getNpcName(), menu.getNpcUuid(), menu.getRequiredTier()));
        assertTrue(menu.loadExistingShop(""));
        assertEquals(List.of("", "", 0), List.of(menu.getSelectedShopId(), menu.getNpcName(), menu.getEntries().size()));
    }

    @Test
    void builderActionsFromAPlayerWhoIsNoOperatorAreRefused() {
        // A second player whose open menu is the builder; the test expects the packet handler to
        // treat this player as not an operator.
        ServerPlayer guest = new ServerPlayer(world.server, world.server.m_129783_(), "Guest", UUID.randomUUID(), new Inventory(), 0);
        guest.f_36096_ = menu;
        menu.loadExistingShop("starter_supplies");

        // The handler refuses the remove for this player, so the loaded shop keeps its one entry.
        ShopBuilderActionC2SPacket.handle(ShopBuilderActionC2SPacket.removeEntry(0),
                () -> new NetworkEvent.Context(guest));

        assertEquals(1, menu.getEntries().size());
    }

    @Test
    void menuDataSurvivesTheTripToTheClient() throws CommandSyntaxException {
        ItemStack tagged = stack("minecraft:paper", 2);
        tagged.m_41751_(TagParser.m_129359_("{display:{Name:'{\"text\":\"Bandage\"}'}}"));
        // All three menus share one buffer, so the reads below must follow the same order as the
        // writes or each would read another's data.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        ShopBuilderCodec.writeState(buf, new ShopBuilderState("Ann", UUID_TEXT, "runner", "Stall", "stall",
                List.of("a", "b"), List.of(new ShopBuilderDraftEntry(tagged, 7, 3, false, true))));
        // The balance of 5_000_000_000 is above the int range, so it must travel as a long to come
        // back unchanged.
        ShopMenu.writeInitData(buf, ShopService.getShopById("starter_supplies").orElseThrow(), "Quartermaster", "survivor", 5_000_000_000L);
        List<ProgressionPathNode> nodes = ProgressionService.buildPathNodes(world.player);
        ProgressionMenu.writeInitData(buf, "survivor", "Survivor", 42, nodes);

        ShopBuilderState state = ShopBuilderCodec.readState(buf);
        ShopMenu shop = new ShopMenu(2, world.player.m_150109_(), buf);
        ProgressionMenu progression = new ProgressionMenu(3, world.player.m_150109_(), buf);

        assertEquals(List.of("Ann", UUID_TEXT, "runner", "Stall", "stall", List.of("a", "b")), List.of(state.npcName(),
                state.npcUuid(), state.requiredTier(), state.shopTitle(), state.selectedShopId(), state.availableShopIds()));
        ShopBuilderDraftEntry entry = state.entries().get(0);
        assertEquals(List.of("Bandage", 2, 7L, 3L, false, true), List.of(entry.stack().m_41786_().getString(),
                entry.stack().m_41613_(), entry.buyPrice(), entry.sellPrice(), entry.buyEnabled(), entry.sellEnabled()));
        assertEquals(List.of("starter_supplies", "Starter Supplies", "Quartermaster", "survivor", 5_000_000_000L, "Bandage"),
                List.of(shop.getShopId(), shop.getShopTitle(), shop.getNpcName(), shop.getPlayerTier(), shop.getBalance(),
                        shop.getEntries().get(0).itemName()));
        assertEquals(List.of("survivor", 42L, nodes), List.of(progression.getCurrentTier(), progression.getCurrentMoney(),
                progression.getPathNodes()));
    }

    private String saveError(ShopBuilderState state) {
        // Saves with no selected shop id and returns the message of the IOException the save must
        // throw.
        return assertThrows(IOException.class, () -> ShopBuilderFileWriter.saveNpcShopFile(world.server, state, "")).getMessage();
    }

    private static ShopBuilderState state(String npcName, String npcUuid, List<ShopBuilderDraftEntry> entries) {
        // Leaves the tier, title and selected shop id blank and offers no available shop ids.
        return new ShopBuilderState(npcName, npcUuid, "", "", "", List.of(), entries);
    }

    private static ShopBuilderDraftEntry draft(String itemId) {
        // One item with buy price 2 and sell price 1, both sides enabled.
        return new ShopBuilderDraftEntry(stack(itemId, 1), 2, 1, true, true);
    }

    private static ItemStack stack(String itemId, int count) {
        // Looks the item up in the registry by its id.
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId)), count);
    }
}

/*
 * Gives a client shop screen the shop id, title, NPC name, player tier, entry views and the
 * player's balance, with no item slots. The server constructor builds entry views from
 * ShopEntryDefinition objects, while writeInitData sends the same data so the buffer constructor
 * can rebuild it. The long balance is stored as four 16-bit pieces in balanceData, which is passed
 * to the inherited m_38884_, and both constructors route it through setBalance.
 */
package net.welmetro.migueleconomyeasynpc.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.welmetro.migueleconomyeasynpc.registry.ModMenus;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopDefinition;
import net.welmetro.migueleconomyeasynpc.shop.model.ShopEntryDefinition;

public class ShopMenu extends AbstractContainerMenu {
    private final String shopId;
    private final String shopTitle;
    private final String npcName;
    private final String playerTier;
    private final List<ShopEntryView> entries;
    /**
     * Four ints hold the balance as 16-bit chunks, lowest chunk at index 0.
     */
    private final ContainerData balanceData = new SimpleContainerData(4);

    /**
     * Reads strings and entries in writeInitData's order, then the balance as two 32-bit halves,
     * low first.
     */
    public ShopMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        super(ModMenus.SHOP_MENU.get(), containerId);
        this.shopId = buf.m_130277_();
        this.shopTitle = buf.m_130277_();
        this.npcName = buf.m_130277_();
        this.playerTier = buf.m_130277_();
        this.entries = ShopMenuDataCodec.readEntries(buf);
        // toUnsignedLong stops sign extension: a low half of 3,000,000,000 arrives as int
        // -1,294,967,296 and is turned back into 3,000,000,000 before the high half is OR-ed in.
        long low = Integer.toUnsignedLong(buf.readInt());
        setBalance(((long) buf.readInt() << 32) | low);
        this.m_38884_(this.balanceData);
    }

    public ShopMenu(int containerId,
                    Inventory inventory,
                    String shopId,
                    String shopTitle,
                    String npcName,
                    String playerTier,
                    long balance,
                    List<ShopEntryDefinition> sourceEntries) {
        super(ModMenus.SHOP_MENU.get(), containerId);
        this.shopId = shopId;
        this.shopTitle = shopTitle;
        this.npcName = npcName;
        this.playerTier = playerTier;
        this.entries = buildEntries(sourceEntries);
        setBalance(balance);
        this.m_38884_(this.balanceData);
    }

    /**
     * Entry views are built here from the shop's definitions, so the reader receives display names
     * already resolved.
     */
    public static void writeInitData(FriendlyByteBuf buf,
                                     ShopDefinition shop,
                                     String npcName,
                                     String playerTier,
                                     long balance) {
        buf.m_130070_(shop.getId());
        buf.m_130070_(shop.getTitle());
        buf.m_130070_(npcName == null ? "" : npcName);
        buf.m_130070_(playerTier == null ? "" : playerTier);
        ShopMenuDataCodec.writeEntries(buf, buildEntries(shop.getEntries()));
        // Low 32 bits go first, then high: 5,000,000,000 is sent as 705,032,704 followed by 1.
        buf.writeInt((int) (balance & 0xFFFFFFFFL));
        buf.writeInt((int) ((balance >>> 32) & 0xFFFFFFFFL));
    }

    private static List<ShopEntryView> buildEntries(List<ShopEntryDefinition> sourceEntries) {
        List<ShopEntryView> built = new ArrayList<>();
        for (ShopEntryDefinition entry : sourceEntries) {
            ItemStack icon = entry.getItem().toItemStack();
            // When the icon's m_41619_ is true, the raw item id is used as the name instead of
            // m_41786_'s text.
            String itemName = icon.m_41619_() ? entry.getItem().getItemId() : icon.m_41786_().getString();
            built.add(new ShopEntryView(
                    entry.getId(),
                    icon,
                    itemName,
                    entry.getDescription(),
                    entry.isBuyEnabled(),
                    entry.isSellEnabled(),
                    entry.getBuyPrice(),
                    entry.getSellPrice(),
                    entry.getRequiredTier()
            ));
        }
        return built;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getNpcName() {
        return npcName;
    }

    public String getPlayerTier() {
        return playerTier;
    }

    public List<ShopEntryView> getEntries() {
        return entries;
    }

    /**
     * Rebuilds the long from index 3 down to 0, shifting 16 bits each step; masking with 0xFFFF
     * drops any sign bits stored in a chunk.
     */
    public long getBalance() {
        long balance = 0L;
        for (int i = 3; i >= 0; i--) {
            balance = (balance << 16) | (balanceData.m_6413_(i) & 0xFFFFL);
        }
        return balance;
    }

    /**
     * Splits the value into 16-bit chunks, e.g. 70,000 becomes 4,464 at index 0, 1 at index 1 and
     * 0 at indices 2 and 3, which getBalance reassembles as (1 << 16) | 4,464.
     */
    public void setBalance(long balance) {
        for (int i = 0; i < 4; i++) {
            balanceData.m_8050_(i, (int) ((balance >>> (16 * i)) & 0xFFFFL));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}

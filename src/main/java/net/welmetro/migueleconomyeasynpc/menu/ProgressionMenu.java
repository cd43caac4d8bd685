/*
 * Carries a player's progression snapshot (current tier id, display text, money and an ordered
 * list of tier path nodes) from the server to the client screen, holding no item slots. The
 * server-side constructor takes ready-made nodes. writeInitData serialises the same data into a
 * buffer, and the buffer constructor rebuilds it on the other side by reading fields in exactly
 * the order they were written. The menu keeps the values read-only through getters.
 */
package net.welmetro.migueleconomyeasynpc.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionConditionView;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionPathNode;
import net.welmetro.migueleconomyeasynpc.registry.ModMenus;

public class ProgressionMenu extends AbstractContainerMenu {
    private final String currentTier;
    private final String currentDisplay;
    private final long currentMoney;
    private final List<ProgressionPathNode> pathNodes;

    /**
     * Reads the layout written by writeInitData field for field: three header values, a node
     * count, then per node six fields, a condition count with (label, progress, met) triples, and
     * an unlock count with strings; any change to one side must be mirrored here.
     */
    public ProgressionMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        super(ModMenus.PROGRESSION_MENU.get(), containerId);
        this.currentTier = buf.m_130277_();
        this.currentDisplay = buf.m_130277_();
        this.currentMoney = buf.readLong();
        // Negative counts are clamped to zero, so a bad count yields an empty list instead of a
        // loop that never runs to completion; the same guard is applied to the condition and
        // unlock counts below.
        int size = Math.max(0, buf.readInt());
        List<ProgressionPathNode> nodes = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String tierId = buf.m_130277_();
            String displayName = buf.m_130277_();
            int level = buf.readInt();
            String status = buf.m_130277_();
            String requirementSummary = buf.m_130277_();
            String progressSummary = buf.m_130277_();
            int conditionCount = Math.max(0, buf.readInt());
            List<ProgressionConditionView> conditions = new ArrayList<>();
            for (int c = 0; c < conditionCount; c++) {
                // Java evaluates constructor arguments left to right, so the two string reads land
                // in label then progress, matching the write order.
                conditions.add(new ProgressionConditionView(
                        buf.m_130277_(),
                        buf.m_130277_(),
                        buf.readBoolean()
                ));
            }
            int unlockCount = Math.max(0, buf.readInt());
            List<String> unlocks = new ArrayList<>();
            for (int u = 0; u < unlockCount; u++) {
                unlocks.add(buf.m_130277_());
            }
            nodes.add(new ProgressionPathNode(
                    tierId, displayName, level, status,
                    requirementSummary, progressSummary,
                    conditions, unlocks
            ));
        }
        // The node list is wrapped read-only so callers of getPathNodes cannot alter what the
        // screen renders.
        this.pathNodes = Collections.unmodifiableList(nodes);
    }

    public ProgressionMenu(int containerId,
                           Inventory inventory,
                           String currentTier,
                           String currentDisplay,
                           long currentMoney,
                           List<ProgressionPathNode> pathNodes) {
        super(ModMenus.PROGRESSION_MENU.get(), containerId);
        this.currentTier = currentTier;
        this.currentDisplay = currentDisplay;
        this.currentMoney = currentMoney;
        // Copying into a new ArrayList first means later changes to the caller's list do not show
        // through the read-only view.
        this.pathNodes = Collections.unmodifiableList(new ArrayList<>(pathNodes));
    }

    /**
     * Only the two header strings get a null-to-empty fallback; node fields and the pathNodes list
     * itself are written as given, so they must be non-null.
     */
    public static void writeInitData(FriendlyByteBuf buf,
                                     String currentTier,
                                     String currentDisplay,
                                     long currentMoney,
                                     List<ProgressionPathNode> pathNodes) {
        buf.m_130070_(currentTier == null ? "" : currentTier);
        buf.m_130070_(currentDisplay == null ? "" : currentDisplay);
        buf.writeLong(currentMoney);
        // Each count is written before its items so the reader knows how many records to consume,
        // e.g. a node with two conditions and no unlocks writes 2, two triples, then 0.
        buf.writeInt(pathNodes.size());
        for (ProgressionPathNode node : pathNodes) {
            buf.m_130070_(node.tierId());
            buf.m_130070_(node.displayName());
            buf.writeInt(node.level());
            buf.m_130070_(node.status());
            buf.m_130070_(node.requirementSummary());
            buf.m_130070_(node.progressSummary());
            buf.writeInt(node.conditions().size());
            for (ProgressionConditionView condition : node.conditions()) {
                buf.m_130070_(condition.label());
                buf.m_130070_(condition.progress());
                buf.writeBoolean(condition.met());
            }
            buf.writeInt(node.unlocks().size());
            for (String unlock : node.unlocks()) {
                buf.m_130070_(unlock);
            }
        }
    }

    public String getCurrentTier() {
        return currentTier;
    }

    public String getCurrentDisplay() {
        return currentDisplay;
    }

    public long getCurrentMoney() {
        return currentMoney;
    }

    public List<ProgressionPathNode> getPathNodes() {
        return pathNodes;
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

/*
 * Describes an item by registry id, count and optional tag text, and builds the ItemStack that
 * trades use.
 */
package net.welmetro.migueleconomyeasynpc.shop.model;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ShopItemDefinition {
    private String itemId = "minecraft:stone";
    private int count = 1;
    private String nbt = "";

    public String getItemId() {
        return itemId;
    }

    /**
     * Counts below 1 read as 1, so a configured 0 still yields one item.
     */
    public int getCount() {
        return Math.max(1, count);
    }

    /**
     * A null tag string reads as blank, which toItemStack treats as no tag at all.
     */
    public String getNbt() {
        return nbt == null ? "" : nbt;
    }

    /**
     * A bad id, a null registry lookup or unparsable tag text each return ItemStack.f_41583_
     * instead of throwing, so callers see one result for every failure.
     */
    public ItemStack toItemStack() {
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        if (id == null) {
            return ItemStack.f_41583_;
        }
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(item, getCount());
        if (!getNbt().isBlank()) {
            try {
                stack.m_41751_(TagParser.m_129359_(getNbt()));
            } catch (CommandSyntaxException ignored) {
                return ItemStack.f_41583_;
            }
        }
        return stack;
    }
}

// Stand-in for Minecraft: a count of one item, with an optional NBT tag.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.f_41852_ : item;
        this.count = count;
    }

    /** isEmpty: air, or nothing left. */
    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    /** getCount */
    public int m_41613_() {
        return count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** shrink */
    public void m_41774_(int amount) {
        this.count -= amount;
    }

    /** copy: a new stack with a copy of the tag. */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    /** getItem */
    public Item m_41720_() {
        return item;
    }

    /** hasTag */
    public boolean m_41782_() {
        return tag != null;
    }

    /** getTag: null when there is none. */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /** getHoverName: the custom name in display.Name, else the name made from the item's id. */
    public Component m_41786_() {
        if (tag != null) {
            String json = tag.m_128469_("display").m_128461_("Name");
            if (!json.isEmpty()) {
                try {
                    return Component.m_237113_(textOf(JsonParser.parseString(json)));
                } catch (JsonParseException | IllegalStateException e) {
                    // not a JSON component: fall back to the item's own name
                }
            }
        }
        return defaultName();
    }

    /** isSameItem: same item, count and tag ignored. */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.item == b.item;
    }

    private MutableComponent defaultName() {
        String path = BuiltInRegistries.f_257033_.m_7981_(item).m_135815_();
        StringBuilder name = new StringBuilder();
        for (String word : path.split("[_/]")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    private static String textOf(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return json.getAsString();
        }
        StringBuilder out = new StringBuilder();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(part -> out.append(textOf(part)));
            return out.toString();
        }
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("text")) {
                out.append(textOf(object.get("text")));
            }
            if (object.has("extra")) {
                out.append(textOf(object.get("extra")));
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return count + " " + item + (tag == null ? "" : " " + tag);
    }
}

// Stand-in for Minecraft: a Netty buffer with Minecraft's helpers for strings, enums and item stacks.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * This stub wraps a ByteBuf and exposes only a few of its methods; Minecraft's FriendlyByteBuf
 * extends ByteBuf itself.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** writeUtf: VarInt byte length, then UTF-8. */
    public FriendlyByteBuf m_130070_(String text) {
        // No length limit is checked in this stub; Minecraft's writeUtf throws an EncoderException
        // for text over 32767 characters.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf */
    public String m_130277_() {
        int length = readVarInt();
        if (length < 0 || length > source.readableBytes()) {
            throw new IllegalStateException("String of " + length + " bytes, but " + source.readableBytes() + " left");
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** writeEnum: the ordinal as a VarInt. */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        writeVarInt(value.ordinal());
        return this;
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        T[] constants = type.getEnumConstants();
        int ordinal = readVarInt();
        if (ordinal < 0 || ordinal >= constants.length) {
            throw new IllegalStateException("No " + type.getSimpleName() + " with ordinal " + ordinal);
        }
        return constants[ordinal];
    }

    /** writeItem: empty flag; else item id, count and the tag as SNBT (when present). */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            source.writeBoolean(false);
            return this;
        }
        // This stub sends the item as its id text, a VarInt count and the tag as SNBT text;
        // Minecraft writes the registry's numeric id, the count as one byte and the tag as binary
        // NBT.
        source.writeBoolean(true);
        m_130070_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
        writeVarInt(stack.m_41613_());
        source.writeBoolean(stack.m_41782_());
        if (stack.m_41782_()) {
            m_130070_(stack.m_41783_().toString());
        }
        return this;
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (!source.readBoolean()) {
            return ItemStack.f_41583_;
        }
        String id = m_130277_();
        ResourceLocation location = ResourceLocation.m_135820_(id);
        if (location == null) {
            throw new IllegalStateException("Bad item id: " + id);
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(location), readVarInt());
        if (source.readBoolean()) {
            try {
                stack.m_41751_(TagParser.m_129359_(m_130277_()));
            } catch (CommandSyntaxException e) {
                throw new IllegalStateException("Bad item tag: " + e.getMessage(), e);
            }
        }
        return stack;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    private int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }
}

// Stand-in for Minecraft: one NBT value; toString() gives its SNBT text.
package net.minecraft.nbt;

public interface Tag {
    /** The NBT type id (1 byte ... 6 double, 8 string, 9 list, 10 compound, 11 int array). */
    byte getId();

    /** A deep copy. */
    Tag copy();
}

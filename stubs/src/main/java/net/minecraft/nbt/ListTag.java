// Stand-in for Minecraft: an NBT list whose elements are all of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Tag set(int index, Tag element) {
        Objects.requireNonNull(element, "A list cannot hold null");
        // In this stub a one-element list lets set replace its element with a tag of another type;
        // Minecraft keeps the list's type and throws UnsupportedOperationException.
        if (elements.size() > 1) {
            checkType(element);
        }
        return elements.set(index, element);
    }

    @Override
    public void add(int index, Tag element) {
        Objects.requireNonNull(element, "A list cannot hold null");
        if (!elements.isEmpty()) {
            checkType(element);
        }
        elements.add(index, element);
    }

    @Override
    public Tag remove(int index) {
        return elements.remove(index);
    }

    /** getCompound: the compound at the index, or an empty one. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    /** The type id of the elements (0 when empty). */
    byte elementType() {
        return elements.isEmpty() ? 0 : elements.get(0).getId();
    }

    private void checkType(Tag element) {
        if (element.getId() != elementType()) {
            throw new UnsupportedOperationException("Cannot put a tag of type " + element.getId()
                    + " in a list of type " + elementType());
        }
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag element : elements) {
            copy.elements.add(element.copy());
        }
        return copy;
    }

    @Override
    public String toString() {
        return elements.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}

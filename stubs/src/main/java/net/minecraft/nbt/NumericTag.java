// Stand-in for Minecraft: an NBT number (byte, short, int, long, float or double, by its type id).
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    public static final byte BYTE = 1;
    public static final byte SHORT = 2;
    public static final byte INT = 3;
    public static final byte LONG = 4;
    public static final byte FLOAT = 5;
    public static final byte DOUBLE = 6;

    private static final String SUFFIXES = "bsiLfd";

    private final byte type;
    private final Number value;

    /** A number of the given type (BYTE ... DOUBLE); the value is narrowed to that type. */
    public NumericTag(byte type, Number value) {
        this.type = type;
        this.value = switch (type) {
            case BYTE -> value.byteValue();
            case SHORT -> value.shortValue();
            case INT -> value.intValue();
            case LONG -> value.longValue();
            case FLOAT -> value.floatValue();
            case DOUBLE -> value.doubleValue();
            default -> throw new IllegalArgumentException("Not a numeric tag type: " + type);
        };
    }

    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte getId() {
        return type;
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.type == type && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return 31 * type + value.hashCode();
    }

    @Override
    public String toString() {
        return type == INT ? value.toString() : value.toString() + SUFFIXES.charAt(type - 1);
    }
}

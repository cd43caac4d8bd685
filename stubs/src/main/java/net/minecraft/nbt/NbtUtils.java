// Stand-in for Minecraft: compares NBT tags, exactly or partially.
package net.minecraft.nbt;

public final class NbtUtils {
    private NbtUtils() {
    }

    /**
     * compareNbt: whether {@code b} holds what {@code a} asks for. Compounds match when every key of a matches in b;
     * with partial, each element of a list in a matches some element of b's list.
     */
    public static boolean m_129235_(Tag a, Tag b, boolean partial) {
        if (a == b || a == null) {
            return true;
        }
        if (b == null || a.getClass() != b.getClass()) {
            return false;
        }
        if (a instanceof CompoundTag wanted) {
            CompoundTag present = (CompoundTag) b;
            for (String key : wanted.m_128431_()) {
                if (!m_129235_(wanted.m_128423_(key), present.m_128423_(key), partial)) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof ListTag wanted && partial) {
            ListTag present = (ListTag) b;
            if (wanted.isEmpty()) {
                return present.isEmpty();
            }
            for (Tag element : wanted) {
                if (present.stream().noneMatch(candidate -> m_129235_(element, candidate, true))) {
                    return false;
                }
            }
            return true;
        }
        return a.equals(b);
    }
}

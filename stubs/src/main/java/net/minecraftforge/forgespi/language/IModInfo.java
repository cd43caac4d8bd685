// Stand-in for Forge: what is known of a loaded mod.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
}

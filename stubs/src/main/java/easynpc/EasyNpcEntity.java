// Stand-in for the EasyNPC mod: an NPC entity that a player can right-click.
package easynpc;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EasyNpcEntity extends Entity {
    public EasyNpcEntity(Level level) {
        super(level, "Easy NPC");
    }
}

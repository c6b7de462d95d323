// Stand-in for NeoForge's AnvilRepairEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class AnvilRepairEvent extends PlayerEvent {
    /**
     * Carries only the player, with none of the item stacks NeoForge's event holds.
     */
    public AnvilRepairEvent(Player player) { super(player); }
}

// Stand-in for NeoForge's PlayerEnchantItemEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerEnchantItemEvent extends PlayerEvent {
    /**
     * Carries only the player, not the enchanted item or enchantments.
     */
    public PlayerEnchantItemEvent(Player player) { super(player); }
}

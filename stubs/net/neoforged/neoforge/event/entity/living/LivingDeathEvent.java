// Stand-in for NeoForge's LivingDeathEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class LivingDeathEvent extends Event {
    private final Player entity;

    /**
     * Takes only a player and no damage source, unlike NeoForge's LivingDeathEvent.
     */
    public LivingDeathEvent(Player entity) { this.entity = entity; }

    public Player getEntity() { return entity; }
}

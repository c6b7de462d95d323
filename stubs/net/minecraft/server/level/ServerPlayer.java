// Stand-in for Minecraft's ServerPlayer, with its respawn.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level) { super(level); }

    public ServerPlayer respawn() {
        ServerPlayer respawned = new ServerPlayer(level());
        copyAttachmentsOnDeath(respawned, registryAccess());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }
}

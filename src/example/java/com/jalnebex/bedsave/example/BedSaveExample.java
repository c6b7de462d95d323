/*
 * Runs BedSave outside the game by setting the mod list to bedsave and curios, building the mod
 * with a fresh mod bus and registering EventHandler on the game bus, then playing one session by
 * posting events. A player holding diamonds, a worn pickaxe, a chestplate and a ring curio saves
 * at a bed, gains five diamonds, uses and closes an anvil, dies and respawns. The messages, drops,
 * respawned inventory and ring slot are then printed.
 */
package com.jalnebex.bedsave.example;

import com.jalnebex.bedsave.BedSaveMod;
import com.jalnebex.bedsave.EventHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Does the host's part: loads BedSave as NeoForge would, then plays a save, a death and a respawn. */
public class BedSaveExample {

    public static void main(String[] args) {
        // Set first, because CuriosCompat reads the mod list only once, when its class loads.
        ModList.of(BedSaveMod.MODID, "curios");
        new BedSaveMod(BusBuilder.builder().build());
        NeoForge.EVENT_BUS.register(EventHandler.class);       // what @EventBusSubscriber has NeoForge do

        Level level = new Level(false);
        BlockPos bed = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(bed, Blocks.RED_BED.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level);
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE, 1);
        // The mod's item key leaves this wear out, as BedSaveTest checks.
        pickaxe.set(DataComponents.DAMAGE, 120);
        player.getInventory().add(new ItemStack(Items.DIAMOND, 10));
        player.getInventory().add(pickaxe);
        // Armor index 2 is the chest slot.
        player.getInventory().armor.set(2, new ItemStack(Items.IRON_CHESTPLATE, 1));
        ring(player).setStackInSlot(0, new ItemStack(Items.GOLD_NUGGET, 1));

        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, bed));
        // A gain since the save, so the anvil repair and close that follow count as a use with
        // gains.
        player.getInventory().add(new ItemStack(Items.DIAMOND, 5));
        NeoForge.EVENT_BUS.post(new AnvilRepairEvent(player));
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(player, new AnvilMenu()));
        player.kill();
        // The respawned player is a new object, so anything sent to it is not in the old player's
        // message list printed below.
        ServerPlayer respawned = player.respawn();

        player.messages.forEach(message -> System.out.println("Message: " + message));
        System.out.println("Dropped at death: " + level.droppedItems);
        System.out.println("Inventory after respawn: "
                + respawned.getInventory().items.stream().filter(stack -> !stack.isEmpty()).toList());
        System.out.println("Ring slot after respawn: " + ring(respawned).getStackInSlot(0));
    }

    private static IDynamicStackHandler ring(Player player) {
        return CuriosApi.getCuriosInventory(player).orElseThrow().getCurios().get("ring").getStacks();
    }
}

package com.jalnebex.bedsave;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = BedSaveMod.MODID)
public class EventHandler {

    /** Right-click a bed → save the current inventory as the new save point. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand, so only the main hand counts, to act once per click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;           // act once per click
        Level level = event.getLevel();
        if (level.isClientSide()) return;                                    // server decides & messages

        BlockState state = level.getBlockState(event.getPos());
        // Any block in the beds tag counts, including beds added by other mods.
        if (!state.is(BlockTags.BEDS)) return;                              // any block in the beds tag

        BedSaveData data = event.getEntity().getData(BedSaveMod.BED_SAVE);
        // The event is not cancelled, so normal bed behaviour still follows the save.
        data.snapshot(event.getEntity());
        event.getEntity().displayClientMessage(Component.translatable("message.bedsave.saved"), false);
    }

    /** On death: rescue the saved budget of items before drops are spawned. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only server-side players are handled. Other living entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Honor the vanilla keepInventory gamerule: if it's on, the game keeps everything and
        // nothing drops, so do nothing (the change warning still works without protecting).
        if (player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;

        BedSaveData data = player.getData(BedSaveMod.BED_SAVE);
        // Rescued stacks stay in the attachment, which copyOnDeath carries over to the respawned
        // player.
        data.protectOnDeath(player);
    }

    /** On respawn: return the saved items. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity().level().isClientSide()) return;

        BedSaveData data = event.getEntity().getData(BedSaveMod.BED_SAVE);
        // restore also re-snapshots, so the respawned inventory becomes the new budget.
        data.restore(event.getEntity());
    }

    /** Flag that the player used the Anvil (repair/rename). */
    @SubscribeEvent
    public static void onAnvilUsed(AnvilRepairEvent event) {
        event.getEntity().getData(BedSaveMod.BED_SAVE).markModifierUsed();
    }

    /** Flag that the player enchanted an item. */
    @SubscribeEvent
    public static void onEnchanted(PlayerEnchantItemEvent event) {
        event.getEntity().getData(BedSaveMod.BED_SAVE).markModifierUsed();
    }

    /**
     * Only when the player closes an Anvil/Enchanting screen AND a modifier was used since the
     * flag was last consumed: if their real inventory now holds more than the saved budget,
     * warn them that those gains aren't protected until they next save at a bed. Other
     * containers do nothing.
     */
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AbstractContainerMenu menu = event.getContainer();
        // The menu type is checked before the flag is consumed. Closing any other container leaves
        // the flag set for the next anvil or enchanting close.
        boolean modifierStation = menu instanceof AnvilMenu || menu instanceof EnchantmentMenu;
        if (!modifierStation) return;

        BedSaveData data = player.getData(BedSaveMod.BED_SAVE);
        // The flag is consumed even when nothing is dirty, so each modifier use gives at most one
        // check.
        boolean used = data.consumeModifierUsed();
        if (used && data.isDirty(player)) {
            // Passing true sends the warning to the action bar rather than to chat.
            player.displayClientMessage(Component.translatable("message.bedsave.changes"), true);
        }
    }
}

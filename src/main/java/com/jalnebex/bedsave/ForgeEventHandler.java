/*
 * Keeps a per-player BedSaveData capability in step with Forge game events on the server side. A
 * right-click on a bed records the dimension and both bed halves, and breaking any tagged bed
 * clears that binding for every online player whose bed matches. Death, clone and respawn hand the
 * data through protectOnDeath, copyFrom and restore, in that order of events. Anvil and enchanting
 * menus are tracked from open or use to close, and a notice is sent only when a menu was really
 * used while isDirty holds.
 */
package com.jalnebex.bedsave;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bedsave", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ForgeEventHandler {

    @SubscribeEvent
    public static void onAttachCaps(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            event.addCapability(new ResourceLocation("bedsave", "data"), new BedSaveProvider());
        }
    }

    // ===== Привязка точки по правому клику на кровати =====
    @SubscribeEvent
    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        // The click event fires once for each hand, so filtering to the main hand keeps the
        // binding and its message to one per click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return; // только основная рука

        Level level = event.getLevel();
        if (level.m_5776_()) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        // The BedBlock property reads below assume a bed state, so any other block leaves here.
        if (!state.m_204336_(BlockTags.f_13038_)) return;

        // Разбираем кровать: FOOT/HEAD + направление, чтобы найти вторую половину
        Direction facing = state.m_61143_(BedBlock.f_54117_);
        BedPart part = state.m_61143_(BedBlock.f_49440_);
        // Example: a FOOT half facing one way has its HEAD one block further that way, so other =
        // pos moved by facing; from a HEAD half the step uses facing.m_122424_() instead.
        Direction neighbourDir = (part == BedPart.FOOT) ? facing : facing.m_122424_();
        BlockPos other = pos.m_121945_(neighbourDir);

        // The same dimension-id string is built in onBlockBreak, so stored and broken positions
        // are compared within one dimension.
        String dim = level.m_46472_().m_135782_().toString();

        event.getEntity().getCapability(BedSaveMod.BED_SAVE).ifPresent(cap -> {
            BedSaveData data = (BedSaveData) cap;
            // Taking the snapshot before setBed ties the stored signature to the moment of
            // binding.
            data.snapshot(event.getEntity()); // зафиксировать сигнатуру при привязке
            // Both halves are stored as packed longs, so breaking either half matches in
            // onBlockBreak.
            data.setBed(dim, pos.m_121878_(), other.m_121878_());
            event.getEntity().m_5661_(Component.m_237115_("message.bedsave.saved"), false);
        });
    }

    // ===== Сломали кровать => мгновенные последствия =====
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // A canceled break leaves the bed standing, so no player may lose the binding.
        if (event.isCanceled()) return;
        if (!event.getState().m_204336_(BlockTags.f_13038_)) return;

        // event.getLevel() возвращает LevelAccessor.
        // Нам нужен безопасный путь, когда это серверный уровень, иначе просто выходим.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        String dim = serverLevel.m_46472_().m_135782_().toString();
        long broken = event.getPos().m_121878_();

        // Пробегаемся по всем игрокам сервера и применяем последствия к тем, у кого привязана сломанная кровать.
        for (ServerPlayer p : serverLevel.m_7654_().m_6846_().m_11314_()) {
            p.getCapability(BedSaveMod.BED_SAVE).ifPresent(cap -> {
                BedSaveData data = (BedSaveData) cap;
                if (data.matchesBed(dim, broken)) {
                    data.breakBed();
                }
            });
        }
    }

    // ===== Смерть игрока =====
    @SubscribeEvent
    public static void onDeath(final LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Если включено правило сохранения содержимого — не дублируем.
        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) return;

        player.getCapability(BedSaveMod.BED_SAVE).ifPresent(cap -> {
            BedSaveData data = (BedSaveData) cap;
            data.protectOnDeath(player);
            // The bed-broken notice appears at death, after protectOnDeath has run, not when the
            // bed was broken.
            if (data.consumeBedBroken()) {
                player.m_5661_(Component.m_237115_("message.bedsave.bed_broken"), false);
            }
        });
    }

    // ===== Клонирование (смерть/переход из Энда) — переносим капа через revive =====
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The old entity's capabilities must be revived before they can be read here; otherwise
        // ifPresent finds nothing and the saved data is lost on clone.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(BedSaveMod.BED_SAVE).ifPresent(oldCap -> {
            BedSaveData oldData = (BedSaveData) oldCap;
            event.getEntity().getCapability(BedSaveMod.BED_SAVE).ifPresent(newCap -> {
                BedSaveData newData = (BedSaveData) newCap;
                newData.copyFrom(oldData); // перенос данных на нового игрока
            });
        });
        // Invalidating again after the copy stops the old entity's capability from staying live
        // next to the new one.
        event.getOriginal().invalidateCaps();
    }

    // ===== Возрождение: восстановление данных =====
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only the server copy of the player restores data.
        if (event.getEntity().m_9236_().m_5776_()) return;
        event.getEntity().getCapability(BedSaveMod.BED_SAVE).ifPresent(c -> {
            BedSaveData data = (BedSaveData) c;
            // This works on data that onClone has already copied into the new player entity.
            data.restore(event.getEntity());
        });
    }

    // ===== Использование наковальни отмечается =====
    @SubscribeEvent
    public static void onAnvilUsed(AnvilRepairEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The flag set here is read and cleared by onContainerClose when the anvil menu
            // closes.
            player.getCapability(BedSaveMod.BED_SAVE).ifPresent(c -> ((BedSaveData) c).markAnvilUsed());
        }
    }

    // ===== Трекинг зачарования: снапшот при открытии меню зачарования =====
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getContainer() instanceof EnchantmentMenu) {
                player.getCapability(BedSaveMod.BED_SAVE).ifPresent(c -> {
                    BedSaveData data = (BedSaveData) c;
                    // The signature at open is kept so that onContainerClose can tell whether
                    // enchanting changed anything.
                    data.setEnchantOpenSig(data.signature(player));
                });
            }
        }
    }

    // ===== Проверка «не лег спать, но изменил предметы/опыт» при закрытии контейнера =====
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            AbstractContainerMenu menu = event.getContainer();
            boolean isAnvil = menu instanceof AnvilMenu;
            boolean isEnchant = menu instanceof EnchantmentMenu;
            // Other containers are ignored, so only anvil and enchanting sessions can trigger the
            // notice.
            if (!isAnvil && !isEnchant) return;

            player.getCapability(BedSaveMod.BED_SAVE).ifPresent(cap -> {
                BedSaveData data = (BedSaveData) cap;
                boolean used = false;
                if (isAnvil) {
                    // Consuming the flag means a later anvil close without a repair counts as
                    // unused.
                    used = data.consumeAnvilUsed();
                } else {
                    String openSig = data.consumeEnchantOpenSig();
                    // Используем, если сигнатура изменилась относительно открытия
                    used = openSig != null && !openSig.equals(data.signature(player));
                }
                // The notice needs both a real use of the menu and isDirty, so opening and closing
                // a menu without changes sends nothing.
                if (used && data.isDirty(player)) {
                    player.m_5661_(Component.m_237115_("message.bedsave.changes"), true);
                }
            });
        }
    }
}

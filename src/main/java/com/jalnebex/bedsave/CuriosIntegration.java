package com.jalnebex.bedsave;

import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * All Curios API calls. ONLY referenced when {@link CuriosCompat#LOADED} is true, so classes in
 * this file (and the {@code top.theillusivec4.curios.*} API types they use) are never resolved
 * when Curios is absent — keeping {@link BedSaveData#protectOnDeath} safe in every setup.
 */
public final class CuriosIntegration {

    private CuriosIntegration() {}

    /**
     * Add every equipped curio (identity → count) into {@code into}, so curios count toward the
     * saved budget alongside normal inventory items.
     */
    public static void accumulate(Player player, Map<String, Integer> into) {
        HolderLookup.Provider regs = player.registryAccess();
        // A player with no Curios inventory adds nothing.
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            for (Map.Entry<String, ICurioStacksHandler> entry : inv.getCurios().entrySet()) {
                IDynamicStackHandler stacks = entry.getValue().getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack s = stacks.getStackInSlot(i);
                    // These use the same keys as normal items, so a curio and an identical
                    // inventory item share one budget entry.
                    if (!s.isEmpty()) into.merge(BedSaveMod.canonicalKey(s, regs), s.getCount(), Integer::sum);
                }
            }
        });
    }

    /**
     * Scan every equipped curio slot. For each stack whose identity is still in the budget, consume
     * it (subtract from {@code working}) AND physically shrink it in place so the protected portion
     * isn't dropped; record it in {@code out} with its slot identifier + index so it can be
     * re-equipped in place on respawn (store-now / return-later). Stacks beyond the budget are left
     * equipped and drop naturally.
     */
    public static void protect(Player player, Map<String, Integer> working, List<BedSaveData.KeptCurio> out) {
        HolderLookup.Provider regs = player.registryAccess();
        // This runs after the inventory lists in protectOnDeath, so curios only get whatever
        // budget is left.
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            for (Map.Entry<String, ICurioStacksHandler> entry : inv.getCurios().entrySet()) {
                String identifier = entry.getKey();
                IDynamicStackHandler stacks = entry.getValue().getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack s = stacks.getStackInSlot(i);
                    if (s.isEmpty()) continue;
                    String key = BedSaveMod.canonicalKey(s, regs);
                    int avail = working.getOrDefault(key, 0);
                    if (avail <= 0) continue;
                    int protect = Math.min(avail, s.getCount());
                    ItemStack rescued = s.copy();
                    rescued.setCount(protect);
                    // The slot identifier and index are recorded so restore can aim at the same
                    // slot.
                    out.add(new BedSaveData.KeptCurio(identifier, i, rescued));
                    // Remove the protected portion from the equipped slot so it isn't dropped.
                    s.shrink(protect);
                    // The shrunk stack is written back through the handler, not left to the
                    // in-place shrink alone.
                    stacks.setStackInSlot(i, s);
                    working.put(key, avail - protect);
                }
            }
        });
    }

    /**
     * Re-equip kept curios into their original slots after respawn. Falls back to the main inventory
     * if the slot is gone or occupied so the item is never lost.
     */
    public static void restore(Player player, List<BedSaveData.KeptCurio> keptCurios) {
        // With nothing rescued, the Curios lookup is skipped.
        if (keptCurios.isEmpty()) return;
        CuriosApi.getCuriosInventory(player).ifPresent(inv -> {
            for (BedSaveData.KeptCurio kc : keptCurios) {
                ItemStack stack = kc.stack().copy();
                boolean placed = false;
                ICurioStacksHandler handler = inv.getCurios().get(kc.identifier());
                if (handler != null) {
                    IDynamicStackHandler stacks = handler.getStacks();
                    // The index is bounds-checked because the slot count may differ after respawn.
                    // An occupied slot is never overwritten.
                    if (kc.slot() >= 0 && kc.slot() < stacks.getSlots()
                            && stacks.getStackInSlot(kc.slot()).isEmpty()) {
                        stacks.setStackInSlot(kc.slot(), stack);
                        placed = true;
                    }
                }
                // Unplaced curios go to the inventory first. Anything that does not fit is
                // dropped.
                if (!placed && !player.getInventory().add(stack) && !stack.isEmpty()) {
                    player.drop(stack, false);
                }
            }
        });
    }
}

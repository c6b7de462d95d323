package com.jalnebex.bedsave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * Per-player bed save data.
 *
 * {@link #budget} is the canonical item-set (item+components → count) captured when the
 * player right-clicks a bed. On death, up to that many of each item are rescued, then
 * returned to the player after respawn.
 *
 * <p>Items are matched by canonical key rather than by instance, so the guarantee is
 * "the N you owned at save time are kept," not "exactly this instance."
 */
public class BedSaveData implements INBTSerializable<CompoundTag> {

    /** Curios items rescued at death: their slot identifier, slot index, and the stack (store-now / return-later). */
    public record KeptCurio(String identifier, int slot, ItemStack stack) {}

    /**
     * Canonical item-set captured at save time: {@link BedSaveMod#canonicalKey} → count.
     * Drives the death rescue and {@link #isDirty}.
     */
    private final Map<String, Integer> budget = new HashMap<>();

    /** Items rescued at death, held across respawn, then returned to the inventory. */
    private final List<ItemStack> kept = new ArrayList<>();

    /** Curios items rescued at death, re-equipped to their slots after respawn. */
    private final List<KeptCurio> keptCurios = new ArrayList<>();

    /** Transient flag (not persisted): an Anvil repair or enchantment happened since the flag was last consumed. */
    private transient boolean modifierUsed = false;

    public void markModifierUsed() { this.modifierUsed = true; }

    /** Returns whether a modifier was used since last checked, and clears the flag. */
    public boolean consumeModifierUsed() {
        boolean was = this.modifierUsed;
        this.modifierUsed = false;
        return was;
    }

    /**
     * Capture the player's current inventory as the save point (the budget).
     * Called when the player right-clicks a bed.
     */
    public void snapshot(Player player) {
        // Clearing first makes each save replace the old budget. Items dropped or used since the
        // last save stop counting.
        this.budget.clear();
        HolderLookup.Provider regs = player.registryAccess();
        Inventory inv = player.getInventory();
        accumulate(inv.items, this.budget, regs);
        accumulate(inv.armor, this.budget, regs);
        accumulate(inv.offhand, this.budget, regs);
        if (CuriosCompat.LOADED) CuriosIntegration.accumulate(player, this.budget);
    }

    /**
     * Counts are summed per key across slots and lists. A stack of 64 torches plus a stack of 20
     * gives "minecraft:torch" → 84. Empty slots add no key.
     */
    private static void accumulate(List<ItemStack> list, Map<String, Integer> into, HolderLookup.Provider regs) {
        for (ItemStack s : list) {
            if (!s.isEmpty()) into.merge(BedSaveMod.canonicalKey(s, regs), s.getCount(), Integer::sum);
        }
    }

    /**
     * True if the player's current inventory holds more of any item-set than was saved,
     * i.e. there are gains not protected until the next save.
     */
    public boolean isDirty(Player player) {
        Map<String, Integer> current = new HashMap<>();
        HolderLookup.Provider regs = player.registryAccess();
        Inventory inv = player.getInventory();
        accumulate(inv.items, current, regs);
        accumulate(inv.armor, current, regs);
        accumulate(inv.offhand, current, regs);
        if (CuriosCompat.LOADED) CuriosIntegration.accumulate(player, current);
        for (Map.Entry<String, Integer> e : current.entrySet()) {
            // Only gains count. Holding fewer than saved, or lacking a saved item, never marks
            // dirty. With a budget of 10 torches, holding 12 is dirty and holding 8 is not.
            if (e.getValue() > budget.getOrDefault(e.getKey(), 0)) return true;
        }
        return false;
    }

    /**
     * Death handler: detach up to budget-count of each item-set from the inventory into
     * {@link #kept} (leaving overflow beyond the budget so nothing is duplicated), and,
     * when Curios is loaded, do the same for equipped curios. Called on {@code LivingDeathEvent}.
     */
    public void protectOnDeath(Player player) {
        // Each death starts with empty rescue lists, so only what this call collects is returned
        // on respawn.
        this.kept.clear();
        this.keptCurios.clear();

        // This works on a copy so the saved budget stays intact. Each key is drawn down across all
        // lists, so no item-set is rescued beyond its total. Lists are scanned as main items,
        // armor, offhand, then curios, and earlier ones take the budget first.
        Map<String, Integer> working = new HashMap<>(this.budget);
        HolderLookup.Provider regs = player.registryAccess();
        Inventory inv = player.getInventory();

        protectList(inv.items, working, regs);
        protectList(inv.armor, working, regs);
        protectList(inv.offhand, working, regs);

        if (CuriosCompat.LOADED) CuriosIntegration.protect(player, working, this.keptCurios);
    }

    private void protectList(List<ItemStack> list, Map<String, Integer> working, HolderLookup.Provider regs) {
        for (int i = 0; i < list.size(); i++) {
            ItemStack s = list.get(i);
            if (s.isEmpty()) continue;
            String key = BedSaveMod.canonicalKey(s, regs);
            int avail = working.getOrDefault(key, 0);
            if (avail > 0) {
                // With a budget of 5 arrows and slots of 3 and 4, the first slot gives 3 and the
                // second gives 2. The second slot keeps 2 to drop.
                int protect = Math.min(avail, s.getCount());
                // The copy is taken before the shrink, because the shrink changes the inventory's
                // own stack.
                ItemStack rescued = s.copy();
                rescued.setCount(protect);
                this.kept.add(rescued);
                s.shrink(protect);                       // leaves overflow (beyond budget) to drop
                working.put(key, avail - protect);
            }
        }
    }

    /** Return saved items to the player's inventory after respawn (drop any overflow). */
    public void restore(Player player) {
        for (ItemStack s : this.kept) {
            if (s.isEmpty()) continue;
            ItemStack copy = s.copy();
            // add may place only part of the copy. Whatever is still in it afterwards is dropped
            // at the player.
            if (!player.getInventory().add(copy) && !copy.isEmpty()) {
                player.drop(copy, false);
            }
        }
        this.kept.clear();
        // Curios are restored before the list is cleared, because the restore copies each kept
        // stack.
        if (CuriosCompat.LOADED) CuriosIntegration.restore(player, this.keptCurios);
        this.keptCurios.clear();
        // Re-snapshot so the respawned inventory is the new save point (budget = inventory).
        snapshot(player);
    }

    // --- Persistence ---

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        // These tag names must match the ones read back in deserializeNBT.
        CompoundTag root = new CompoundTag();

        CompoundTag budgetTag = new CompoundTag();
        for (Map.Entry<String, Integer> e : this.budget.entrySet()) {
            budgetTag.putInt(e.getKey(), e.getValue());
        }
        root.put("budget", budgetTag);

        ListTag keptList = new ListTag();
        for (ItemStack s : this.kept) {
            // Empty stacks are never written. Loading skips empties as well.
            if (!s.isEmpty()) keptList.add(s.save(provider));
        }
        root.put("kept", keptList);

        ListTag curiosList = new ListTag();
        for (KeptCurio kc : this.keptCurios) {
            if (kc.stack().isEmpty()) continue;
            CompoundTag c = new CompoundTag();
            c.putString("id", kc.identifier());
            c.putInt("slot", kc.slot());
            c.put("stack", kc.stack().save(provider));
            curiosList.add(c);
        }
        root.put("keptCurios", curiosList);

        return root;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        // Loading replaces all state rather than merging into what was there.
        this.budget.clear();
        this.kept.clear();
        this.keptCurios.clear();

        // A missing tag reads as an empty compound or list, so absent data loads as no budget and
        // nothing kept.
        CompoundTag budgetTag = nbt.getCompound("budget");
        for (String key : budgetTag.getAllKeys()) {
            this.budget.put(key, budgetTag.getInt(key));
        }

        ListTag keptList = nbt.getList("kept", Tag.TAG_COMPOUND);
        for (int i = 0; i < keptList.size(); i++) {
            // An entry that parses to an empty stack is skipped rather than kept.
            ItemStack s = ItemStack.parseOptional(provider, keptList.getCompound(i));
            if (!s.isEmpty()) this.kept.add(s);
        }

        ListTag curiosList = nbt.getList("keptCurios", Tag.TAG_COMPOUND);
        for (int i = 0; i < curiosList.size(); i++) {
            CompoundTag c = curiosList.getCompound(i);
            ItemStack s = ItemStack.parseOptional(provider, c.getCompound("stack"));
            if (!s.isEmpty()) {
                this.keptCurios.add(new KeptCurio(c.getString("id"), c.getInt("slot"), s));
            }
        }
    }
}

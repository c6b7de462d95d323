// Stand-in for the Curios API: each entity's own curio slots, a ring type of 2, empty at first.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<Player, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public static Optional<ICuriosItemHandler> getCuriosInventory(Player entity) {
        // Always present, with only a two-slot ring type; Curios can return empty and takes slot
        // types from its data.
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> {
            Stacks ring = new Stacks(2);
            return () -> Map.of("ring", () -> ring);
        }));
    }

    private static final class Stacks extends ArrayList<ItemStack> implements IDynamicStackHandler {
        Stacks(int size) { super(Collections.nCopies(size, ItemStack.EMPTY)); }

        @Override
        public int getSlots() { return size(); }

        @Override
        public ItemStack getStackInSlot(int slot) { return get(slot); }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) { set(slot, stack); }
    }
}

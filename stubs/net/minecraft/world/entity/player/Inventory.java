// Stand-in for Minecraft's Inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    private final Player player;

    public Inventory(Player player) { this.player = player; }

    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            // Fills slots strictly in order, whereas Minecraft first tops up matching stacks
            // anywhere.
            if (items.get(i).isEmpty()) items.set(i, stack.copyWithCount(0));
            ItemStack held = items.get(i);
            if (!ItemStack.isSameItemSameComponents(held, stack)) continue;
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - held.getCount());
            held.grow(moved);
            stack.shrink(moved);
        }
        return stack.isEmpty();
    }

    public void dropAll() {
        for (List<ItemStack> list : List.of(items, armor, offhand)) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isEmpty()) player.drop(list.get(i), true);
                list.set(i, ItemStack.EMPTY);
            }
        }
    }
}

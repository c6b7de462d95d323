// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item GOLD_NUGGET = register("gold_nugget", 64);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", 1);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", 1);

    private static Item register(String name, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(name), new Item(maxStackSize));
    }
}

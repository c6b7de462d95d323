// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = new Block(Set.of());
    public static final Block RED_BED = new Block(Set.of(BlockTags.BEDS));
}

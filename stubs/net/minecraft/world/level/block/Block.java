// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    Block(Set<TagKey<Block>> tags) { this.defaultState = new BlockState(tags); }

    public BlockState defaultBlockState() { return defaultState; }
}

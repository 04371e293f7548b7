package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** Stand-in for the game's block hit, not the real game. */
public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    public BlockHitResult(BlockPos blockPos) {
        super(Type.BLOCK);
        this.blockPos = blockPos;
    }

    public BlockPos getBlockPos() { return blockPos; }
}

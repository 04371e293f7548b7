package net.minecraft.world.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Stand-in for the game's player, not the real game: a position, a yaw and the block the host says
 * is in sight; overlay messages are shown as text.
 */
public class Player {
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private BlockPos lookTarget;

    public Player(Level level) {
        this.level = level;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public void setLookTarget(BlockPos lookTarget) { this.lookTarget = lookTarget; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Hits the block in sight when its centre is within range; fluids are not modelled. */
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        // Unlike the game, no ray is cast from the eyes. Range is measured from the feet position,
        // and partialTick and includeFluids are ignored.
        if (lookTarget != null) {
            double dx = lookTarget.getX() + 0.5 - x;
            double dy = lookTarget.getY() + 0.5 - y;
            double dz = lookTarget.getZ() + 0.5 - z;
            if (dx * dx + dy * dy + dz * dz <= range * range) {
                return new BlockHitResult(lookTarget);
            }
        }
        return new HitResult(HitResult.Type.MISS);
    }

    public void sendOverlayMessage(Component message) {
        Minecraft.getInstance().show("overlay: " + message.getString().replaceAll("§.", ""));
    }
}

// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Something in a world, with an id and a facing. */
public abstract class Entity {
    /** world */
    public World field_70170_p;
    /** rotationYaw */
    public float field_70177_z;
    /** rotationPitch */
    public float field_70125_A;
    /** prevRotationYaw */
    public float field_70126_B;
    /** prevRotationPitch */
    public float field_70127_C;

    private UUID uniqueId = UUID.randomUUID();

    protected Entity(World world) {
        this.field_70170_p = world;
    }

    /** getUniqueID */
    public UUID func_110124_au() {
        return uniqueId;
    }

    /** setUniqueId */
    public void func_184221_a(UUID id) {
        this.uniqueId = id;
    }

    /** getPosition: the block the entity is in (the stand-in world is the same everywhere). */
    public BlockPos func_233580_cy_() {
        return new BlockPos();
    }
}

// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

/** Something in a world, with an id, a position and a facing. */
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
    private double posX;
    private double posY;
    private double posZ;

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

    /** getServer: the world's server, or null on the client. */
    public MinecraftServer func_184102_h() {
        return field_70170_p == null ? null : field_70170_p.func_73046_m();
    }

    /** getName */
    public ITextComponent func_200200_C_() {
        return new StringTextComponent(getClass().getSimpleName());
    }

    /** setPosition */
    public void func_70107_b(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    /** getPosX */
    public double func_226277_ct_() {
        return posX;
    }

    /** getPosY */
    public double func_226278_cu_() {
        return posY;
    }

    /** getPosZ */
    public double func_226281_cx_() {
        return posZ;
    }

    /** getPosition: the block the entity is in. */
    public BlockPos func_233580_cy_() {
        return new BlockPos(posX, posY, posZ);
    }
}

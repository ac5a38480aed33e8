// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.item;

/** A creative-menu tab; the stand-in keeps only its label. */
public class ItemGroup {
    /** MISC */
    public static final ItemGroup field_78026_f = new ItemGroup("misc");
    /** TOOLS */
    public static final ItemGroup field_78040_i = new ItemGroup("tools");

    private final String label;

    public ItemGroup(String label) {
        this.label = label;
    }

    /** getPath: the tab's label. */
    public String func_200300_c() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}

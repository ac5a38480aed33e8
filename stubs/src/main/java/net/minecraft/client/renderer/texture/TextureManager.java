// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

/**
 * Textures by id: dynamic ones registered from images, and file textures found on the classpath under
 * assets/&lt;namespace&gt;/&lt;path&gt;. Binding a file texture that is missing prints one warning naming it.
 */
public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> dynamicTextures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Set<ResourceLocation> fileTextures = new HashSet<>();
    private final Set<ResourceLocation> warned = new HashSet<>();

    /** getDynamicTextureLocation: registers the texture under a new id, dynamic/&lt;name&gt;_N. */
    public synchronized ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        int n = counters.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        dynamicTextures.put(id, texture);
        return id;
    }

    /** bindTexture: a file texture is looked up on the classpath the first time. */
    public synchronized void func_110577_a(ResourceLocation id) {
        if (dynamicTextures.containsKey(id) || fileTextures.contains(id)) {
            return;
        }
        String path = "assets/" + id.func_110624_b() + "/" + id.func_110623_a();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = TextureManager.class.getClassLoader();
        }
        if (loader.getResource(path) != null) {
            fileTextures.add(id);
        } else if (warned.add(id)) {
            System.out.println("[client] WARN missing texture " + id + " (" + path + " is not on the classpath)");
        }
    }

    /** deleteTexture: frees a registered texture. */
    public synchronized void func_147645_c(ResourceLocation id) {
        DynamicTexture texture = dynamicTextures.remove(id);
        if (texture != null) {
            texture.close();
        }
        fileTextures.remove(id);
    }
}

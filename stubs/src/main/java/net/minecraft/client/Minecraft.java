// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client;

import java.io.File;

import javax.annotation.Nullable;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.world.ClientWorld;

/** The client singleton. The host creates it with stubhostInit, then sets the player, world and connection. */
public class Minecraft {
    private static volatile Minecraft instance;

    /** player: the local player, or null. */
    public ClientPlayerEntity field_71439_g;
    /** world: the client world, or null when not in a world. */
    public ClientWorld field_71441_e;
    /** currentScreen: the open GUI, or null. */
    public Screen field_71462_r;
    /** fontRenderer */
    public final FontRenderer field_71466_p = new FontRenderer();
    /** gameSettings */
    public final GameSettings field_71474_y = new GameSettings();
    /** gameDir */
    public final File field_71412_D;
    /** Stand-in: the play connection, or null until connected; set by the host. */
    public ClientPlayNetHandler stubhostConnection;

    private final TextureManager textureManager = new TextureManager();
    private final SoundHandler soundHandler = new SoundHandler();
    private final MainWindow mainWindow;
    private final Framebuffer framebuffer = new Framebuffer();

    private Minecraft(File gameDir, int guiWidth, int guiHeight) {
        this.field_71412_D = gameDir;
        this.mainWindow = new MainWindow(guiWidth, guiHeight);
    }

    /** Stand-in: creates the client singleton (replacing any earlier one). */
    public static void stubhostInit(File gameDir, int guiWidth, int guiHeight) {
        instance = new Minecraft(gameDir, guiWidth, guiHeight);
    }

    /** getInstance: the client, or null before the host created it. */
    public static Minecraft func_71410_x() {
        return instance;
    }

    /** getTextureManager */
    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** getSoundHandler */
    public SoundHandler func_147118_V() {
        return soundHandler;
    }

    /**
     * displayGuiScreen: the old screen is told it was removed; the new one (null closes) gets this client and the
     * GUI size, then init.
     */
    public void func_147108_a(@Nullable Screen screen) {
        Screen old = field_71462_r;
        if (old != null && old != screen) {
            old.func_231164_f_();
        }
        field_71462_r = screen;
        if (screen != null) {
            screen.func_231158_b_(this, mainWindow.func_198109_k(), mainWindow.func_198091_l());
        }
    }

    /** getConnection: null until connected. */
    @Nullable
    public ClientPlayNetHandler func_147114_u() {
        return stubhostConnection;
    }

    /** getMainWindow */
    public MainWindow func_228018_at_() {
        return mainWindow;
    }

    /** getFramebuffer */
    public Framebuffer func_147110_a() {
        return framebuffer;
    }
}

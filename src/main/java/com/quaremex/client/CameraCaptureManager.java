package com.quaremex.client;

import com.quaremex.screen.PhoneScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ScreenShotHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Takes a camera photo: the phone screen is closed for one frame, that frame is saved as a
 * screenshot, and the same screen is opened again.
 */
@Mod.EventBusSubscriber(modid = "quaremex", value = Dist.CLIENT)
public final class CameraCaptureManager {
    /**
     * The screen waiting for the next frame, or null when no capture is under way.
     */
    private static PhoneScreen pendingScreen;

    private CameraCaptureManager() {
    }

    /**
     * The screen has already set the view for frontFacing and keeps it through the capture, so the
     * frame is saved as rendered. Closing the screen during its capture transition leaves it
     * unlocked and in camera mode, and reopening the same instance shows the camera page again.
     */
    public static boolean requestCapture(PhoneScreen screen, boolean frontFacing) {
        if (pendingScreen != null) {
            return false;
        }
        pendingScreen = screen;
        Minecraft.func_71410_x().func_147108_a(null);
        return true;
    }

    @SubscribeEvent
    public static void onWorldRendered(RenderWorldLastEvent event) {
        if (pendingScreen == null) {
            return;
        }
        PhoneScreen screen = pendingScreen;
        pendingScreen = null;

        Minecraft minecraft = Minecraft.func_71410_x();
        // The gallery is marked stale once the file is written, which is when the message comes.
        ScreenShotHelper.func_148260_a(minecraft.field_71412_D, minecraft.func_228018_at_().func_198109_k(),
                minecraft.func_228018_at_().func_198091_l(), minecraft.func_147110_a(),
                message -> GalleryManager.invalidate());
        minecraft.func_147108_a(screen);
    }
}

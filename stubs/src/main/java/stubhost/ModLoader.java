// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loads the mods once per JVM, as Forge would: scans the class directories on the class path (not
 * jars) for classes under com/, constructs each @Mod class, registers each @Mod.EventBusSubscriber
 * class whose dists include the running one, fills the registries (RegistryEvent.Register on the
 * mod bus), then fires FMLCommonSetupEvent and, on the client, FMLClientSetupEvent.
 * A client started after a server in the same JVM turns the dist to CLIENT and adds the
 * client-only subscribers and the client setup.
 */
public final class ModLoader {
    private static Dist loadedDist;
    private static final List<Class<?>> subscribers = new ArrayList<>();

    private ModLoader() {
    }

    public static synchronized void load(Dist dist) {
        if (loadedDist == null) {
            FMLEnvironment.dist = dist;
            loadedDist = dist;
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            List<Class<?>> mods = new ArrayList<>();
            for (String name : scan()) {
                Class<?> c;
                try {
                    c = Class.forName(name, false, ModLoader.class.getClassLoader());
                } catch (ClassNotFoundException | LinkageError e) {
                    System.out.println("[loader] WARN cannot load " + name + ": " + e);
                    continue;
                }
                if (c.isAnnotationPresent(Mod.class)) {
                    mods.add(c);
                }
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                    subscribers.add(c);
                }
            }
            for (Class<?> c : mods) {
                System.out.println("[loader] constructing mod " + c.getAnnotation(Mod.class).value() + " (" + c.getName() + ")");
                construct(c);
            }
            registerSubscribers(dist, null);
            // Only the item and sound event registries get a Register event in this stub, whereas
            // Forge fires one for each of its registries, blocks included.
            modBus.post(new RegistryEvent.Register<>(ForgeRegistries.ITEMS));
            modBus.post(new RegistryEvent.Register<>(ForgeRegistries.SOUND_EVENTS));
            System.out.println("[loader] registries: " + ForgeRegistries.ITEMS.getValues().size() + " items, "
                    + ForgeRegistries.SOUND_EVENTS.getValues().size() + " sound events");
            // A single mod bus, taken before any mod is constructed, carries these events for
            // every mod here; in Forge each mod has its own mod event bus, which
            // FMLJavaModLoadingContext.get() returns while that mod is being constructed.
            modBus.post(new FMLCommonSetupEvent());
            if (dist == Dist.CLIENT) {
                modBus.post(new FMLClientSetupEvent());
            }
            System.out.println("[loader] mods loaded for " + dist);
        } else if (dist == Dist.CLIENT && loadedDist == Dist.DEDICATED_SERVER) {
            FMLEnvironment.dist = Dist.CLIENT;
            loadedDist = Dist.CLIENT;
            registerSubscribers(Dist.CLIENT, Dist.DEDICATED_SERVER);
            FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
            System.out.println("[loader] client side added for " + dist);
        }
    }

    /** Registers the subscribers whose dists include dist and, if given, not already. */
    private static void registerSubscribers(Dist dist, Dist already) {
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber annotation = c.getAnnotation(Mod.EventBusSubscriber.class);
            List<Dist> dists = Arrays.asList(annotation.value());
            if (!dists.contains(dist) || (already != null && dists.contains(already))) {
                continue;
            }
            System.out.println("[loader] subscriber " + c.getName() + " on the forge bus");
            // Every subscriber goes on the forge bus whatever bus its annotation names; Forge puts
            // a subscriber whose bus is MOD on the mod event bus instead.
            MinecraftForge.EVENT_BUS.register(c);
        }
    }

    private static void construct(Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + c.getName() + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + c.getName() + " cannot be constructed", e);
        }
    }

    /** The names of the classes under com/ in every class directory, sorted. */
    private static TreeSet<String> scan() {
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = ModLoader.class.getClassLoader().getResources("com");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                Path com = Paths.get(url.toURI());
                Path root = com.getParent();
                try (Stream<Path> files = Files.walk(com)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                        String rel = root.relativize(p).toString().replace('\\', '/');
                        String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
                        if (!name.endsWith("package-info") && !name.endsWith("module-info")) {
                            names.add(name);
                        }
                    });
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}

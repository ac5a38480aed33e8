// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.eventbus.api;

/** An event bus: listeners registered by their @SubscribeEvent methods, called by priority. */
public interface IEventBus {
    /**
     * A Class registers its static @SubscribeEvent methods; any other object its non-static ones.
     * Each method takes one parameter, the event type; subclasses of it are delivered too.
     */
    void register(Object target);

    /** Calls the listeners. */
    void post(Event event);
}

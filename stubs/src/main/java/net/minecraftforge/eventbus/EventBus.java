// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Listeners are the @SubscribeEvent methods of registered classes (static) or objects (non-static).
 * post calls every listener whose parameter type the event is an instance of, by priority and then
 * in registration order. A listener's exception comes out of post.
 */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> targets = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        for (Object t : targets) {
            if (t == target) {
                return;
            }
        }
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        List<Listener> found = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
                if (annotation == null) {
                    continue;
                }
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                if (isClass && !isStatic) {
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + method
                            + " to be static because register() was called with a class type");
                }
                if (!isClass && isStatic) {
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + method
                            + " to NOT be static because register() was called with an instance");
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + method
                            + " has @SubscribeEvent but does not take exactly one Event parameter");
                }
                method.setAccessible(true);
                found.add(new Listener(params[0], annotation, isClass ? null : target, method, listeners.size() + found.size()));
            }
        }
        targets.add(target);
        listeners.addAll(found);
    }

    /**
     * Nothing is returned and no event can be cancelled, so every matching listener is called,
     * unlike Forge, whose post returns true when a cancelable event was cancelled and skips the
     * listeners that do not receive cancelled events.
     */
    @Override
    public void post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener l : listeners) {
            if (l.eventType.isInstance(event)) {
                matching.add(l);
            }
        }
        matching.sort(Comparator.comparing((Listener l) -> l.annotation.priority()).thenComparingInt(l -> l.order));
        for (Listener l : matching) {
            try {
                l.method.invoke(l.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class Listener {
        final Class<?> eventType;
        final SubscribeEvent annotation;
        final Object target;
        final Method method;
        final int order;

        Listener(Class<?> eventType, SubscribeEvent annotation, Object target, Method method, int order) {
            this.eventType = eventType;
            this.annotation = annotation;
            this.target = target;
            this.method = method;
            this.order = order;
        }
    }
}

// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Listener> listeners = new ArrayList<Listener>();
    private final List<Method> handlers = new ArrayList<Method>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for(Method m : listener.getClass().getMethods()) {
            if(m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1) {
                listeners.add(listener);
                handlers.add(m);
            }
        }
    }

    // each handler whose parameter takes this event
    public void callEvent(Event event) {
        for(int i = 0; i < handlers.size(); i++) {
            Method m = handlers.get(i);
            if(!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(listeners.get(i), event);
            } catch (Exception e) {
                // A failing handler stops the call here, while Bukkit logs it and goes on.
                throw new RuntimeException(e);
            }
        }
    }
}

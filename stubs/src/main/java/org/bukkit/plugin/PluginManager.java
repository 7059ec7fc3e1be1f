/* Stand-in for the Bukkit API: hands events to the registered listeners */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
    private final List<Listener> listeners = new ArrayList<>();
    
    public void registerEvents(Listener listener, JavaPlugin plugin)
    {
        // The plugin argument is ignored here, whereas Bukkit files handlers under it and drops
        // them when that plugin is disabled.
        listeners.add(listener);
    }
    
    // Delivers the event to each @EventHandler method that takes it
    public void callEvent(Object event) throws ReflectiveOperationException
    {
        for (Listener listener : listeners)
        {
            for (Method method : listener.getClass().getDeclaredMethods())
            {
                if (method.isAnnotationPresent(EventHandler.class)
                        && method.getParameterTypes()[0].isInstance(event))
                {
                    method.setAccessible(true);
                    method.invoke(listener, event);
                }
            }
        }
    }
}

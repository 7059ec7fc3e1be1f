/* Stand-in for the Bukkit API: who runs a command; each message is printed as [NAME] text */
package org.bukkit.command;

import java.util.Set;

import org.bukkit.Server;

public class CommandSender
{
    private final Server server;
    private final String name;
    // Null for the console, which has every permission
    private final Set<String> permissions;
    
    public CommandSender(Server server, String name, Set<String> permissions)
    {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }
    
    public void sendMessage(String message)
    {
        server.out.println("[" + name + "] " + message);
    }
    
    public boolean hasPermission(String permission)
    {
        return permissions == null || permissions.stream().anyMatch(permission::equalsIgnoreCase);
    }
    
    public String getName()
    {
        return name;
    }
    
    public Server getServer()
    {
        return server;
    }
}

/* Stand-in for the Bukkit API: a player, and what the player's client is shown */
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender
{
    public Location location;
    // What the client was last told of each block
    public final Map<Block, Material> shown = new HashMap<>();
    
    public Player(Server server, String name, Set<String> permissions, Location location)
    {
        super(server, name, permissions);
        this.location = location;
    }
    
    public Location getLocation()
    {
        return location;
    }
    
    /**
     * This stub ignores the data byte, which Bukkit sends to the client with the block.
     */
    public void sendBlockChange(Location location, int id, byte data)
    {
        shown.put(location.getBlock(),
                Arrays.stream(Material.values()).filter(material -> material.id == id).findAny().get());
    }
}

/* Stand-in for the Bukkit API: a block of a world, equal by world and position */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public record Block(World world, int x, int y, int z)
{
    public Material getType()
    {
        return world.getType(this);
    }
    
    public int getTypeId()
    {
        return getType().id;
    }
    
    // The stand-in keeps no block data
    public byte getData()
    {
        return 0;
    }
    
    public Location getLocation()
    {
        return new Location(world, x, y, z);
    }
    
    public Block getRelative(int dx, int dy, int dz)
    {
        return new Block(world, x + dx, y + dy, z + dz);
    }
    
    public int getX()
    {
        return x;
    }
    
    public int getY()
    {
        return y;
    }
    
    public int getZ()
    {
        return z;
    }
}

/* Stand-in for the Bukkit API: a block position in a world */
package org.bukkit;

import org.bukkit.block.Block;

public record Location(World world, int x, int y, int z)
{
    public Block getBlock()
    {
        return new Block(world, x, y, z);
    }
    
    public int getBlockX()
    {
        return x;
    }
    
    public int getBlockY()
    {
        return y;
    }
    
    public int getBlockZ()
    {
        return z;
    }
}

/* Stand-in for a Minecraft world: stone below y 64, air from 64 up, unless a block was set */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World
{
    public final Map<Block, Material> setBlocks = new HashMap<>();
    
    public Material getType(Block block)
    {
        return setBlocks.getOrDefault(block, block.getY() < 64 ? Material.STONE : Material.AIR);
    }
}

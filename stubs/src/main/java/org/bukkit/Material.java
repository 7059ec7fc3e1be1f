/* Stand-in for the Bukkit API: the block kinds that Xray names, and stone, with their block ids */
package org.bukkit;

public enum Material
{
    AIR(0), STONE(1), WATER(8), LAVA(10), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), GLASS(20),
    LAPIS_ORE(21), LAPIS_BLOCK(22), GOLD_BLOCK(41), IRON_BLOCK(42), MOB_SPAWNER(52), CHEST(54),
    DIAMOND_ORE(56), DIAMOND_BLOCK(57), SIGN(63), WALL_SIGN(68), REDSTONE_ORE(73),
    GLOWING_REDSTONE_ORE(74), EMERALD_ORE(129), ENDER_CHEST(130), EMERALD_BLOCK(133), SKULL(144);
    
    public final int id;
    
    Material(int id)
    {
        this.id = id;
    }
}

/*
 * Gives permitted players an xray view by sending their client block changes that exist only on
 * that client. The on path turns every block in a cube around the player into glass for that
 * player alone, except the kept materials. The off path resends the real blocks. Per-player state
 * lives in a map keyed by player name and holds a radius and the set of faked blocks: on fills the
 * set, off drains it, and set changes the radius that the next on uses. The entry is dropped when
 * the player quits, and MAX_RADIUS is read from the config once at enable.
 */
package echo000.Xray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.StringUtil;

public final class Main extends JavaPlugin
{
    /**
     * Keyed by player name. Entries are created lazily by getPlayerSettings, only from the on and
     * set paths, and removed on quit.
     */
    private Map<String, PlayerSettings> playerSettingsMap = new HashMap<>();
    
    @Override
    public void onEnable()
    {
        registerCommand("xray", new XrayCommand());
        
        // Copy config with limit in it from resources folder
        saveDefaultConfig();
        // Read after saveDefaultConfig so the bundled config is on disk first; the set path
        // rejects any radius equal to or above this value.
        MAX_RADIUS = getConfig().getInt("Max Radius");
        
        // Register player quit event to clear his xray list
        getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void handle(PlayerQuitEvent event)
            {
                // The faked blocks only ever reached this client, so dropping the entry needs no
                // resend, and a later on starts from a fresh default radius and an empty set.
                playerSettingsMap.remove(event.getPlayer().getName());
            }
        }, this);
    }
    
    /**
     * Only sets the executor; when getCommand returns null, a warning is logged instead of an
     * exception being thrown.
     */
    private void registerCommand(String name, CommandExecutor exec)
    {
        PluginCommand cmd = getCommand(name);
        if (cmd == null)
        {
            getLogger().warning("Failed to register the \"/" + name + "\" command.");
        }
        else
        {
            cmd.setExecutor(exec);
        }
        
    }
    
    static final List<String> XRAY_AUTOCOMPLETE = Arrays.asList("help", "off", "on");
    static final String XRAY_PERMISSION = "Xray.xray";
    static final int XRAY_RADIUS = 20;
    /**
     * Not final because onEnable fills it from the config; before that it holds 0.
     */
    static int MAX_RADIUS;
    
    /* Blocks that the xray leaves as they are: air, glass, signs, skulls,
     * ores, chests, liquids, ore blocks and spawners.
     * Every other block in range is shown to the player as glass.
     */
    private static final EnumSet<Material> xrayBlocks = EnumSet.of(Material.AIR,
            Material.GLASS, Material.SIGN, Material.SKULL, Material.WALL_SIGN,
            Material.COAL_ORE, Material.GOLD_ORE, Material.IRON_ORE,
            Material.LAPIS_ORE, Material.DIAMOND_ORE, Material.REDSTONE_ORE,
            Material.GLOWING_REDSTONE_ORE, Material.EMERALD_ORE, Material.ENDER_CHEST,
            Material.CHEST, Material.LAVA, Material.GOLD_BLOCK, Material.IRON_BLOCK,
            Material.LAPIS_BLOCK, Material.DIAMOND_BLOCK, Material.EMERALD_BLOCK,
            Material.WATER, Material.MOB_SPAWNER
    );
    
    private static class PlayerSettings
    {
        /**
         * Starts at XRAY_RADIUS and changes only through the set subcommand.
         */
        int xrayRadius = XRAY_RADIUS;
        // Blocks currently faked as glass for this player
        Set<Block> xrayedBlocks = new HashSet<>();
    }
    
    /**
     * With createIfNotFound false a missing name yields null, which the off path treats as already
     * off; with true a new default entry is stored and returned.
     */
    public PlayerSettings getPlayerSettings(String playerName, boolean createIfNotFound)
    {
        PlayerSettings settings = playerSettingsMap.get(playerName);
        if (settings == null && createIfNotFound)
        {
            playerSettingsMap.put(playerName,
                    settings = new PlayerSettings());
        }
        return settings;
    }
    
    private class XrayCommand implements CommandExecutor, TabCompleter
    {
        @Override
        public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
        {
            // Checked on the sender before the player test, so a console sender without the
            // permission gets this message rather than the player one.
            if (!sender.hasPermission(XRAY_PERMISSION))
            {
                sender.sendMessage(ChatColor.RED + "You do not have permission");
                return true;
            }
            
            if (!(sender instanceof Player))
            {
                sender.sendMessage("You must be a player!");
                // Returning false makes Bukkit also print the command's usage text.
                return false;
            }
            
            Player player = (Player) sender;
            // Only on or off followed by a second argument redirect to another player. The others
            // permission is checked on the sender, and from here on player is the target while
            // replies still go to the sender.
            if (args.length >= 2 && (args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off")))
            {
                if (!player.hasPermission("xray.xray.others"))
                {
                    sender.sendMessage(ChatColor.RED + "No Permission");
                    return true;
                }
                
                Player target = getServer().getPlayer(args[1]);
                
                if (target == null)
                {
                    sender.sendMessage("Can't find a player called \"" + args[1] + "\"!");
                    return true;
                }
                player = target;
            }
            
            // The redirect above needs at least two arguments, so it never runs when this test is
            // true, and args[0] is present in every branch below.
            if (args.length == 0)  //There are actually no arguments...
            {
                showHelp(sender);
                return true;
            }
            
            if (args[0].equalsIgnoreCase("on"))  //Turn Xray on
            {
                sender.sendMessage(ChatColor.DARK_AQUA + "Xray on");
                
                // The cube is centred on the block at the target's feet.
                Block base = player.getLocation().getBlock();
                
                PlayerSettings settings = getPlayerSettings(player.getName(), true);
                int xrayRadius = settings.xrayRadius;
                
                // Covers (2r+1)^3 blocks: at the default radius 20 that is 41 * 41 * 41 = 68,921
                // lookups, with each kept material skipped.
                for (int x = -xrayRadius; x <= xrayRadius; x++) //Difference Of X
                {
                    for (int y = -xrayRadius; y <= xrayRadius; y++) //Difference Of Y
                    {
                        for (int z = -xrayRadius; z <= xrayRadius; z++) //Difference Of Z
                        {
                            Block block = base.getRelative(x, y, z);
                            
                            // Show the block as glass (id 20) and remember it so /xray off can restore it
                            if (!xrayBlocks.contains(block.getType()))
                            {
                                player.sendBlockChange(block.getLocation(),
                                        20,
                                        (byte) 0);
                                // Running on again adds to the same set without restoring first,
                                // so a later off resends the blocks of both cubes.
                                settings.xrayedBlocks.add(block);
                            }
                        }
                    }
                }
                return true;
            }
            
            else if (args[0].equalsIgnoreCase("off"))  //Turn xray off
            {
                PlayerSettings settings = getPlayerSettings(player.getName(), false);
                
                if (settings == null || settings.xrayedBlocks.isEmpty())
                {
                    sender.sendMessage("But xray is already off...");
                    return true;
                }
                else
                {
                    sender.sendMessage("Xray off");
                    
                    // View distance is in chunks; adding one chunk and multiplying by 16 gives the
                    // window in blocks, e.g. (10 + 1) * 16 = 176 blocks each way from the player.
                    int viewDist = (player.getServer().getViewDistance() + 1) * 16;
                    Location playerLoc = player.getLocation();
                    int minX = playerLoc.getBlockX() - viewDist;
                    int maxX = playerLoc.getBlockX() + viewDist;
                    int minY = playerLoc.getBlockY() - viewDist;
                    int maxY = playerLoc.getBlockY() + viewDist;
                    int minZ = playerLoc.getBlockZ() - viewDist;
                    int maxZ = playerLoc.getBlockZ() + viewDist;
                    
                    // The server world itself was never changed, so each block's current real type
                    // and data are resent. Blocks outside the window are skipped.
                    for (Block b : settings.xrayedBlocks)
                    {
                        int x = b.getX();
                        int y = b.getY();
                        int z = b.getZ();
                        // Don't send the packet if it's not acceptable by the client (it's pointless)
                        if (x >= minX && x <= maxX &&
                                y >= minY && y <= maxY &&
                                z >= minZ && z <= maxZ)
                        {
                            player.sendBlockChange(b.getLocation(), b.getTypeId(), b.getData());
                        }
                    }
                    
                    // Cleared after the loop, including blocks skipped by the range test, so a
                    // later off finds nothing to restore and reports xray as already off.
                    settings.xrayedBlocks.clear();
                }
                return true;
            }
            
            
            else if (args[0].equalsIgnoreCase("set"))       //<-- Adjust xray radius
            {
                // Here player is always the sender, since the redirect applies only to on and off.
                if (!player.hasPermission("xray.xray.set"))
                {
                    player.sendMessage(ChatColor.RED + "You have no permissions for this");
                    return true;
                }
                // Exactly two arguments: set and the number.
                if (args.length != 2)               //They need a number...
                {
                    sender.sendMessage("You must tell me what number you want to set it to!");
                    return true;
                }
                
                int number;
                
                try
                {
                    number = Integer.parseInt(args[1]);
                }
                catch (NumberFormatException e)     //It's not a number!
                {
                    sender.sendMessage("I don't think " + args[1] + " is a number...");
                    return true;
                }
                
                // The accepted range is 1 to MAX_RADIUS - 1; with a limit of 50, 49 passes and 50
                // is rejected.
                if (number <= 0)
                {
                    sender.sendMessage("Wow, that's a really useful xray!");
                    return true;
                }
                else if (number >= MAX_RADIUS)
                {
                    sender.sendMessage(ChatColor.RED + "That radius of " + ChatColor.AQUA + args[1]
                            + ChatColor.RED + " is too large! The maximum limit is "
                            + ChatColor.DARK_AQUA + MAX_RADIUS);
                    return true;
                }
                
                // Cap the radius at the client's view distance
                
                int viewDist = (player.getServer().getViewDistance() + 1) * 16;
                // A value that passed the MAX_RADIUS check is still lowered to the view window:
                // with view distance 10, 200 becomes 176 if MAX_RADIUS is above 200.
                if (number >= viewDist)
                {
                    number = viewDist;
                }
                
                
                // Creates an entry if needed, so the radius is kept until the player quits, even
                // before xray is turned on.
                PlayerSettings settings = getPlayerSettings(player.getName(), true);
                settings.xrayRadius = number;
                
                sender.sendMessage("OK! Set xray distance to " + number + "!");
                
                return true;
                
            }
            
            else    //Show help
            {
                // Any first argument other than on, off and set lands here, including help and ?.
                showHelp(sender);
                return true;
            }
        }
        
        private void showHelp(CommandSender sender)
        {
            sender.sendMessage(ChatColor.DARK_AQUA + "Commands:");
            sender.sendMessage(ChatColor.RED + "/xray on <player>, turns the xray on for self or a different player.");
            sender.sendMessage(ChatColor.DARK_PURPLE + "/xray set <radius>, This changes the radius of the xray, default is 20.");
            sender.sendMessage(ChatColor.GREEN + "/xray off <player>, turns the xray off for self or different player");
            sender.sendMessage(ChatColor.BLUE + "/xray help|? brings up the help pane.");
        }
        
        @Override
        public List<String> onTabComplete(CommandSender commandSender,
                Command command, String alias, String[] args)
        {
            // Only the first argument is completed, by prefix match against help, off and on;
            // copyPartialMatches fills and returns the new list.
            if (args.length == 1)
            {
                return StringUtil.copyPartialMatches(
                        args[0], XRAY_AUTOCOMPLETE, new ArrayList<String>());
            }
            else
            {
                // Returning an empty list rather than null keeps Bukkit from offering its default
                // player-name completion.
                return Collections.emptyList();
            }
        }
    }
}

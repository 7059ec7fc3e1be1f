/* Stand-in for the Bukkit API: a command from plugin.yml */
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command
{
    private final String usage;
    private CommandExecutor executor;
    
    public PluginCommand(String usage)
    {
        this.usage = usage;
    }
    
    public void setExecutor(CommandExecutor executor)
    {
        this.executor = executor;
    }
    
    // Runs the executor and sends the usage when it returns false
    public void execute(CommandSender sender, String label, String[] args)
    {
        // Unlike Bukkit, this checks no permission and leaves <command> in the usage unreplaced.
        if (!executor.onCommand(sender, this, label, args))
        {
            sender.sendMessage(usage);
        }
    }
    
    public List<String> tabComplete(CommandSender sender, String alias, String[] args)
    {
        return executor instanceof TabCompleter
                ? ((TabCompleter) executor).onTabComplete(sender, this, alias, args) : List.of();
    }
}

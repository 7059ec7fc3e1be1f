/* Stand-in for the Bukkit API: the base of a plug-in, set up by the Server before onEnable */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin
{
    private Server server;
    private String name;
    private File config;
    
    public void setUp(Server server, String name, File dataFolder)
    {
        this.server = server;
        this.name = name;
        config = new File(dataFolder, "config.yml");
    }
    
    public void onEnable()
    {
    }
    
    public Server getServer()
    {
        return server;
    }
    
    public Logger getLogger()
    {
        return Logger.getLogger(name);
    }
    
    // Null when plugin.yml lacks the command
    public PluginCommand getCommand(String name)
    {
        return server.commands.get(name);
    }
    
    // Writes the jar's config.yml to the data folder unless one is there
    public void saveDefaultConfig()
    {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml"))
        {
            if (!config.exists())
            {
                config.getParentFile().mkdirs();
                Files.copy(in, config.toPath());
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
    
    public FileConfiguration getConfig()
    {
        try
        {
            // Re-reads the file on each call and throws if it is missing, whereas Bukkit caches it
            // until reloadConfig and gives an empty config for a missing file.
            return new FileConfiguration(new Yaml().load(Files.readString(config.toPath())));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}

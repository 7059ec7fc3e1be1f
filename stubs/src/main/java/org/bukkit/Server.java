/* Stand-in for a Minecraft server that speaks the Bukkit API, with a console to type its lines (see README) */
package org.bukkit;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
    public final PrintStream out;
    public final Map<String, PluginCommand> commands = new HashMap<>();
    private final File folder;
    private final World world = new World();
    private final Map<String, Player> players = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender(this, "console", null);
    private final Properties properties = new Properties();
    
    public Server(File folder, PrintStream out) throws IOException
    {
        this.folder = folder;
        this.out = out;
        File file = new File(folder, "server.properties");
        if (file.exists())
        {
            try (FileReader reader = new FileReader(file))
            {
                properties.load(reader);
            }
        }
    }
    
    // Loads every jar in plugins/, then runs each line typed until the input ends
    public static void main(String[] args) throws Exception
    {
        Server server = new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        File[] jars = new File(server.folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
        {
            server.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine())
        {
            try
            {
                server.run(input.nextLine());
            }
            catch (RuntimeException e)
            {
                server.out.println(e);
            }
        }
    }
    
    // Creates and enables the plug-in that plugin.yml in the loader's class path names
    public void enable(ClassLoader loader) throws Exception
    {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        ((Map<String, Map<String, String>>) description.get("commands")).forEach(
                (label, command) -> commands.put(label, new PluginCommand(command.get("usage"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.setUp(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }
    
    // Runs one console line (see README)
    public void run(String line) throws ReflectiveOperationException
    {
        String[] words = line.split(" ", -1);
        switch (words[0])
        {
            case "join" -> players.put(words[1], new Player(this, words[1],
                    Set.of(Arrays.copyOfRange(words, 2, words.length)), new Location(world, 0, 64, 0)));
            case "tp" -> players.get(words[1]).location = location(words, 2);
            case "setblock" -> world.setBlocks.put(location(words, 1).getBlock(), Material.valueOf(words[4]));
            case "view" ->
            {
                Map<Material, Integer> unlike = new TreeMap<>();
                players.get(words[1]).shown.forEach((block, material) ->
                {
                    if (material != block.getType())
                    {
                        unlike.merge(material, 1, Integer::sum);
                    }
                });
                out.println(words[1] + " sees " + unlike + " unlike the world");
            }
            case "quit" ->
            {
                pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
                players.remove(words[1]);
            }
            default ->
            {
                // NAME /xray ARGS..., or tab NAME /xray ARGS...
                boolean tab = words[0].equals("tab");
                int at = tab ? 1 : 0;
                CommandSender sender = words[at].equals("console") ? console : players.get(words[at]);
                String label = words[at + 1].substring(1);
                String[] args = Arrays.copyOfRange(words, at + 2, words.length);
                if (tab)
                {
                    out.println(commands.get(label).tabComplete(sender, label, args));
                }
                else
                {
                    commands.get(label).execute(sender, label, args);
                }
            }
        }
    }
    
    private Location location(String[] words, int from)
    {
        return new Location(world, Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }
    
    /**
     * Only an exact, case-sensitive name is found in this stub, whereas Bukkit's getPlayer also
     * accepts a partial name, matched from its start ignoring case.
     */
    public Player getPlayer(String name)
    {
        return players.get(name);
    }
    
    // view-distance in server.properties, 10 when absent
    public int getViewDistance()
    {
        return Integer.parseInt(properties.getProperty("view-distance", "10"));
    }
    
    public PluginManager getPluginManager()
    {
        return pluginManager;
    }
}

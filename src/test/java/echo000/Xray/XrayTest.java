/*
 * Checks the Xray plug-in end to end by typing console lines into a fresh Server for each test and
 * comparing every printed line exactly, § colour codes included. Files in the temporary folder set
 * up or show the server's state: server.properties is written before the run and config.yml is
 * read after it. The view line is the probe for block changes, since it counts, per material, the
 * blocks a player is shown that differ from the world.
 */
package echo000.Xray;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XrayTest
{
    /**
     * Sent to whoever typed on, even when the target is another player.
     */
    static final String ON = "[alice] \u00a73Xray on\n";
    static final String ALREADY_OFF = "[alice] But xray is already off...\n";
    
    /**
     * JUnit gives each test a new empty root, so no config.yml or server.properties carries over
     * from another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    
    // Enables the plug-in in a new server, as the console does, runs the lines and returns what was printed
    private String run(String... lines) throws Exception
    {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stream autoflushes and is written and decoded as UTF-8, so the § codes come back
        // intact.
        Server server = new Server(folder.getRoot(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.enable(getClass().getClassLoader());
        for (String line : lines)
        {
            server.run(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
    
    /**
     * Throws NoSuchFileException when the plug-in saved no config.
     */
    private String config() throws Exception
    {
        return Files.readString(new File(folder.getRoot(), "plugins/Xray/config.yml").toPath());
    }
    
    @Test
    public void enableWritesConfigAndReadsMaxRadius() throws Exception
    {
        // The default config caps the radius at 50, and a radius equal to the cap is refused.
        assertEquals("[alice] \u00a7cThat radius of \u00a7b50\u00a7c is too large! The maximum limit is \u00a7350\n",
                run("join alice Xray.xray xray.xray.set", "alice /xray set 50"));
        assertEquals("Max Radius: 50\n", config());
    }
    
    @Test
    public void anyOtherFirstWordShowsHelp() throws Exception
    {
        String help = "[alice] \u00a73Commands:\n"
                + "[alice] \u00a7c/xray on <player>, turns the xray on for self or a different player.\n"
                + "[alice] \u00a75/xray set <radius>, This changes the radius of the xray, default is 20.\n"
                + "[alice] \u00a7a/xray off <player>, turns the xray off for self or different player\n"
                + "[alice] \u00a79/xray help|? brings up the help pane.\n";
        // A bare /xray has no arguments, and it, help, ? and foo each print the same five lines.
        assertEquals(help.repeat(4),
                run("join alice Xray.xray", "alice /xray", "alice /xray help", "alice /xray ?", "alice /xray foo"));
    }
    
    /**
     * Around (0, 64, 0) each layer is 41 by 41 = 1681 blocks, so 20 stone layers give 33620, less
     * the diamond ore that is not shown as glass: 33619.
     */
    @Test
    public void onShowsAllButKeptKindsAsGlass() throws Exception
    {
        // The cube of radius 20 holds 20 layers of stone, one block of it an ore, and 21 of air
        assertEquals(ON + "alice sees {GLASS=33619} unlike the world\n",
                run("join alice Xray.xray", "setblock 3 60 3 DIAMOND_ORE", "alice /xray on", "view alice"));
    }
    
    @Test
    public void offRestoresTheWorld() throws Exception
    {
        // The view after off shows nothing differing from the world, and a second off finds no
        // record.
        assertEquals(ON + "[alice] Xray off\nalice sees {} unlike the world\n" + ALREADY_OFF,
                run("join alice Xray.xray", "alice /xray on", "alice /xray off", "view alice", "alice /xray off"));
    }
    
    @Test
    public void onAndOffForAnotherPlayer() throws Exception
    {
        // With no ore, bob sees all 33620 stone blocks as glass; the replies go to alice, carol is
        // unknown, and bob lacks xray.xray.others.
        assertEquals(ON + "bob sees {GLASS=33620} unlike the world\n[alice] Xray off\n" + ALREADY_OFF
                + "[alice] Can't find a player called \"carol\"!\n[bob] \u00a7cNo Permission\n",
                run("join alice Xray.xray xray.xray.others", "join bob Xray.xray", "alice /xray on bob", "view bob",
                        "alice /xray off bob", "alice /xray off bob", "alice /xray on carol", "bob /xray off alice"));
    }
    
    @Test
    public void setChangesTheRadius() throws Exception
    {
        // Radius 5 gives 11 by 11 = 121 blocks a layer over 5 stone layers, y 59 to 63, which
        // makes 605.
        assertEquals("[alice] OK! Set xray distance to 5!\n" + ON + "alice sees {GLASS=605} unlike the world\n",
                run("join alice Xray.xray xray.xray.set", "alice /xray set 5", "alice /xray on", "view alice"));
    }
    
    @Test
    public void setRepliesAndCap() throws Exception
    {
        // Written before run, because the Server reads server.properties only when it is built.
        Files.writeString(new File(folder.getRoot(), "server.properties").toPath(), "view-distance=2\n");
        // With view-distance 2, a radius of 49 passes the Max Radius of 50 but is lowered to 48,
        // and 0 gets its own reply.
        assertEquals("[alice] You must tell me what number you want to set it to!\n"
                + "[alice] I don't think x is a number...\n[alice] Wow, that's a really useful xray!\n"
                + "[alice] OK! Set xray distance to 48!\n[bob] \u00a7cYou have no permissions for this\n",
                run("join alice Xray.xray xray.xray.set", "join bob Xray.xray", "alice /xray set", "alice /xray set x",
                        "alice /xray set 0", "alice /xray set 49", "bob /xray set 5"));
    }
    
    @Test
    public void tabCompletesTheFirstArgumentOnly() throws Exception
    {
        // The split keeps the trailing empty word, so the second line passes the args "on" and "",
        // and nothing completes past the first argument.
        assertEquals("[off, on]\n[]\n", run("join alice Xray.xray", "tab alice /xray o", "tab alice /xray on "));
    }
    
    @Test
    public void quitDropsTheRecord() throws Exception
    {
        // Off after rejoining finds no record, so quitting removed it.
        assertEquals(ON + ALREADY_OFF, run("join alice Xray.xray", "alice /xray on", "quit alice",
                "join alice Xray.xray", "alice /xray off"));
    }
    
    @Test
    public void accessNeedsPermissionAndAPlayer() throws Exception
    {
        // The console passes the permission check but is not a player, and the false result makes
        // the command print its usage.
        assertEquals("[bob] \u00a7cYou do not have permission\n[console] You must be a player!\n"
                + "[console] /xray on|off [player], /xray set <radius> or /xray help\n",
                run("join bob", "bob /xray on", "console /xray on"));
    }
    
    @Test
    public void offSkipsBlocksBeyondViewYetClearsThem() throws Exception
    {
        // After the player moves away, the old glass is still shown, yet the record is gone
        // because a second off finds none.
        assertEquals(ON + "[alice] Xray off\nalice sees {GLASS=33620} unlike the world\n" + ALREADY_OFF,
                run("join alice Xray.xray", "alice /xray on", "tp alice 500 64 0", "alice /xray off", "view alice",
                        "alice /xray off"));
    }
    
    @Test
    public void enableReadsAChangedConfig() throws Exception
    {
        // Files.writeString creates no parent folders, so mkdirs comes first, and
        // saveDefaultConfig then keeps this file.
        new File(folder.getRoot(), "plugins/Xray").mkdirs();
        Files.writeString(new File(folder.getRoot(), "plugins/Xray/config.yml").toPath(), "Max Radius: 10\n");
        assertEquals("[alice] \u00a7cThat radius of \u00a7b10\u00a7c is too large! The maximum limit is \u00a7310\n",
                run("join alice Xray.xray xray.xray.set", "alice /xray set 10"));
        assertEquals("Max Radius: 10\n", config());
    }
}

/* Stand-in for the Bukkit API: the chat colours that Xray uses */
package org.bukkit;

public enum ChatColor
{
    AQUA('b'), BLUE('9'), DARK_AQUA('3'), DARK_PURPLE('5'), GREEN('a'), RED('c');
    
    private final char code;
    
    ChatColor(char code)
    {
        this.code = code;
    }
    
    @Override
    public String toString()
    {
        return "\u00a7" + code;
    }
}

/* Stand-in for the Bukkit API: string helpers */
package org.bukkit.util;

import java.util.List;

public class StringUtil
{
    // Adds to collection each of originals that starts with token, ignoring case
    public static List<String> copyPartialMatches(String token, List<String> originals, List<String> collection)
    {
        for (String original : originals)
        {
            if (original.regionMatches(true, 0, token, 0, token.length()))
            {
                collection.add(original);
            }
        }
        return collection;
    }
}

/* Stand-in for the Bukkit API: the values of a plug-in's config.yml */
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration
{
    private final Map<String, Object> values;
    
    public FileConfiguration(Map<String, Object> values)
    {
        this.values = values == null ? Map.of() : values;
    }
    
    // 0 when the key is absent
    public int getInt(String path)
    {
        return values.get(path) instanceof Number number ? number.intValue() : 0;
    }
}

// Stand-in for the Bukkit API: a configuration read and written as YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    // empty when the file is missing or holds no section
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Bukkit logs an error for a missing file, but this stub stays silent.
            Object loaded = new Yaml().load(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            if(loaded instanceof Map) config.root = (Map<String, Object>) loaded;
        } catch (java.nio.file.NoSuchFileException e) {
            // a missing file is an empty configuration
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    protected String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(root);
    }
}

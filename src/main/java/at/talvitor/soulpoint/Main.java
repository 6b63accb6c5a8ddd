/*
 * Keeps the plugin's shared state. That state is a YAML config loaded when the class is first
 * used, plus two plain-text name lists with one player name per line: data.ppdb and
 * firstlogin.ppdb. MorningUpdateTask uses data.ppdb to mark players already handled in the current
 * morning window. MainListener uses firstlogin.ppdb to mark players who already received their
 * starting souls. Every lookup compares names without regard to case. On enable, defaults are
 * written when needed before the listener and the timer task start, because both read cfg.
 */
package at.talvitor.soulpoint;

import at.talvitor.soulpoint.listener.MainListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * The backing file for cfg; checkConfig creates it if absent and refills it with defaults when
     * "reset" is missing or true.
     */
    public static File cfg_file = new File("plugins/soulpoint", "config.yml");
    public static FileConfiguration cfg = YamlConfiguration.loadConfiguration(cfg_file);

    /**
     * Holds the names of players already rewarded in the current morning window; MorningUpdateTask
     * adds names inside the window and removes them outside it.
     */
    public static File database = new File("plugins/soulpoint", "data.ppdb");
    public static File firstLogin = new File("plugins/soulpoint", "firstlogin.ppdb");

    /**
     * Creates an empty file when it does not exist, so the readers below never start on a missing
     * file. Errors are only printed, so callers carry on and hit their own catch if the file is
     * still unreadable.
     */
    public static void checkFile(File file) {
        try {
            if(file == null) return;
            if(!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the name only if no line matches it case-insensitively, so repeated joins add at
     * most one line per name. Returns true only when a line was actually written.
     */
    public static boolean addFirstLogin(String name) {
        if(checkFirstLogin(name)) return false;

        checkFile(firstLogin);

        try {
            //true = append file
            FileWriter writer = new FileWriter(firstLogin, true);

            BufferedWriter bw = new BufferedWriter(writer);

            bw.write(name);
            bw.newLine();
            bw.close();

            writer.close();
            return true;
        } catch (Exception e) {
            System.out.println("[SoulPoint] ERRROR in > addFirstLogin");
        }

        return false;
    }

    /**
     * Scans every line and returns true if any line equals the name ignoring case. Read errors are
     * logged and reported as false, which makes the caller treat the player as new.
     */
    public static boolean checkFirstLogin(String name) {
        checkFile(firstLogin);

        try {
            boolean success = false;

            FileReader reader = new FileReader(firstLogin);
            BufferedReader br = new BufferedReader(reader);
            String read;
            while((read = br.readLine()) != null) {
                if(read.equalsIgnoreCase(name)) {
                    success = true;
                }
            }

            br.close();
            reader.close();
            return success;
        } catch (Exception e) {
            System.out.println("[SoulPoint] ERROR in > checkFirstLogin");
        }

        return false;
    }

    /**
     * Same append scheme as addFirstLogin, but for data.ppdb; a name already present, in any case,
     * gives false and is not written twice.
     */
    public static boolean addPlayer(String name) {
        if(containsPlayer(name)) return false;

        checkFile(database);

        try {
            //true = append file
            FileWriter writer = new FileWriter(database, true);

            BufferedWriter bw = new BufferedWriter(writer);

            bw.write(name);
            bw.newLine();
            bw.close();

            writer.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rewrites data.ppdb without the name by copying every non-matching line into temp.pptf and
     * then swapping files. Every case-insensitive match is dropped, not just the first.
     */
    public static boolean removePlayer(String name) {
        if(!containsPlayer(name)) return false;

        checkFile(database);

        try{
            File temp = new File("plugins/soulpoint", "temp.pptf");

            checkFile(temp);

            FileWriter writer = new FileWriter(temp);

            BufferedWriter bw = new BufferedWriter(writer);

            FileReader reader = new FileReader(database);
            BufferedReader br = new BufferedReader(reader);

            boolean success = false;

            String read;
            while((read = br.readLine()) != null) {
                if(!read.equalsIgnoreCase(name)) {
                    bw.write(read);
                    bw.newLine();
                } else {
                    success = true;
                }
            }

            br.close();
            reader.close();

            bw.close();
            writer.close();

            // Both streams are closed before this point, so the original can be deleted and temp
            // renamed over it. When nothing matched, the original is kept and temp is thrown away.
            if(success) {
                database.delete();
                temp.renameTo(database);
            } else {
                temp.delete();
            }

            return success;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Keeps reading after a match; the result is true if any line equals the name ignoring case,
     * and false on an empty file or read error.
     */
    public static boolean containsPlayer(String name) {
        checkFile(database);

        try {
            FileReader reader = new FileReader(database);
            BufferedReader br = new BufferedReader(reader);
            boolean success = false;

            String read;
            while((read = br.readLine()) != null) {
                if(read.equalsIgnoreCase(name)) {
                    success = true;
                }
            }

            br.close();
            reader.close();
            return success;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes defaults when "reset" is absent, which covers a fresh, empty config, or when it is
     * true. Returns false only if an exception escapes here, since setDefaultConfig catches its
     * own.
     */
    public boolean checkConfig() {
        checkFile(cfg_file);
        try {
            if(cfg.get("reset") == null) {
                setDefaultConfig();
            }
            if(cfg.getBoolean("reset")) {
                setDefaultConfig();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void setDefaultConfig() {
        try {
            // Storing reset=false means the next start keeps any values edited after this save.
            cfg.set("reset", false);
            cfg.set("losesouls", 2);
            cfg.set("addperday", 1);
            cfg.set("startwith", 9);
            cfg.set("dropitems", false);
            cfg.set("maximal-souls.normal", 10);
            cfg.set("maximal-souls.vip", 15);
            cfg.set("soul.name", "Souls");
            cfg.set("soul.item", "NETHER_STAR");
            cfg.set("time.min", 0);
            cfg.set("time.max", 2000);
            cfg.save(cfg_file);
        } catch (Exception e) {
            System.out.println("[SoulPoint] ERROR in > setDefaultConfig");
        }
    }

    @Override
    public void onEnable() {
        checkConfig();
        PluginManager pm = Bukkit.getServer().getPluginManager();
        pm.registerEvents(new MainListener(), this);
        MorningUpdateTask task = new MorningUpdateTask();
        // Runs the task right away and then every 50 server ticks, which is 2.5 seconds at 20
        // ticks per second.
        task.runTaskTimer(this, 0, 50);
    }

    @Override
    public void onDisable() {

    }
}

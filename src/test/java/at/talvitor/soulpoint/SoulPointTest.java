/*
 * Drives the soulpoint plug-in through StandInServer and checks what players hold afterwards. Each
 * test begins with start, which clears plugins/soulpoint, writes config.yml when one is given,
 * loads it into Main.cfg and only then enables the plug-in named in plugin.yml, so onEnable sees
 * that configuration. The tests then join players, set the time and tick, move stacks, kill and
 * respawn players, and read slots back through slot. Main's static fields are shared by all tests,
 * and start reassigns Main.cfg each time.
 */
package at.talvitor.soulpoint;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class SoulPointTest {

    // empty plugins/soulpoint, then config.yml if given, loaded and enabled as a server starts
    private StandInServer start(String config) throws Exception {
        File dir = new File("plugins/soulpoint");
        // mkdirs comes first because listFiles gives null for a missing folder, and the loop would
        // then throw.
        dir.mkdirs();
        for(File f : dir.listFiles()) {
            f.delete();
        }
        // With null no file is written, and the first test expects the plug-in to write its
        // defaults.
        if(config != null) Files.write(Main.cfg_file.toPath(), config.getBytes("UTF-8"));
        Main.cfg = YamlConfiguration.loadConfiguration(Main.cfg_file);
        return StandInServer.start();
    }

    // one run of the morning task at this time of day
    private static void run(StandInServer s, long time) {
        s.time(time);
        // Fifty ticks from the given time, so a run at 100 covers times 100 to 149.
        s.tick(50);
    }

    private static boolean cancelled(Event e) {
        Bukkit.getServer().getPluginManager().callEvent(e);
        return e.isCancelled();
    }

    private static String slot(StandInServer s, String name, int i) {
        ItemStack item = s.player(name).getInventory().getItem(i);
        return item == null ? null : item.getType() + " x" + item.getAmount() + " " + item.getItemMeta().getDisplayName();
    }

    @Test
    void startWritesDefaultsUnlessTheOwnerKeepsValues() throws Exception {
        start(null);
        String text = new String(Files.readAllBytes(Main.cfg_file.toPath()), "UTF-8");
        assertTrue(text.contains("maximal-souls:\n  normal: 10\n  vip: 15\n"), text);
        // With reset true the test expects the file on disk to be rewritten with defaults, so the
        // losesouls 5 written here reads back as 2.
        start("reset: true\nlosesouls: 5\n");
        assertEquals(2, YamlConfiguration.loadConfiguration(Main.cfg_file).getInt("losesouls"));
        start("reset: false\nlosesouls: 5\n");
        assertEquals(5, Main.cfg.getInt("losesouls"));
    }

    @Test
    void firstJoinGivesSoulsOnce() throws Exception {
        StandInServer s = start(null);
        s.join("Steve");
        assertEquals("NETHER_STAR x9 Souls", slot(s, "Steve", 0));
        s.player("Steve").getInventory().setItem(0, null);
        s.join("Steve");
        assertNull(slot(s, "Steve", 0));
        // holding souls but not recorded: only recorded
        s.join("Alex");
        // The test expects Alex's second join, with the record deleted, to keep the nine souls and
        // to add no second stack in slot 1.
        Main.firstLogin.delete();
        s.join("Alex");
        assertEquals("NETHER_STAR x9 Souls", slot(s, "Alex", 0));
        assertNull(slot(s, "Alex", 1));
        assertTrue(Main.checkFirstLogin("Alex"));
    }

    @Test
    void aSoulGrowsBackEachMorningUpToTheMaximum() throws Exception {
        StandInServer s = start(null);
        s.join("Steve");
        s.join("Alex");
        // From the 9 souls given on joining up to 10, the normal maximum in the default
        // config.yml.
        run(s, 100);
        assertEquals("NETHER_STAR x10 Souls", slot(s, "Steve", 0));
        // each player of the world, not only the first
        assertEquals("NETHER_STAR x10 Souls", slot(s, "Alex", 0));
        run(s, 3000);
        run(s, 100);
        assertEquals("NETHER_STAR x10 Souls", slot(s, "Steve", 0));
        s.player("Steve").addPermission("soulpoint.vip");
        // Two runs at 100 in a row add only one soul, 10 to 11. Only after a run at 3000 does the
        // next morning add the twelfth, which is still below the vip maximum of 15.
        run(s, 100);
        run(s, 100);
        assertEquals("NETHER_STAR x11 Souls", slot(s, "Steve", 0));
        run(s, 3000);
        run(s, 100);
        assertEquals("NETHER_STAR x12 Souls", slot(s, "Steve", 0));
    }

    @Test
    void noSoulsGetsOneUnlessTheInventoryIsFull() throws Exception {
        StandInServer s = start(null);
        s.join("Steve");
        s.player("Steve").getInventory().setItem(0, null);
        run(s, 100);
        assertEquals("NETHER_STAR x1 Souls", slot(s, "Steve", 0));
        s.player("Steve").getInventory().setItem(0, null);
        while(s.give("Steve", Material.DIRT, 1)) {
        }
        Main.removePlayer("Steve");
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // The stub's sendMessage prints to System.out, so the full-inventory message is caught
        // here, and finally restores the stream even if the run throws.
        System.setOut(new PrintStream(seen));
        try {
            run(s, 100);
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString().contains("Your Inventory is FULL"));
        assertEquals("DIRT x1 null", slot(s, "Steve", 0));
    }

    @Test
    void soulsStayWithTheirPlayer() throws Exception {
        StandInServer s = start(null);
        Player p = s.join("Steve");
        ItemStack soul = p.getInventory().getItem(0);
        for(String how : new String[] {"drop", "click", "drag", "hopper"}) {
            // The Souls stack in slot 0 is refused every way. The plain star that give puts into
            // slot 1, emptied by the previous move, leaves each time, so the material alone does
            // not block a move.
            assertFalse(s.move("Steve", 0, how), how);
            s.give("Steve", Material.NETHER_STAR, 1);
            assertTrue(s.move("Steve", 1, how), how);
        }
        assertTrue(cancelled(new PlayerPickupItemEvent(p, new Item(soul))));
        // Of the four moves only drop put a stack on the ground, so just that plain star is taken.
        assertEquals(1, s.pickup("Steve").size());
        // within the player's own inventory
        assertFalse(cancelled(new InventoryClickEvent(p.getInventory(), soul)));
        assertFalse(cancelled(new InventoryDragEvent(p.getInventory(), soul)));
    }

    // souls, five dirt in slot 1 and a helmet
    private static void dress(StandInServer s, String name, int souls) {
        s.join(name);
        if(souls == 0) s.player(name).getInventory().setItem(0, null);
        else s.player(name).getInventory().getItem(0).setAmount(souls);
        s.player(name).getInventory().setItem(1, new ItemStack(Material.DIRT, 5));
        s.wear(name, "helmet", Material.IRON_HELMET);
    }

    @Test
    void deathPaysSoulsToKeepTheInventory() throws Exception {
        StandInServer s = start(null);
        dress(s, "Steve", 9);
        dress(s, "Alex", 2);
        for(String name : new String[] {"Steve", "Alex"}) {
            assertTrue(s.die(name).isEmpty());
            s.respawn(name);
            // die empties the inventory after the death event, so the dirt and helmet seen here
            // are put back during respawn.
            assertEquals("DIRT x5 null", slot(s, name, 1));
            assertEquals(Material.IRON_HELMET, s.player(name).getInventory().getHelmet().getType());
        }
        // A kept death costs two souls: 9 becomes 7, and Alex's 2 leave slot 0 empty.
        assertEquals("NETHER_STAR x7 Souls", slot(s, "Steve", 0));
        assertNull(slot(s, "Alex", 0));
    }

    @Test
    void tooFewSoulsLoseTheItemsByDropitems() throws Exception {
        StandInServer s = start(null);
        for(int souls = 0; souls < 2; souls++) {
            for(boolean drop : new boolean[] {true, false}) {
                // This is set on the loaded Main.cfg only, and the test expects the plug-in to
                // read it when the death is handled.
                Main.cfg.set("dropitems", drop);
                String name = "P" + souls + drop;
                dress(s, name, souls);
                List<Material> dropped = new ArrayList<Material>();
                for(ItemStack item : s.die(name)) {
                    dropped.add(item.getType());
                }
                s.respawn(name);
                // Either way slots 0 and 1 end empty after respawn, including the one soul of the
                // P1 players.
                assertEquals(drop, dropped.contains(Material.DIRT), name);
                assertEquals(drop, dropped.contains(Material.IRON_HELMET), name);
                assertNull(slot(s, name, 0), name);
                assertNull(slot(s, name, 1), name);
            }
        }
    }
}

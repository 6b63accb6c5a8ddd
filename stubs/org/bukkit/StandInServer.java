// Stand-in server, not a Minecraft server: it enables the plug-in that plugin.yml names,
// keeps one world "world" with its ticks, and plays its players from typed commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    private final List<ItemStack> ground = new ArrayList<ItemStack>();
    private JavaPlugin plugin;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        // This is always the one world, while a Bukkit server may list several.
        return Collections.singletonList(world);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    // becomes Bukkit's server and enables the main class of plugin.yml
    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml");
        String main = (String) ((Map<?, ?>) new Yaml().load(in)).get("main");
        in.close();
        server.plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        server.plugin.onEnable();
        return server;
    }

    public Player player(String name) {
        for(Player p : world.getPlayers()) {
            if(p.getName().equals(name)) return p;
        }
        throw new IllegalArgumentException("no player " + name);
    }

    // a new name is a new player with an empty inventory
    public Player join(String name) {
        Player p;
        try {
            p = player(name);
        } catch (IllegalArgumentException e) {
            p = new Player(name);
            world.getPlayers().add(p);
        }
        // The join event fires on every call, even for a player already in the world with no quit
        // in between, whereas on a Bukkit server a player joins again only after leaving.
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    // false when the inventory is full
    public boolean give(String name, Material material, int amount) {
        PlayerInventory inv = player(name).getInventory();
        if(inv.firstEmpty() == -1) return false;
        inv.setItem(inv.firstEmpty(), new ItemStack(material, amount));
        return true;
    }

    public void wear(String name, String part, Material material) {
        PlayerInventory inv = player(name).getInventory();
        ItemStack piece = new ItemStack(material, 1);
        if(part.equals("helmet")) inv.setHelmet(piece);
        else if(part.equals("chestplate")) inv.setChestplate(piece);
        else if(part.equals("leggings")) inv.setLeggings(piece);
        else if(part.equals("boots")) inv.setBoots(piece);
        else throw new IllegalArgumentException("no armour part " + part);
    }

    public void time(long ticks) {
        world.setTime(ticks);
    }

    // each tick the due tasks run, then the world's time goes on
    public void tick(int count) {
        for(int i = 0; i < count; i++) {
            scheduler.tick();
            world.setTime(world.getTime() + 1);
        }
    }

    // drop, click or drag into a chest, or hopper from a chest: true when the stack left the slot
    public boolean move(String name, int slot, String how) {
        Player p = player(name);
        ItemStack stack = p.getInventory().getItem(slot);
        if(stack == null) throw new IllegalArgumentException("slot " + slot + " is empty");
        Inventory chest = new Inventory(InventoryType.CHEST);
        Event e = how.equals("drop") ? new PlayerDropItemEvent(p, new Item(stack))
                : how.equals("click") ? new InventoryClickEvent(chest, stack)
                : how.equals("drag") ? new InventoryDragEvent(chest, stack)
                : new InventoryMoveItemEvent(chest, stack, new Inventory(InventoryType.HOPPER));
        pluginManager.callEvent(e);
        if(e.isCancelled()) return false;
        // Click, drag and hopper only empty the slot here, and nothing lands in the chest, which
        // is a fresh empty Inventory, as it would on a server.
        p.getInventory().setItem(slot, null);
        if(how.equals("drop")) ground.add(stack);
        return true;
    }

    // the stacks on the ground that the player took
    public List<ItemStack> pickup(String name) {
        Player p = player(name);
        List<ItemStack> taken = new ArrayList<ItemStack>();
        for(ItemStack stack : ground) {
            if(p.getInventory().firstEmpty() == -1) break;
            PlayerPickupItemEvent e = new PlayerPickupItemEvent(p, new Item(stack));
            pluginManager.callEvent(e);
            if(e.isCancelled()) continue;
            p.getInventory().setItem(p.getInventory().firstEmpty(), stack);
            taken.add(stack);
        }
        ground.removeAll(taken);
        return taken;
    }

    // the drops are every stack and the armour; what is left in them lies on the ground
    public List<ItemStack> die(String name) {
        Player p = player(name);
        PlayerInventory inv = p.getInventory();
        List<ItemStack> drops = new ArrayList<ItemStack>();
        for(int i = 0; i < inv.getSize(); i++) {
            drops.add(inv.getItem(i));
        }
        Collections.addAll(drops, inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots());
        drops.removeAll(Collections.singleton(null));
        pluginManager.callEvent(new PlayerDeathEvent(p, drops));
        // The inventory is emptied whatever the handlers did, since this death event has no
        // keep-inventory setting, unlike Bukkit's.
        for(int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, null);
        }
        inv.setHelmet(null);
        inv.setChestplate(null);
        inv.setLeggings(null);
        inv.setBoots(null);
        ground.addAll(drops);
        return drops;
    }

    public void respawn(String name) {
        pluginManager.callEvent(new PlayerRespawnEvent(player(name)));
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while((line = in.readLine()) != null) {
            if(line.trim().isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                System.out.println(server.command(line.trim().split("\\s+")));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("usage: join|inv|pickup|die|respawn NAME, give NAME MATERIAL AMOUNT, wear NAME"
                        + " helmet|chestplate|leggings|boots MATERIAL, perm NAME NODE, time TICKS, tick COUNT,"
                        + " drop|click|drag|hopper NAME SLOT (" + e.getMessage() + ")");
            }
        }
        server.plugin.onDisable();
    }

    // the typed front: one command, and what happened
    private String command(String[] w) {
        String c = w[0];
        if(c.equals("join")) {
            join(w[1]);
        } else if(c.equals("give")) {
            if(!give(w[1], Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3]))) return "inventory full";
        } else if(c.equals("wear")) {
            wear(w[1], w[2], Material.valueOf(w[3].toUpperCase()));
        } else if(c.equals("perm")) {
            player(w[1]).addPermission(w[2]);
        } else if(c.equals("inv")) {
            PlayerInventory inv = player(w[1]).getInventory();
            String text = "";
            for(int i = 0; i < inv.getSize(); i++) {
                if(inv.getItem(i) != null) text += "slot " + i + ": " + describe(inv.getItem(i)) + "\n";
            }
            return text + "armour: " + describe(inv.getHelmet()) + ", " + describe(inv.getChestplate())
                    + ", " + describe(inv.getLeggings()) + ", " + describe(inv.getBoots());
        } else if(c.equals("time") || c.equals("tick")) {
            if(c.equals("time")) time(Long.parseLong(w[1]));
            else tick(Integer.parseInt(w[1]));
            return "time is " + world.getTime();
        } else if(c.matches("drop|click|drag|hopper")) {
            return move(w[1], Integer.parseInt(w[2]), c) ? (c.equals("drop") ? "dropped" : "moved") : "cancelled";
        } else if(c.equals("pickup")) {
            return "picked up: " + describe(pickup(w[1])) + "; on the ground: " + describe(ground);
        } else if(c.equals("die")) {
            return "drops: " + describe(die(w[1]));
        } else if(c.equals("respawn")) {
            respawn(w[1]);
        } else {
            throw new IllegalArgumentException("unknown command " + c);
        }
        return "ok";
    }

    private static String describe(ItemStack s) {
        if(s == null) return "-";
        String name = s.getItemMeta().getDisplayName();
        return s.getType() + " x" + s.getAmount() + (name == null ? "" : " \"" + name + "\"");
    }

    private static String describe(List<ItemStack> stacks) {
        String text = "";
        for(ItemStack s : stacks) {
            text += (text.isEmpty() ? "" : ", ") + describe(s);
        }
        return text.isEmpty() ? "none" : text;
    }
}

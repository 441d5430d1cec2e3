// Stand-in of the host server: loads a plugin as a real one would, and plays its players from console lines.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.*;
import org.bukkit.scheduler.BukkitRunnable;

public class StandInServer implements Server, ConsoleCommandSender, PluginManager {
	private final File root;
	private final PrintStream out;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
	private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<Map.Entry<Method, Listener>>();
	public final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	private long tick;

	public StandInServer(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
	}

	/** Loads the plugin jar given, then reads console lines until "stop" or the end of input. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), System.out);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.console(line);
			} catch (Exception e) {
				System.out.println("? " + e);
			}
		}
	}

	/** Loads a plugin jar or classes folder as a real server does. */
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		YamlConfiguration yml = new YamlConfiguration();
		yml.load(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.getString("main")).newInstance();
		plugin.init(new File(root, "plugins/" + yml.getString("name")), new PluginDescriptionFile(yml));
		Object names = yml.get("commands");
		if (names instanceof Map) {
			for (Object name : ((Map<?, ?>) names).keySet()) {
				commands.put(name.toString(), new PluginCommand(yml.getString("commands." + name + ".usage")));
			}
		}
		plugin.onEnable();
	}

	/** One console line: see the README. */
	public void console(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if (words[0].equals("wait")) {
			for (long ticks = Long.parseLong(words[1]); ticks > 0; ticks--) {
				tick++;
				for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
					if (!task.runWhenDue(tick)) {
						tasks.remove(task);
					}
				}
			}
			return;
		}
		if (!Arrays.asList("join", "quit", "chat", "click", "drag", "close", "move", "login", "look").contains(words[0])) {
			dispatchCommand(this, line.trim());
			return;
		}
		StandInPlayer player = (StandInPlayer) getOfflinePlayer(words[1]);
		if (words[0].equals("join")) {
			// a new entity at each join, as on a real server, with the effects and place of the last one
			StandInPlayer joined = new StandInPlayer(player.name);
			joined.effects.putAll(player.effects);
			joined.location = player.location;
			players.put(player.name, joined);
			// Every join gets port 50000, at the address given or else at loopback.
			joined.address = new InetSocketAddress(InetAddress.getByName(words.length > 2 ? words[2] : "127.0.0.1"), 50000);
			joined.online = true;
			out.println(player.name + " joined");
			fire(new PlayerJoinEvent(joined));
		} else if (!player.online) {
			out.println(player.name + " is not online");
		} else if (words[0].equals("quit")) {
			quit(player);
		} else if (words[0].equals("chat")) {
			// Unlike on a real server, the event carries no text and can't be cancelled, and every
			// chat line runs as a command without its first character.
			fire(new PlayerCommandPreprocessEvent(player));
			if (player.online) {
				dispatchCommand(player, line.trim().split(" +", 3)[2].substring(1));
			}
		} else if (words[0].equals("close")) {
			player.closeInventory();
		} else if (words[0].equals("move")) {
			Location from = player.location;
			// The place changes before the event fires and the move can't be cancelled, so a
			// handler can only teleport the player back.
			player.location = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			fire(new PlayerMoveEvent(player, from, player.location));
		} else if (words[0].equals("login")) {
			player.loggedIn = true;
		} else if (words[0].equals("look")) {
			out.println(player.name + " at " + player.location + ", effects " + player.effects.keySet() + ", inventory " + (player.open == null ? "none" : player.open.getTitle()));
		} else if (player.open == null) {
			out.println(player.name + " has no inventory open");
		} else {
			InventoryInteractEvent event = words[0].equals("drag") ? new InventoryDragEvent(player.open, player)
					: new InventoryClickEvent(player.open, player, Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right") ? ClickType.RIGHT : ClickType.LEFT);
			fire(event);
			out.println(words[0] + (event.isCancelled() ? " cancelled" : " allowed"));
		}
	}

	private void quit(StandInPlayer player) {
		fire(new PlayerQuitEvent(player));
		player.online = false;
		out.println(player.name + " left");
	}

	/** Calls each handler whose parameter takes the event, by priority. */
	public void fire(Object event) {
		for (Map.Entry<Method, Listener> handler : handlers) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (Exception e) {
					e.printStackTrace(out);
				}
			}
		}
	}

	public long schedule(BukkitRunnable task, long delay) {
		tasks.add(task);
		return tick + Math.max(1, delay);
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	/**
	 * Matches exact names only, where Bukkit.getPlayer also matches the start of a name.
	 */
	public Player getPlayer(String name) {
		StandInPlayer player = players.get(name);
		return player != null && player.online ? player : null;
	}

	/** The player of that name; the UUID comes from the name alone, as on an offline-mode server. */
	public OfflinePlayer getOfflinePlayer(String name) {
		StandInPlayer player = players.get(name);
		if (player == null) {
			players.put(name, player = new StandInPlayer(name));
		}
		return player;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new AbstractMap.SimpleEntry<Method, Listener>(method, listener));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
	}

	/** The built-in "kick <player> <reason>", else a plugin's command. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		// Command names must match exactly, with no aliases or lower-casing as on a real server.
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0]);
		if (words[0].equals("kick") && words.length > 1) {
			Player player = getPlayer(words[1]);
			if (player == null) {
				sender.sendMessage(words[1] + " is not online");
				return false;
			}
			player.kickPlayer(String.join(" ", Arrays.asList(words).subList(2, words.length)));
			return true;
		}
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public static class StandInInventory implements Inventory {
		private final ItemStack[] items;
		private final String title;

		public StandInInventory(int size, String title) {
			items = new ItemStack[size];
			this.title = title;
		}

		public void setItem(int index, ItemStack item) {
			items[index] = item;
		}

		public String getTitle() {
			return title;
		}

		public String toString() {
			StringBuilder text = new StringBuilder(title + " (" + items.length + " slots)");
			for (int slot = 0; slot < items.length; slot++) {
				if (items[slot] != null) {
					text.append("\n  ").append(slot).append(": ").append(items[slot]);
				}
			}
			return text.toString();
		}
	}

	public class StandInPlayer implements Player {
		private final String name;
		private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
		private InetSocketAddress address;
		private Location location = new Location(0, 64, 0);
		private Inventory open;
		private boolean online, loggedIn;

		StandInPlayer(String name) {
			this.name = name;
		}

		/** The AuthMe stand-in's answer. */
		public boolean isLoggedIn() {
			return loggedIn && online;
		}

		public String getName() {
			return name;
		}

		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		/**
		 * Any inventory already open is replaced without the close event a real server fires, and
		 * null is returned instead of a view.
		 */
		public InventoryView openInventory(Inventory inventory) {
			open = inventory;
			out.println(name + " sees " + inventory);
			return null;
		}

		public void closeInventory() {
			Inventory closed = open;
			open = null;
			if (closed != null) {
				fire(new InventoryCloseEvent(closed, this));
			}
		}

		/**
		 * Effects never wear off here.
		 */
		public Collection<PotionEffect> getActivePotionEffects() {
			return new ArrayList<PotionEffect>(effects.values());
		}

		public boolean addPotionEffect(PotionEffect effect) {
			effects.put(effect.getType(), effect);
			return true;
		}

		public void removePotionEffect(PotionEffectType type) {
			effects.remove(type);
		}

		public InetSocketAddress getAddress() {
			return address;
		}

		public boolean teleport(Location location) {
			this.location = location;
			return true;
		}

		/**
		 * Only the quit event fires here, where a real server fires a kick event first.
		 */
		public void kickPlayer(String message) {
			out.println(name + " was kicked: " + message);
			quit(this);
		}
	}
}

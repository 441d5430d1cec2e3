/*
 * Holds a player whose ProtectorUtils.checkPinJoin result is non-null at a chest keypad until the
 * right digits are entered. On join such a player goes into openInv and, unless an unexpired
 * session from the same IP exists, a task blinds them and opens the keypad once, noting the name
 * in closeInv. Left clicks build the digit list in pin, CLEAR empties it and ENTER compares the
 * joined digits with the stored PIN, releasing or kicking the player. While a pin entry exists,
 * moves are undone and commands kick; closing reopens the keypad while closeInv holds the name,
 * and quitting clears all three.
 */
package tallanor.pin.protect;

import fr.xephi.authme.api.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class ProtectorListener implements Listener {
	
	/**
	 * Digits typed so far, keyed by UUID string. openPinProtect creates an entry only when absent,
	 * so a reopened keypad keeps earlier digits. A present key is what makes onMove and onCommand
	 * act.
	 */
	private Map<String, List<String>> pin = new HashMap<String, List<String>>();
	/**
	 * Players still due to enter the PIN; the join task cancels itself once the player is no
	 * longer here.
	 */
	private Set<Player> openInv = new HashSet<Player>();
	/**
	 * Names whose keypad the join task has opened. While a name is present the task won't open the
	 * keypad again and onClose reopens it; ENTER removes the name before comparing.
	 */
	private Set<String> closeInv = new HashSet<String>();
	
	/**
	 * Builds a fresh 54-slot keypad titled from Protect.Inventory-name and shows it; the same
	 * builder serves the first open and every reopen.
	 */
	@SuppressWarnings("deprecation")
	private void openPinProtect(Player player) {
		Inventory inv = Bukkit.createInventory(player, 54, color(Main.getInstance().getConfig().getString("Protect.Inventory-name")));
		if(!pin.containsKey(player.getUniqueId().toString())) {
			pin.put(player.getUniqueId().toString(), new ArrayList<String>());	
		}
	
		// Slot equals 9 times row plus column: digit n sits at row 1+(n-1)/3 and column 3+(n-1)%3,
		// so 5 lands in 9*2+4 = 22. These slots must agree with the raw-slot checks in
		// onInventoryClick.
		inv.setItem(12, new ItemBuilder(Material.STAINED_GLASS_PANE, 1).durability((short) 5).displayname("§c§l1").build());
		inv.setItem(13, new ItemBuilder(Material.STAINED_GLASS_PANE, 2).durability((short) 5).displayname("§c§l2").build());
		inv.setItem(14, new ItemBuilder(Material.STAINED_GLASS_PANE, 3).durability((short) 5).displayname("§c§l3").build());
        inv.setItem(21, new ItemBuilder(Material.STAINED_GLASS_PANE, 4).durability((short) 5).displayname("§c§l4").build());
        inv.setItem(22, new ItemBuilder(Material.STAINED_GLASS_PANE, 5).durability((short) 5).displayname("§c§l5").build());
        inv.setItem(23, new ItemBuilder(Material.STAINED_GLASS_PANE, 6).durability((short) 5).displayname("§c§l6").build());
        inv.setItem(30, new ItemBuilder(Material.STAINED_GLASS_PANE, 7).durability((short) 5).displayname("§c§l7").build());
        inv.setItem(31, new ItemBuilder(Material.STAINED_GLASS_PANE, 8).durability((short) 5).displayname("§c§l8").build());
        inv.setItem(32, new ItemBuilder(Material.STAINED_GLASS_PANE, 9).durability((short) 5).displayname("§c§l9").build());
        
		inv.setItem(39, new ItemBuilder(Material.STAINED_GLASS_PANE).durability((short) 14).displayname("§c§lCLEAR").build());
        inv.setItem(41, new ItemBuilder(Material.STAINED_GLASS_PANE).durability((short) 3).displayname("§a§lENTER").build());        
		player.openInventory(inv);
	}
	
	public static String color(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	/**
	 * Matches any inventory whose title contains the translated keypad name. Raw slots 0 to 53
	 * belong to the keypad itself, so clicks in the player's own inventory below never hit a key,
	 * and every click here ends cancelled.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onInventoryClick(InventoryClickEvent event){
		if (event.getInventory().getTitle().contains(color(Main.getInstance().getConfig().getString("Protect.Inventory-name")))) {
			final Player player = (Player) event.getWhoClicked();
			if(!openInv.contains(player)) {
				openInv.add(player);	
			}
			if (event.getClick().isLeftClick()) {
				if (event.getRawSlot() == 12) {
					event.setCancelled(true);	
					 // Relies on openPinProtect having created the list; pressing 1, 2, 3 builds
					 // [1, 2, 3].
					 pin.get(player.getUniqueId().toString()).add(String.valueOf(1));
				}
				if (event.getRawSlot() == 13) {
					event.setCancelled(true);	
					 pin.get(player.getUniqueId().toString()).add(String.valueOf(2));
				}
				if (event.getRawSlot() == 14) {
					event.setCancelled(true);	
					pin.get(player.getUniqueId().toString()).add(String.valueOf(3));
				}
				if (event.getRawSlot() == 21) {
					event.setCancelled(true);	
					pin.get(player.getUniqueId().toString()).add(String.valueOf(4));
				}
				if (event.getRawSlot() == 22) {
					event.setCancelled(true);	
					pin.get(player.getUniqueId().toString()).add(String.valueOf(5));
				}
				if (event.getRawSlot() == 23) {
					event.setCancelled(true);	
					pin.get(player.getUniqueId().toString()).add(String.valueOf(6));
				}
				if (event.getRawSlot() == 30) {
					event.setCancelled(true);	
					pin.get(player.getUniqueId().toString()).add(String.valueOf(7));
				}
				if (event.getRawSlot() == 31) {
					event.setCancelled(true);	
					pin.get(player.getUniqueId().toString()).add(String.valueOf(8));
				}
				if (event.getRawSlot() == 32) {
					event.setCancelled(true);	
					pin.get(player.getUniqueId().toString()).add(String.valueOf(9));
				}
				if (event.getRawSlot() == 39) {
					event.setCancelled(true);	
					// Clearing empties the list but keeps the key, so movement and commands stay
					// blocked.
					pin.get(player.getUniqueId().toString()).clear();
				}			
				if (event.getRawSlot() == 41) {
				        // The check runs 5 ticks later and first confirms the entry still exists,
				        // since a command or quit in between removes it.
				        new BukkitRunnable() {         
				    		public void run() {	
				    		   if(!pin.containsKey(player.getUniqueId().toString())) {
				    			   return;
				    		   }
				    		   // List.toString gives "[1, 2, 3]"; stripping brackets, commas and
				    		   // spaces leaves "123", and an empty list leaves an empty string.
				    		   String pinCode = pin.get(player.getUniqueId().toString()).toString().replace("[", "").replace("]", "").replace(",", "").replace(" ", "");
				    		   // Removed before the close below so that onClose does not reopen
				    		   // the keypad on success.
				    		   closeInv.remove(player.getName());
				    		   if(ProtectorUtils.checkPinEnter(player).equals(pinCode)) {
				    			   pin.remove(player.getUniqueId().toString());
				    			   player.closeInventory();
				    			   openInv.remove(player);
				    			   if(Main.getInstance().getConfig().getBoolean("Protect.Session.enable")) {
				    				   long session = ProtectorUtils.checkSession(player);
				    				   // A new session is written only when the stored one has
				    				   // expired, so a live session is not extended; a
				    				   // Protect.Session.time of 30 passes 1800 to setSession.
				    				   if (System.currentTimeMillis() >= session) {
				    					   ProtectorUtils.setSession(player, getDelayTime(player) * 60, event);
				    					   ProtectorUtils.setIP(player);
				    				   }
				    			   }
				    			   player.sendMessage(ProtectorUtils.config("pinAccept"));
				    			   player.sendMessage("§8(§a§lPin Protector plugin coded by §c§lsampledev§a!§8)");
				    			   player.removePotionEffect(PotionEffectType.BLINDNESS);	
				    			   event.setCancelled(true);	
				    		   }
				    		   else {
				    			   // A mismatch kicks through the console's kick command, with
				    			   // <pin> in the pinKick message replaced by the typed digits,
				    			   // their brackets and separators stripped.
				    			   Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "kick " + player.getName() + " " + ProtectorUtils.config("pinKick").replace("<pin>", pin.get(player.getUniqueId().toString()).toString().replace("[", "§f").replace("]", "").replaceAll(", ", "")));		
				    			   pin.remove(player.getUniqueId().toString());
				    			   event.setCancelled(true);	
				    		   }
				    		}
					    }.runTaskLater(Main.getInstance(), 5);				
				}
				event.setCancelled(true);		
			}	
			event.setCancelled(true);		
		}	
	}
	
	/**
	 * Also cancels clicks in any inventory whose title starts with the configured name as written,
	 * before colour translation; onDrag and onInteract apply the same test to drags and other
	 * interactions.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent event) {
        if (event.getInventory().getTitle().startsWith(Main.getInstance().getConfig().getString("Protect.Inventory-name"))) {
            event.setCancelled(true);
        }				
	}
	
	@EventHandler
	public void onDrag(InventoryDragEvent event) {
        if (event.getInventory().getTitle().startsWith(Main.getInstance().getConfig().getString("Protect.Inventory-name"))) {
            event.setCancelled(true);
        }				
	}
	
	@EventHandler
	public void onInteract(InventoryInteractEvent event) {
        if (event.getInventory().getTitle().startsWith(Main.getInstance().getConfig().getString("Protect.Inventory-name"))) {
            event.setCancelled(true);
        }				
	}
	
	/**
	 * Clears every active potion effect first, which also drops a blindness left from a visit that
	 * ended before the PIN was entered.
	 */
	@EventHandler
	public void onJoin(final PlayerJoinEvent event) {
		for (PotionEffect potion : event.getPlayer().getActivePotionEffects()){
		     event.getPlayer().removePotionEffect(potion.getType());
		}
		if(ProtectorUtils.checkPinJoin(event.getPlayer()) != null) {
			if(!openInv.contains(event.getPlayer())) {
				openInv.add(event.getPlayer());	
			}
			if(Main.getInstance().getConfig().getBoolean("Protect.Session.enable")) {
				long session = ProtectorUtils.checkSession(event.getPlayer());
				// The keypad is skipped only when the session timestamp lies ahead and the current
				// IP equals the stored one; the remaining time is worded, so 90000 ms becomes 1
				// minute 30 seconds.
				if (System.currentTimeMillis() < session && ProtectorUtils.checkIP(event.getPlayer()).equals(ProtectorUtils.checkIPYml(event.getPlayer()))) {
					event.getPlayer().sendMessage(ProtectorUtils.config("pinSession").replace("<time>", DurationFormatUtils.formatDurationWords((session - System.currentTimeMillis()), true, true)));
					event.getPlayer().sendMessage("§8(§a§lPin Protector plugin coded by §c§lsampledev§a!§8)");
					return;
				}
			}		
			// Polls every 5 ticks from the join tick, opens the keypad once under the closeInv
			// guard, and cancels after the player leaves openInv. With Protect.AuthMe on, it waits
			// for API.isAuthenticated before opening.
			new BukkitRunnable() {         
			      public void run() {
			    		if(Main.getInstance().getConfig().getBoolean("Protect.AuthMe")) {
			    			if(API.isAuthenticated(event.getPlayer()) || !openInv.contains(event.getPlayer())) {
					    		if(openInv.contains(event.getPlayer())) {
						    		if(!closeInv.contains(event.getPlayer().getName())) {
								        event.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, Integer.MAX_VALUE, 3));
								        openPinProtect(event.getPlayer());		
								        closeInv.add(event.getPlayer().getName());
						    		}
						    	}
						    	else {
						    		cancel();
						    	}
			    			}
				    	}
				    	else {
				    		if(openInv.contains(event.getPlayer())) {
					    		if(!closeInv.contains(event.getPlayer().getName())) {
							        event.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, Integer.MAX_VALUE, 3));
							        openPinProtect(event.getPlayer());		
							        closeInv.add(event.getPlayer().getName());
					    		}
					    	}
					    	else {
					    		cancel();
					    	}				    		
				    	}
			      }
			}.runTaskTimer(Main.getInstance(), 0, 5);				
		}
	}
		
	/**
	 * Fires only on an exact title match; while closeInv holds the name, the keypad reopens 5
	 * ticks later, after the close has finished, with the typed digits kept in pin.
	 */
	@EventHandler
	public void onClose(InventoryCloseEvent event) {
		if (event.getInventory().getTitle().equals(color(Main.getInstance().getConfig().getString("Protect.Inventory-name")))) {
			final Player player = (Player) event.getPlayer();
	    	if(closeInv.contains(player.getName())) {
		        new BukkitRunnable() {         
		            public void run() {
		            	openPinProtect(player);
		            }
		        }.runTaskLater(Main.getInstance(), 5);	    		
	    	}
		}				
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		// While a pin entry exists, every move event teleports the player back to where it
		// started.
		if (pin.containsKey(event.getPlayer().getUniqueId().toString())) {
			if (event.getFrom() != event.getTo()) {
				event.getPlayer().teleport(event.getFrom());
			}
		}
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event) {
		// Any command typed while a pin entry exists kicks with the pinKick message and drops the
		// typed digits.
		if (pin.containsKey(event.getPlayer().getUniqueId().toString())) {
			event.getPlayer().kickPlayer(ProtectorUtils.config("pinKick"));
			pin.remove(event.getPlayer().getUniqueId().toString());
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// Clears all three collections so a rejoin starts fresh; leaving openInv also lets the
		// join task cancel on its next run.
		if (pin.containsKey(event.getPlayer().getUniqueId().toString())) {
			pin.remove(event.getPlayer().getUniqueId().toString());
		}
		if(closeInv.contains(event.getPlayer().getName())) {
			closeInv.remove(event.getPlayer().getName());
		}
		if(openInv.contains(event.getPlayer())) {
			openInv.remove(event.getPlayer());
		}
	}
	
	/**
	 * Reads Protect.Session.time, which Bukkit returns as 0 when the key is missing.
	 */
	public long getDelayTime(Player player) {
		return Main.getInstance().getConfig().getInt("Protect.Session.time");
	}
		
}

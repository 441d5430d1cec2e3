// Stand-in of the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryInteractEvent extends InventoryEvent {
	private boolean cancelled;

	public InventoryInteractEvent(Inventory inventory, HumanEntity player) {
		super(inventory, player);
	}

	public HumanEntity getWhoClicked() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}

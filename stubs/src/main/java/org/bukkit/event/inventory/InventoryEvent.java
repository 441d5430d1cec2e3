// Stand-in of the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryEvent {
	private final Inventory inventory;
	protected final HumanEntity player;

	public InventoryEvent(Inventory inventory, HumanEntity player) {
		this.inventory = inventory;
		this.player = player;
	}

	/**
	 * Returns the stored inventory, while Bukkit returns the top inventory of the event's view.
	 */
	public Inventory getInventory() {
		return inventory;
	}
}

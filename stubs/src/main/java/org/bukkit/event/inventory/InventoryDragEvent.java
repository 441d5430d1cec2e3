// Stand-in of the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryDragEvent extends InventoryInteractEvent {
	public InventoryDragEvent(Inventory inventory, HumanEntity player) {
		super(inventory, player);
	}
}

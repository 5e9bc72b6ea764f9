package com.draviria.animaltown.ui.common;

/**
 * Owner of a GameScrollPane: fills the pane's items table. The argument is whatever the owner
 * keys its tables by (the table itself, a category id, ...).
 */
public interface ScrollTable {
	public void initializeItemsTable(Object obj);
}

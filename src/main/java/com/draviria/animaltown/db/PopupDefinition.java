package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Row of "popup_definitions": title, text and announcer art of a sale or feature popup, keyed by
 * the popup's name.
 */
@DatabaseTable(tableName = "popup_definitions")
public class PopupDefinition extends BaseDaoEnabled<PopupDefinition, String> {

	@DatabaseField(columnName = "popup_definition_id", id = true)
	public String id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String description;
	@DatabaseField(columnName = "announcer_image")
	public String announcerImage;

	public PopupDefinition() {
	}

	/**
	 * Null when no popup has this name.
	 */
	public static PopupDefinition queryByName(String name) {
		return AssetHelper.getInstance(PopupDefinition.class, name);
	}
}

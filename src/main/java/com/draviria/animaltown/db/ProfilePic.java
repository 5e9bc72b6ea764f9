/*
 * Maps a profile_pics row, keyed by a string id, to UI values: an image path under ui/social built
 * from the name, and a background picked by gender.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;

@DatabaseTable(tableName = "profile_pics")
public class ProfilePic extends BaseDaoEnabled<ProfilePic, String> {

	@DatabaseField(columnName = "profile_pic_id", id = true)
	public String id;

	@DatabaseField
	public String gender;

	@DatabaseField
	public String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public UiAsset getAsset() {
		// Returns the same asset whatever the row holds.
		return UiAsset.PROFILE_PIC_WALLY;
	}

	public String getImagePath() {
		return "ui/social/" + name + ".png";
	}
	
	public UiAsset getBackgroundAsset() {
		// "m" selects the male background and any other value the female one; a null gender throws
		// NullPointerException.
		return gender.equals("m") ? UiAsset.PROFILE_PIC_BACKGROUND_M : UiAsset.PROFILE_PIC_BACKGROUND_F;
	}
	
}

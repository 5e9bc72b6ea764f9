/*
 * Maps a sprite_animations row describing one animation for a citizen, helper or asset, and
 * derives the text file the sprite loads from. The static getters fetch rows through AssetHelper
 * and fill the non-persisted spritePath before returning them, so getSpritePath and SpriteAsset
 * lookups depend on that step. Asset paths also carry a high-resolution folder suffix and a level
 * suffix, while helper and citizen paths use a folder per id. equals and hashCode rest on the id
 * alone.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.List;

@DatabaseTable(tableName = "sprite_animations")
public class SpriteAnimation extends BaseDaoEnabled<SpriteAnimation, Integer> implements Cloneable {

	public static final String TYPE_COLUMN = "type";
	public static final String TARGET_COLUMN = "target";
	public static final String ACTIVITY_COLUMN = "activity";

	public enum SpriteAnimationType {
		CITIZEN, HELPER, ASSET,
	}
	
	@DatabaseField(columnName = "sprite_animation_id", id = true)
	public int id;

	@DatabaseField
	private String type;

	@DatabaseField
	private String target;

	@DatabaseField
	private String name;

	@DatabaseField
	private String activity;

	@DatabaseField
	private boolean continuous = true;
	
	@DatabaseField(columnName = "level_dependent")
	private int levelDependent = 1;

	@DatabaseField
	public int fps;

	/**
	 * Not a database column, so it stays null on rows read straight from a DAO until a getter
	 * below sets it.
	 */
	public String spritePath;
	
	public static final String CITIZEN_UNLOCK = "citizen_unlock";
	
	public boolean isCitizenUnlock() {
		// Goes through getActivity, so a blank activity counts as none.
		return getActivity() != null && getActivity().equals(CITIZEN_UNLOCK);
	}

	public static List<SpriteAnimation> getAnimations(Asset asset, int level) {
		if ( asset.id.contains("mpt_lost_cargo") ) {
			System.out.println("");
		}
		String hdAppendage = "";
		// Both resolution flags must be on for the "_highres" folder.
		if (Config.HIGH_RESOLUTION && Config.FLUIDSTAGE_HIGH_RESOLUTION) {
			hdAppendage = "_highres";   
		}
		List<SpriteAnimation> spriteAnimations = AssetHelper.getSpriteAnimations(
				SpriteAnimationType.ASSET, asset.id);
		// Sets the path on each returned object in place rather than on copies.
		for (SpriteAnimation spriteAnimation : spriteAnimations) {
			
			String levelSuffix = spriteAnimation.getLevelSuffix(level);
			// Example: category "decor", no HD, asset "tree", activity "sway", level 3, level
			// dependent gives "decor/anim_tree_sway_3.txt"; with no activity at level 1 it gives
			// "decor/anim_tree.txt".
			spriteAnimation.spritePath = 
					asset.getAssetCategory().id + hdAppendage + "/anim_" + asset.id + 
					(spriteAnimation.getActivity() == null ? "" : "_" + spriteAnimation.getActivity()) +
					levelSuffix +
					".txt";
			
		}
		return spriteAnimations;
	}

	public String getActivity() {
		// Turns empty or whitespace-only text into null, so callers test for null only.
		return  activity == null || activity.trim().equals("") ? null : activity;
	}

	public String getName() {
		return name;
	}

	public static SpriteAnimation getAnimation(Helper helper, ActionActor.ActionType activity) {
		SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimationType.HELPER,
				helper.id, activity.getName());
		// An unknown helper and activity pair returns null with no path set.
		if (spriteAnimation != null)
			spriteAnimation.spritePath = Config.HELPER_FOLDER + "/" + helper.id + "/"
					+ spriteAnimation.getActivity() + ".txt";
		return spriteAnimation;
	}

	public static SpriteAnimation getAnimation(Citizen citizen, ActionActor.ActionType activity) {
		SpriteAnimation spriteAnimation = AssetHelper.getSpriteAnimation(
				SpriteAnimationType.CITIZEN, citizen.id, activity.getName());
		if (spriteAnimation != null)
			spriteAnimation.spritePath = Config.CITIZEN_FOLDER + "/" + citizen.id + "/"
					+ spriteAnimation.getActivity() + ".txt";
		return spriteAnimation;
	}

	public SpriteAsset getAsset(boolean checkTransparent) {
		return SpriteAsset.get(this, checkTransparent);
	}
	
	public SpriteAsset getAsset(int tilesX, int tilesY, boolean checkTransparent) {
		return SpriteAsset.get(this, tilesX, tilesY, checkTransparent);
	}
	
	public SpriteAnimationType getType() {
		// Uppercases the stored text to match the enum; a value outside CITIZEN, HELPER and ASSET
		// makes valueOf throw IllegalArgumentException.
		return SpriteAnimationType.valueOf(Utility.toUpperCase(type));
	}

	public String getSpritePath() {
		return spritePath;
	}

	@Override
	public int hashCode() {
		// Hashes only the id, consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof, so a subclass instance with the same id also compares equal.
		if (!(obj instanceof SpriteAnimation))
			return false;
		SpriteAnimation other = (SpriteAnimation) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public boolean isContinuous() {
		return continuous;
	}

	public String getTarget() {
		return target;
	}

	private String getLevelSuffix(int level) {
		String levelSuffix = "";
		// Level 1 or below gets no suffix, so the level-one file carries no "_1", and a
		// levelDependent other than 1 never adds one.
		if (levelDependent == 1 && level > 1) {
				levelSuffix = levelSuffix + "_" + level;
		}
		return levelSuffix;
	}

	@Override
	public SpriteAnimation clone() {
		// Builds a fresh instance field by field rather than calling super.clone, so the computed
		// spritePath is carried over too.
		SpriteAnimation newClone = new SpriteAnimation();
		
		newClone.id = this.id;
		if ( this.type != null ) {
			newClone.type = new String(this.type);
		}
		if ( this.target != null ) {
			newClone.target = new String(this.target);
		}
		if ( this.name != null ) {
			newClone.name = new String(this.name);
		}
		if ( this.activity != null ) {
			newClone.activity = new String(this.activity);
		}
		 
		newClone.fps = this.fps;
		newClone.continuous = this.continuous;
		newClone.levelDependent = this.levelDependent;
		if ( this.spritePath != null ) {
			newClone.spritePath = new String(this.spritePath);
		}
		
		return newClone;
	}
}

/*
 * Button actor for one memory-grid tile. It holds the tile's grid index, whether it is an answer
 * tile, and revealed and removed flags that other game code reads and sets directly. As an action
 * listener, it shows or hides its first child when an animation ends, using one flag shared by
 * every block.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.animaltown.assets.UiAsset;

/**
 * This class to create Memory block actor.
 */

public class MemoryBlock extends Button implements OnActionCompleted {

	/**
	 * Stays -1 until setIndex assigns a grid position.
	 */
	private int index = -1;
	private boolean isAnswerSquare = false;
	public boolean isRevealed = false;
	public boolean isRemoved = false;
	/**
	 * Static, so one value applies to all blocks at once; completed reads whatever it holds at the
	 * moment each block's action finishes.
	 */
	public static boolean showReward = false;
	

	public MemoryBlock(TextureAtlas.AtlasRegion normalRegion) {
		super(normalRegion);
	}

	public MemoryBlock(UiAsset upButtonAsset) {
		super(upButtonAsset.getTextureRegion(), upButtonAsset.getTextureRegion(),
				upButtonAsset.getTextureRegion());
	}

	public MemoryBlock(UiAsset upButtonAsset, UiAsset downButtonAsset) {
		super(upButtonAsset.getTextureRegion(), upButtonAsset.getTextureRegion(), downButtonAsset.getTextureRegion());
	}

	public void setIndex(int _index) {
		index = _index;
	}

	public int getIndex(){
		return index;
	}
	public void setAnswerSquare(boolean isAnswer){
		isAnswerSquare =  isAnswer;
	}
	public boolean isAnswerSquare(){
		return isAnswerSquare;
	}
	
	@Override
	public void completed(Action actor) {
		// once the action ends, the first child shows or hides according to showReward
		getActors().get(0).visible = showReward;
	}

}

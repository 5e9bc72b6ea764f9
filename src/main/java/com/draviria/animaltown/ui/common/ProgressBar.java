/*
 * A horizontal bar that widens a fill image over a background as a value rises within a minimum
 * and maximum. Width comes from mapping the value onto totalChunks pixels, the background width
 * minus any end curve images, and is set on the fill image's table cell. The bar only grows:
 * updateProgress ignores values that are not above the last one, and only initialize resets it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class ProgressBar extends Container{
	
	private int minimumValue = 0;
	private int maximumValue = 100;
	private int totalChunks = 0;
	
	private int midLevelAssetWidth = 0;
	
	private float lastValue = 0;
	private int lastProgress = 0;
	

	private Image midLevel;
	private Cell<TextureAssetImage> midLevelCell;
	
	private Image leftCurve;
	private Image rightCurve;
	
	private Table progressTable = new Container();
	private Cell<Table> progressTableCell = add(progressTable);

	
	public ProgressBar(UiAsset backgroundAsset,UiAsset progressBarValueAsset,int minimumValue,int maximumValue,int initialValue) {
		super(backgroundAsset);
		progressTableCell.expandX().left();
		midLevel = new TextureAssetImage(progressBarValueAsset);
		
		midLevelAssetWidth = progressBarValueAsset.getWidth();
		
		// Without end curves, the full background width is fill range.
		totalChunks = backgroundAsset.getWidth();
		midLevelCell = progressTable.add(midLevel);
		initialize(minimumValue, maximumValue); 
		updateProgress(initialValue);
		touchable = false;
	}
	
	
	
	public ProgressBar(UiAsset backgroundAsset,UiAsset progressBarValueAsset,UiAsset progressBarLeftCurveAsset,UiAsset progressBarRightCurveAsset){
		super(backgroundAsset);
		progressTableCell.expandX().left();
		leftCurve = new TextureAssetImage(progressBarLeftCurveAsset);
		rightCurve = new TextureAssetImage(progressBarRightCurveAsset);
		midLevel = new TextureAssetImage(progressBarValueAsset);
		
		midLevelAssetWidth = progressBarValueAsset.getWidth();
		
		totalChunks = backgroundAsset.getWidth() - progressBarLeftCurveAsset.getWidth() - progressBarRightCurveAsset.getWidth();
		
		progressTable.add(leftCurve);
		midLevelCell = progressTable.add(midLevel);
		progressTable.add(rightCurve);
		
		// Starts at a 0 to 100 range; the longer constructor then sets the real range.
		initialize(0, 100); 
		touchable = false;
	}
	
	public ProgressBar(UiAsset backgroundAsset,UiAsset progressBarValueAsset,UiAsset progressBarLeftCurveAsset,UiAsset progressBarRightCurveAsset,int minimumValue,int maximumValue,int initialValue) {
		this(backgroundAsset, progressBarValueAsset, progressBarLeftCurveAsset, progressBarRightCurveAsset);
		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;
		updateProgress(initialValue);
        touchable = false;
		
	}
	/**
	 * Takes effect on the next call that changes progress.
	 */
	public void updateTotalChunk(int totalChunk){
		totalChunks = totalChunk;
	}
	
	public float getCurrentProgressValue(){
		return lastValue;
	}

	/**
	 * Values at or below the last one are ignored, so the bar never shrinks here.
	 */
	public void updateProgress(float value){
		
		if(value <= lastValue)
			return;
		
		// Linear map into pixels: range 0 to 100 over 200 chunks gives value 30 a width of 60;
		// values past the maximum clamp to full width.
		int progress = (int)(((value - minimumValue) / (maximumValue-minimumValue)) * totalChunks);
		if(progress > totalChunks)
			progress = totalChunks;
		
		midLevelCell.width(progress).fillX();
		
		progressTable.invalidateHierarchy();
		
		lastProgress = progress;
		lastValue = value;
	}
	
	/**
	 * A negative delta is ignored like any non-increasing value.
	 */
	public void updateProgressBy(float deltaValue){
		updateProgress(lastValue + deltaValue);
	}
	
	public void initialize(int minValue, int maxValue){
		minimumValue = minValue;
		maximumValue = maxValue;
		// Resetting lastValue to 0 lets the next updateProgress redraw from an empty bar.
		lastValue = 0;
		lastProgress = 0;
		midLevelCell.width(0).fillX();
		progressTable.invalidateHierarchy();
		updateProgress(minValue);
	}
	
	public void addTopPad(int top){
		progressTableCell.padTop(top);
	}
	
	public void addPad(int top,int left,int bottom,int right){
		progressTableCell.pad(top, left, bottom, right);
	}
}

// Stand-in for the libGDX 0.9.6 engine class of the same name: shows a texture region or nine-patch, scaled and aligned in its bounds.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.badlogic.gdx.utils.Scaling;

public class Image extends Actor {
	private TextureRegion region;
	private NinePatch patch;
	private Scaling scaling = Scaling.stretch;
	private int align = Cell.CENTER;
	private boolean invalid = true;
	private float laidOutWidth, laidOutHeight;
	// Where the image is drawn inside the actor's bounds, from the last layout.
	private float imageX, imageY, imageWidth, imageHeight;

	public Image() {
	}

	public Image(Texture texture) {
		this(new TextureRegion(texture));
	}

	public Image(TextureRegion region) {
		this(region, Scaling.stretch, Cell.CENTER, null);
	}

	public Image(NinePatch patch) {
		this.patch = patch;
		width = getPrefWidth();
		height = getPrefHeight();
	}

	/** Takes the region's size. */
	public Image(TextureRegion region, Scaling scaling, int align, String name) {
		this.region = region;
		this.scaling = scaling;
		this.align = align;
		this.name = name;
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
		patch = null;
		invalid = true;
	}

	public NinePatch getPatch() {
		return patch;
	}

	public void setScaling(Scaling scaling) {
		this.scaling = scaling;
		invalid = true;
	}

	/** Where the image sits when it does not fill the bounds: Cell.CENTER, or TOP/BOTTOM and LEFT/RIGHT combined. */
	public void setAlign(int align) {
		this.align = align;
		invalid = true;
	}

	public float getPrefWidth() {
		return region != null ? region.getRegionWidth() : patch != null ? patch.getTotalWidth() : 0;
	}

	public float getPrefHeight() {
		return region != null ? region.getRegionHeight() : patch != null ? patch.getTotalHeight() : 0;
	}

	/** Lays out again when the image, its scaling or the bounds changed. */
	public void validate() {
		if (invalid || width != laidOutWidth || height != laidOutHeight) layout();
	}

	/** Scales the image into the bounds and aligns it there; a nine-patch always fills them. */
	public void layout() {
		invalid = false;
		laidOutWidth = width;
		laidOutHeight = height;
		if (patch != null || getPrefWidth() == 0 || getPrefHeight() == 0) {
			imageWidth = width;
			imageHeight = height;
		} else {
			Vector2 size = scaling.apply(getPrefWidth(), getPrefHeight(), width, height);
			imageWidth = size.x;
			imageHeight = size.y;
		}
		imageX = (align & Cell.LEFT) != 0 ? 0 : (align & Cell.RIGHT) != 0 ? width - imageWidth : (width - imageWidth) / 2;
		imageY = (align & Cell.BOTTOM) != 0 ? 0 : (align & Cell.TOP) != 0 ? height - imageHeight : (height - imageHeight) / 2;
	}

	/** Nothing is drawn: the batch draws nothing visible. */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		if (patch != null) patch.draw(batch, x + imageX, y + imageY, imageWidth, imageHeight);
		else if (region != null) batch.draw(region, x + imageX, y + imageY, imageWidth, imageHeight);
	}

	/** An image has no click listener here, so it takes no touch: the touch goes on to the actor under it. */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		return false;
	}
}

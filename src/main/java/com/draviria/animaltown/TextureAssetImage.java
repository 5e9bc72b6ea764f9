/*
 * A scene2d Image that displays a texture asset which may still be loading or may have failed.
 * Each draw first runs checkBackedAsset, which picks what is actually shown (backedAsset): the
 * wanted asset once loaded, otherwise a fallback. While the wanted asset has failed, it is
 * reloaded on a timer driven by the delta saved in act. A SpriteAsset backing switches on
 * per-frame animation, with atlas trim offsets applied around each draw. Horizontal flipping is
 * applied only during drawing and transparency hit tests.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;

/**
 * Image backed by a texture asset, with a fallback asset and horizontal flipping support.
 */
public class TextureAssetImage extends Image
{

	protected boolean		 isFlipped				  	    	  =	false;
	/**
	 * Makes the first checkBackedAsset call reload the wanted asset if it is not loaded yet.
	 */
	private boolean 		 isFirstLoad 					  = true;
	protected boolean 		 tryLoadingActualAsset			  =	false;

	public boolean	  		 runAnimationInLoop 	          = true;
	public float 			 skewX							  = 0;
	public float 			 skewY							  = 0;

	protected boolean 		 isAnimation					  = false;
	public boolean			 isAnimating					  = false;
	private float offsetY = 0;
	private float offsetX = 0;
	
	/**
	 * Measured in the same units as act's delta. The starting value of 21 exceeds 20, so the first
	 * failure retries at once.
	 */
	protected long 		ASSET_REFRESH_INTERVAL 	  = 20;
	protected float     timeSinceLastRefreshTry   = (float)ASSET_REFRESH_INTERVAL+1;
	
	/**
	 * draw has no delta of its own, so it reuses the one stored by the latest act.
	 */
	private float lastActDelta = 0;
	
	public String   fileName;
	public Integer  regionWidth;
	public Integer  regionHeight;
	
	protected TextureAsset asset;
	private TextureAsset fallbackAsset;
	/**
	 * asset is what is wanted, fallbackAsset is the substitute, and backedAsset is what is
	 * currently drawn; draw does nothing while backedAsset is null.
	 */
	protected TextureAsset backedAsset;

	public TextureAssetImage() {
		super();
	}
	public TextureAssetImage(TextureAsset actualAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name)
	{
		super(actualAsset.getTextureRegion(), scaling, align, name);
		this.asset					= actualAsset;
		this.width					= asset.width;
		this.height					= asset.height;
		// Only backs the asset now if it is already loaded; otherwise draw picks it up later
		// through checkBackedAsset.
		setBackedAsset(asset, true);
		this.fallbackAsset			= fallbackAsset;
		this.tryLoadingActualAsset	= tryLoadingActualAsset;
	}
	
	public TextureAssetImage(TextureAsset actualAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name,boolean immediateLoad)
	{
		super(actualAsset.getTextureRegion(), scaling, align, name);
		this.asset = actualAsset;
		this.width = asset.width;
		this.height = asset.height;
		setBackedAsset(asset, immediateLoad);
		this.fallbackAsset = fallbackAsset;
		this.tryLoadingActualAsset = tryLoadingActualAsset;
	}
	
	public TextureAssetImage(UiAsset uiAsset) {
		this(uiAsset.getAsset());

		// The UiAsset's size replaces the size just taken from the texture asset.
		this.width = uiAsset.getWidth();
		this.height = uiAsset.getHeight();
	}
	
	public TextureAssetImage(TextureAsset actualAsset)
	{
		this(actualAsset, null, true);
	}
	
	public TextureAssetImage(TextureAsset actualAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset)
	{
		this(actualAsset, fallbackAsset, tryLoadingActualAsset, Scaling.stretch, 1, null);
	}

	public void flip()
	{
		isFlipped = !isFlipped;
	}

	@Override
	public boolean touchDown (float x, float y,int pointer)
	{
		boolean touchDown = super.touchDown(x, y, pointer);
		// A hit counts only if the base Image accepts it and the pixel under the touch, truncated
		// to int, is not transparent.
		return touchDown && !isTransparent((int)x, (int)y);
	}
	
	public boolean isTransparent(int x, int y)
	{
		// When flipped, x is mirrored against the asset width. With no backed asset, nothing is
		// treated as transparent.
		return (backedAsset != null) ? (isFlipped ? backedAsset.isTransparent(backedAsset.getWidth() - x, y) : backedAsset.isTransparent(x, y)) : false;
	}

	public void pause() {
		isAnimating = false;
	}

	public void resume() {
		// Animation stays paused while the game stage is in edit mode.
		isAnimating = !KiwiGame.gameStage.editMode;
	}

	public void start() {
		isAnimating = true;
	}
	
	/**
	 * Swaps only when immediateLoad is set, the new asset is non-null, differs from the current
	 * one and is loaded. The return value says whether the swap happened. Animation state is reset
	 * from the new asset's type.
	 */
	protected boolean setBackedAsset(TextureAsset newBackedAsset, boolean immediateLoad)
	{
		boolean loaded = false;
		if(immediateLoad && newBackedAsset != null && backedAsset != newBackedAsset && newBackedAsset.isLoaded())
		{
			backedAsset = newBackedAsset;
			isAnimation = backedAsset instanceof SpriteAsset; //a SpriteAsset backing means the output is an animation rather than a still image
			if(isAnimation) 
			{
				setAlign(8);
			}
			isAnimating = isAnimation;
			loadAsset();
			loaded = true;
		}
		return loaded;
	}

	public void delete() {
		this.remove();
	}
	
	public void setAsset(TextureAsset newAsset)
	{
		// Only records the asset and its path; the displayed asset changes on a later draw, once
		// checkBackedAsset sees it loaded.
		if(this.asset == null || !this.asset.equals(newAsset))
		{
			this.asset = newAsset;
			this.fileName = asset.getPath();
		}
	}
	
	public void setAsset(TextureAsset newAsset, TextureAsset defaultAsset)
	{
		this.asset = newAsset;
		this.fallbackAsset = defaultAsset;
		// The default is backed first, so it stays shown if the new asset is not loaded yet. If
		// the new asset is loaded, the second call replaces it.
		setBackedAsset(defaultAsset, true);
		setBackedAsset(this.asset, true);
	}
	
	public TextureAsset getAsset()
	{
		return this.asset;
	}
	
	/**
	 * Needs a non-null backedAsset. Copies its region and size and clears the animation y offset.
	 */
	public void loadAsset() {

		float width = this.width;
		setRegion(backedAsset.getTextureRegion());
		this.width = backedAsset.width;
		this.height = backedAsset.height;
		
		super.validate();
		offsetY = 0;
	}
	
	@Override
	public void act(float delta)
	{
		lastActDelta = delta;
		super.act(delta);
	}
	
	private void setAnimationRegion(float delta)  {
		
		if(isAnimation && isAnimating) {
			TextureAtlas.AtlasRegion aRegion = (TextureAtlas.AtlasRegion) ((SpriteAsset)this.backedAsset).getNextFrame(delta, runAnimationInLoop);
			if(aRegion != null) {
				// Turns the atlas trim into draw offsets. For example, originalHeight 100, offsetY
				// 10 and packedHeight 60 give 30. When flipped, the x trim is mirrored:
				// originalWidth 80, offsetX 5 and packedWidth 50 give 25 instead of 5.
				offsetY = aRegion.originalHeight - aRegion.offsetY - aRegion.packedHeight;
				offsetX = isFlipped ? aRegion.originalWidth - aRegion.offsetX - aRegion.packedWidth : aRegion.offsetX;
				
				height  = aRegion.packedHeight;
				width = aRegion.originalWidth;

				// Offsets and size are scaled by RES_SCALE when either the wanted or the backed
				// asset has a low-res version.
				float multiplicationFactor = this.asset.hasLowResAsset() ? Config.RES_SCALE : 1;
				//if the sprite itself does not have a lowres asset, but if the animation assets have, then also scale
				if(multiplicationFactor == 1 && this.backedAsset != null)
				{
					multiplicationFactor = this.backedAsset.hasLowResAsset() ? Config.RES_SCALE  : 1;
				}

				SpriteAsset backedAsset =  ((SpriteAsset)this.backedAsset);				

				offsetY *= multiplicationFactor;
				offsetX *= multiplicationFactor;
				
				height *= multiplicationFactor;
				width *= multiplicationFactor;	
				
				setScaling(Scaling.fit);
				setRegion(aRegion);
			}
		}
	}
	
	public void  checkBackedAsset(float delta)
	{
		if(isFirstLoad)
		{
			if(!asset.isLoaded())
			{
				asset.reload();
			}
			isFirstLoad = false;
		}
		
		// On failure, any asset currently shown becomes the fallback, so the retry branch below
		// runs whenever something is shown. The switch to fallbackAsset is reached only when
		// nothing is shown.
		if(asset.hasFailed())
		{
			if(backedAsset != null) {	// first keep updating the fallback ref till we get the 1st successfully loaded asset
				fallbackAsset = backedAsset;
			}
			if(backedAsset == fallbackAsset) 
			{
				if(tryLoadingActualAsset) //try loading the actual asset after time internal has elapsed
				{
					// The timer accumulates delta and reloads once it exceeds the interval, then
					// starts over from zero.
					if(timeSinceLastRefreshTry > ASSET_REFRESH_INTERVAL)
					{
						asset.reload();
						timeSinceLastRefreshTry = 0;
					}
					else
					{
						timeSinceLastRefreshTry+=delta;
					}
				}
			}
			else if(fallbackAsset != null) {
				setBackedAsset(fallbackAsset, true);
			}
		}
		else if (backedAsset != asset)
		{
			// Not failed but not shown yet: the swap succeeds only once the asset reports loaded,
			// so this repeats each draw until then.
			setBackedAsset(this.asset, true);
		}
	}
	
	public void drawSprite(Sprite sprite, SpriteBatch batch, float parentAlpha)
	{
		// A Sprite stores 5 floats per vertex, so indices 0/1, 5/6, 10/11 and 15/16 are the x/y of
		// its four corners. They are moved by the actor position for this draw and moved back
		// afterwards.
		float vtx[] = sprite.getVertices();
		vtx[0] += x;
		vtx[1] += y;
		vtx[5] += x;
		vtx[6] += y;
		vtx[10] += x;
		vtx[11] += y;
		vtx[15] += x;
		vtx[16] += y;
		validate();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		sprite.draw(batch); 
		vtx[0] -= x;
		vtx[1] -= y;
		vtx[5] -= x;
		vtx[6] -= y;
		vtx[10] -= x;
		vtx[11] -= y;
		vtx[15] -= x;
		vtx[16] -= y;
	}
	
	public boolean shouldDraw()
	{
		// In a neighbor village, an image showing only its fallback is hidden.
		return (!KiwiGame.isNeighborVillage || this.backedAsset != this.fallbackAsset);
	}
	
	public boolean isLoaded()
	{
		return this.backedAsset == null ? false : this.backedAsset.isLoaded() ;
	}

	@Override
	public void draw (SpriteBatch batch, float parentAlpha)
	{
		checkBackedAsset(lastActDelta);
		
		boolean flipped = isFlipped; //keep this flag before it gets flipped
		
		if(backedAsset != null && backedAsset.isLoaded() && shouldDraw())
		{			
			setAnimationRegion(lastActDelta);
			
			TextureRegion region = getRegion();
			
			// The region must be a Sprite or belong to the backed asset. Otherwise it is stale
			// from an earlier asset, and loadAsset resyncs it instead of drawing this frame.
			if(region != null && (region instanceof Sprite || backedAsset.getTextureRegion() == null ||backedAsset.getTextureRegion() == region))
			{
				region.getTexture();
				
				validate();
				
				// Offsets are added only around the draw call and removed afterwards, so x and y
				// keep their layout values.
				y +=  offsetY;
				x += offsetX;
				// Flipping before the draw and again after it restores the shared region for other
				// users.
				region.flip(flipped, false);
				
				if (region instanceof Sprite) 
				{
					drawSprite((Sprite) region, batch, parentAlpha);
				}
				else
				{
					super.draw(batch, parentAlpha);
				}
				
				region.flip(flipped, false);	

				x -= offsetX;
				y -= offsetY;
			}
			else
			{
				this.loadAsset();
			}
		}
	}
	
	@Override
	public void layout () 
	{
		//adapted from image
		if(asset.hasLowResAsset() || (fallbackAsset != null && fallbackAsset.hasLowResAsset()))
		{
			//scale low res assets up when no size has been set
			if((height == 0 || asset instanceof SpriteAsset) && width == 0)
			{
				float regionWidth, regionHeight;
				if (getPatch() != null) {
					regionWidth = getPatch().getTotalWidth();
					regionHeight = getPatch().getTotalHeight();
				} else {
					TextureRegion region = getRegion();
					if (region == null) return;
					regionWidth = region.getRegionWidth();
					regionHeight = region.getRegionHeight();
				}
				setScaling(Scaling.stretch);
				if(height == 0)
					height = Config.RES_SCALE*regionHeight;
				width = Config.RES_SCALE*regionWidth;
			}
		}
		super.layout();
	}
	
	public void setRegionHeight(int reHeight){
		this.regionHeight= reHeight;
	}
	
	public void setRegionWidth(int reWidth){
		this.regionWidth= reWidth;
	}
	
	public void setTextureFile(String filename) {
	}

	/**
	 * Builds the asset from the fileName and region size fields set earlier, then records it with
	 * setAsset.
	 */
	public void setLoadTextureAsset(boolean checkTransperency) {
		GameAssetManager.TextureAsset tAsset = GameAssetManager.TextureAsset.get(this.fileName, checkTransperency);
		tAsset.setRegion(this.regionWidth, this.regionHeight);
		setAsset(tAsset);
	}

	public void fade(){
		// Fades to half opacity over 0.05 of a time unit.
		this.action(FadeTo.$(0.5f, 0.05f));
	}

	public void fadeIn(){
		this.action(FadeIn.$(0.05f));
	}

	public void unLoad(){
		// The next draw's checkBackedAsset backs the wanted asset again if it is loaded, since
		// null differs from it.
		this.backedAsset = null;
		this.setRegion(null);
	}

	public boolean isFallBackAssetActive(){
		// Also true when neither asset is set, as both are null.
		return this.backedAsset == this.fallbackAsset;
	}

}

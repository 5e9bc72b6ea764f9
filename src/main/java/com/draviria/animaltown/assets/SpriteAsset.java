/*
 * Animated `PackedAsset`. On load, the atlas regions sharing the asset name, or every region when
 * none match, become a libGDX `Animation` with frame duration 1/fps. Frames are chosen by
 * wall-clock time since `startTime`, not by the `simTime` argument, which is only handed on to the
 * low-res companion. Static caches keep one loading sprite and one spinner per colour.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpriteAsset extends PackedAsset {

	/**
	 * Created on first request and shared afterwards.
	 */
	private static SpriteAsset loadingAsset;
	/**
	 * One spinner per colour; the first request for a colour fixes that spinner's fps.
	 */
	private static Map<Color,SpriteAsset> loadingSpinnerSpriteAssetMap = new HashMap<Color,SpriteAsset>();
	
	private Animation animation;
	private int fps = 0;
	private int rightOffset = 0;
	/**
	 * Seconds elapsed at the last `getNextFrame` call; `isAnimationFinished` reads this value.
	 */
	private float stateTime = 0f;

	private long startTime = Utility.getCurrentEpochTimeMillis();
	/**
	 * The restart is deferred until the next frame request, so the clock starts when drawing
	 * resumes.
	 */
	private boolean resetAnimationStartTime = false;

	public SpriteAsset() {
		super();
	}

	public SpriteAsset(String fileName, String assetName, int tilesX, int tilesY, int fps, boolean cacheTransparency) {
		super(fileName, assetName, tilesX, tilesY, cacheTransparency);
		this.fps = fps;
		
		startTime = Utility.getCurrentEpochTimeMillis();
		// The low-res companion plays at the same rate when used as a fallback.
		if(hasLowResAsset()) {
			SpriteAsset lowResAsset = (SpriteAsset)getLowResAsset();
			lowResAsset.fps = fps;
		}
	}

	protected SpriteAsset(String fileName, int fps, boolean cacheTransparency) {
		// With a null name no region matches, so `setTextureRegions` falls back to every region in
		// the atlas.
		this(fileName, null, 0, 0, fps, cacheTransparency);
	}

	@Override
	public int getRightOffset() {
		return rightOffset;
	}

	@Override
	protected void setTextureRegions() {
		
		TextureAtlas atlas = getTextureAtlas();
		List<TextureAtlas.AtlasRegion> regions = atlas.findRegions(assetName);
		
		// No regions named `assetName`: the whole atlas is animated.
		if(regions.isEmpty())
			regions = atlas.getRegions();

		if(!regions.isEmpty()) {
			// Non-positive fps plays the full sequence in one second; 12 regions give fps 12 and
			// 1/12 s per frame.
			if(fps <= 0)
				fps = regions.size();

			animation = new Animation(1.0f / fps, regions);
			// Width is the original (unpacked) width but height is the packed height.
			// `rightOffset` is packed width plus x offset, e.g. 40 + 6 = 46.
			width = regions.get(0).originalWidth;
			height = regions.get(0).packedHeight;
			
			float offsetX = regions.get(0).offsetX;
			rightOffset = (int)(regions.get(0).packedWidth + offsetX);
			
			// The low-res companion is unloaded only on success; with empty regions it stays
			// available to `getNextFrame`.
			unloadLowResAsset();
		} else {
			Gdx.app.error(getClass().getName(), "Sprite regions are empty for " + fileName);
		}
	}
	
	public void setStateTime(float val){
		this.stateTime = val;
	}
	
	public void resetStartTime(){
		resetAnimationStartTime = true;
	}

	public TextureRegion getNextFrame(float simTime, boolean isLooping) {
		long currentTime = Utility.getCurrentEpochTimeMillis();
		if(resetAnimationStartTime) {
			startTime = currentTime;
			resetAnimationStartTime = false;
		}
		
		// Milliseconds to seconds, e.g. 2500 ms becomes 2.5 s.
		stateTime = ((float)(currentTime - startTime)) / 1000.0F;
		
		// `Math.abs` keeps the time non-negative if the clock goes backwards. Frames come from
		// this animation, else from the low-res companion, else null.
		return (animation!=null) ? animation.getKeyFrame(Math.abs(stateTime), isLooping) : hasLowResAsset() ? ((SpriteAsset)getLowResAsset()).getNextFrame(simTime, isLooping) : null;
	}

	public boolean isAnimationFinished() {
		// False until an animation has been built.
		return animation!=null && animation.isAnimationFinished(stateTime);
	}
	
	public static SpriteAsset getLoadingAsset() {
		if(loadingAsset == null) {
			// fps 0 means the frame count sets the rate, one cycle per second.
			loadingAsset = new SpriteAsset(getLoadingSpritePath(), null, 1, 1, 0, false);
		}
		return loadingAsset;
	}
	
	public static SpriteAsset getLoadingSpinnerAsset() {
		// Default spinner: green at 6 fps.
		return SpriteAsset.getLoadingSpinnerAsset(Color.GREEN, 6);
	}
	
	public static SpriteAsset getLoadingSpinnerAsset(Color color) {
		// fps 0 takes the rate from the region count, unless this colour was already cached.
		return SpriteAsset.getLoadingSpinnerAsset(color, 0);
	}
	
	public static SpriteAsset getLoadingSpinnerAsset(Color color, int fps) {
		// Later calls with a different fps return the cached spinner unchanged.
		if(!loadingSpinnerSpriteAssetMap.containsKey(color)){
			loadingSpinnerSpriteAssetMap.put(color, new SpriteAsset(getLoadingSpinnerPath(color), null, 0 , 0, fps, false));
		}
		return loadingSpinnerSpriteAssetMap.get(color);
	}

	private static String getLoadingSpinnerPath(Color color) {
		StringBuffer pathPrefix = new StringBuffer("misc");
		
		if(Config.HIGH_RESOLUTION)
			pathPrefix.append("_highres");
		
		// Only `GRAY` selects the gray logo; every other colour uses the green one.
		if(color.equals(Color.GRAY))
			return pathPrefix + "/loaderlogogray";
		else
			return pathPrefix + "/loaderlogogreen";
	}
	
	public static SpriteAsset getLocationSwitchLoadingScreenAsset() {
		// A new asset on each call, not cached.
		return new SpriteAsset(Config.CURRENT_LOCATION.getLoadingScreenPackFileName(), 0, false);
	} 

	public static SpriteAsset get(String path, String animation, int countX, int countY, int fps, boolean cacheTransparency) {
		return new SpriteAsset(path, animation, countX, countY, fps, cacheTransparency);
	}
	
	public static String getLoadingSpritePath() {
		return Config.ASSET_FOLDER_DEFAULTS + "/helper_loading.txt";
	}

	public static SpriteAsset get(SpriteAnimation spriteDetail, int assetCountX, int assetCountY, boolean transparency){
		return get(spriteDetail.getSpritePath(), spriteDetail.getName(), assetCountX, assetCountY, spriteDetail.fps, transparency);
	}

	public static SpriteAsset get(SpriteAnimation spriteDetail, boolean transparency) {
		return get(spriteDetail, 0, 0, transparency);
	}
}

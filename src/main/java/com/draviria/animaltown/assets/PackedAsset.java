/*
 * Texture asset backed by a `TextureAtlas` pack file, showing one named region (`assetName`)
 * inside it, with an optional fallback region name. `add` queues the atlas with the asset manager.
 * Once it is loaded, `setTextureRegions` resolves the region, copies its atlas position and size
 * into the inherited fields, and unloads the low-res companion asset. Constructors copy the region
 * name onto the low-res companion and mark non-blank names as indisposable. Static factories build
 * the pack path or pass it through, and can preset the fallback name or the size.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.animaltown.Config;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * packName names the pack (packs/&lt;packName&gt;/pack.txt),
 * assetName names the region inside that pack.
 */
public class PackedAsset extends TiledAsset {

	/**
	 * A null or blank name leaves the asset out of the indisposable set.
	 */
	protected String assetName;
	/**
	 * Set only by the factory methods, after construction. Used only when `assetName` is not found
	 * in the atlas.
	 */
	private String defaultAssetName;	
	
	/**
	 * All regions of the atlas, captured by `setTextureRegions`; null before that.
	 */
	private List<TextureAtlas.AtlasRegion> regions;
	
	public PackedAsset() {
		super();
	}
	
	private PackedAsset(String fileName, String assetName) {
		// For `fileName` "trees", the path is the prefix returned for ("packs", "trees") +
		// "/trees/pack.txt". There are no tiles and the asset is not transparent.
		this(Config.changePathToHighRes4Pack("packs", fileName) + "/" + fileName + "/pack.txt", assetName, 0, 0, false);
	}
	
	protected PackedAsset(String fileName, String assetName, int tilesX, int tilesY, boolean transparent) {
		super(fileName, tilesX, tilesY, transparent);
		this.assetName = assetName;
		
		// The low-res companion gets the same region name so it resolves the same region. The cast
		// requires the companion to be a `PackedAsset`.
		if(hasLowResAsset()) {
			PackedAsset lowResAsset = (PackedAsset)getLowResAsset();
			lowResAsset.assetName = assetName;
			
			if(lowResAsset.assetName != null && !lowResAsset.assetName.trim().equals("")) {
				lowResAsset.setAsInDisposableAsset();
			}
		}

		// `trim` makes whitespace-only names count as blank.
		if(this.assetName != null && !this.assetName.trim().equals("")) {
			this.setAsInDisposableAsset();
		}
	}
	
	protected PackedAsset(String fileName, String assetName, int tilesX, int tilesY, boolean transparent, AssetScopeManager.AssetScope assetScope) {
		super(fileName, tilesX, tilesY, transparent);
		this.assetName = assetName;
		
		if(hasLowResAsset()) {
			PackedAsset lowResAsset = (PackedAsset)getLowResAsset();
			lowResAsset.assetName = assetName;
			
			if(lowResAsset.assetName != null && !lowResAsset.assetName.trim().equals("")) {
				lowResAsset.setAsInDisposableAsset();
			}
		}

		if(this.assetName != null && !this.assetName.trim().equals("")) {
			this.setAsInDisposableAsset();
		}
	}
	
	@Override
	protected void add() {
		Gdx.app.debug(getClass().getName(), "Adding TextureAtlas to Asset Manager : " + fileName);
		TextureAtlasLoader.TextureAtlasParameter params = new TextureAtlasLoader.TextureAtlasParameter();
		// Queued under the pack-file path; `getTextureAtlas` fetches it with the same key and
		// type.
		assetManager.load(fileName, TextureAtlas.class, params);
	}

	@Override
	protected Class getAssetType() {
		return TextureAtlas.class;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if(obj != null && obj instanceof PackedAsset) {
			PackedAsset target = (PackedAsset)obj;
			// Superclass equality plus an equal region name. Two null names count as equal.
			equals = super.equals(obj) && 
					(target.assetName==assetName || (target.assetName!=null && target.assetName.equals(assetName)));
		}
		return equals;
	}
	
	@Override
	public String toString() {
		return assetName + " > " + super.toString();
	}

	protected TextureAtlas getTextureAtlas() {
		// libGDX `AssetManager.get` throws if the atlas is not loaded yet, so this requires the
		// load to have finished.
		return assetManager.get(fileName, TextureAtlas.class);
	}
	
	protected void setTextureFilters() {
		TextureAtlas atlas = getTextureAtlas();
		Set<Texture> textures = atlas.getTextures();
		// Every atlas page texture gets the inherited min/mag filters, and the low-res companion
		// is then treated the same way.
		for(Texture texture : textures) {
			texture.setFilter(minFilter, magFilter);
		}
		if(hasLowResAsset()) {
			((PackedAsset)getLowResAsset()).setTextureFilters();
		}
	}

	@Override
	public Texture getTexture() {
		TextureAtlas atlas = getTextureAtlas();
		Set<Texture> textures = atlas.getTextures();
		// Returns whichever page the set iterates first. The low-res texture is used only when the
		// atlas has no textures at all.
		if(textures != null && !textures.isEmpty()) {
			Iterator<Texture> iterator = textures.iterator();
			if(iterator.hasNext()) {
				return iterator.next();
			}
		}
		else {
			if(hasLowResAsset()) {
				return getLowResAsset().getTexture();
			}
		}
		return null;
	}

	@Override
	protected void setTextureRegions() {

		// The low-res companion is released before the full-resolution region is resolved.
		unloadLowResAsset();
		TextureAtlas atlas = getTextureAtlas();
		// `findRegion` returns null for a missing name, which triggers the lookup of the fallback
		// name.
		TextureAtlas.AtlasRegion tmpRegion = atlas.findRegion(assetName);
		if(tmpRegion == null)
			tmpRegion = atlas.findRegion(defaultAssetName);
		regions = atlas.getRegions();

		// Updating the existing region object in place keeps any holder of it in sync. Otherwise a
		// new region is installed.
		if(region != null)
			region.setRegion(tmpRegion);
		else
			setTextureRegion(tmpRegion);
		
		// Position and size come from the region. This replaces any width and height preset by the
		// sized `get` factories.
		if(region != null) {
			originX = region.getRegionX();
			originY = region.getRegionY();
			
			width = region.getRegionWidth();
			height = region.getRegionHeight();
		}
		
	}

	@Override
	protected void reset() {
		super.reset();
		setTextureFilters();
	}
	
	public List<TextureAtlas.AtlasRegion> getAtlastextureRegion(){
		return regions;
	}
	
	public static PackedAsset get(String fileName, String assetName) {
		return  new PackedAsset(fileName, assetName);
	}
	
	/**
	 * The fallback name is set after the constructor has run, so only `assetName` decided the
	 * indisposable marking.
	 */
	public static PackedAsset get(String path, String assetName, String defaultName){
		PackedAsset packedAsset = new PackedAsset(path, assetName);
		packedAsset.defaultAssetName = defaultName;
		return packedAsset;
	}

	public static PackedAsset getTiledAsset(String fileName, String assetName, int tilesX, int tilesY) {
		// Tiled variants pass `fileName` through unchanged, not through the pack-path builder, and
		// are always transparent.
		return  new PackedAsset(fileName, assetName, tilesX, tilesY, true);
	}
	
	public static PackedAsset getTiledAsset(String fileName, String assetName, int tilesX, int tilesY, AssetScopeManager.AssetScope assetScope) {
		return  new PackedAsset(fileName, assetName, tilesX, tilesY, true, assetScope);
	}

	public static PackedAsset get(String filePath, String assetName, int width, int height) {
		PackedAsset tiledAsset = new PackedAsset(filePath, assetName);
		// Preset size that holds only until `setTextureRegions` copies the real region size.
		tiledAsset.width = width; 
		tiledAsset.height = height;
		return tiledAsset;
	}
	
	public static PackedAsset get(String filePath, String assetName, String defaultName, int width, int height) {
		PackedAsset tiledAsset = new PackedAsset(filePath, assetName);
		tiledAsset.defaultAssetName = defaultName;
		tiledAsset.width = width; 
		tiledAsset.height = height;
		return tiledAsset;
	}
	
	
}

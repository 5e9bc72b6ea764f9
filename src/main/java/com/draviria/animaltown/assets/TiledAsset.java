package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;

/**
 * A texture that stands on the iso grid and covers tilesX by tilesY tiles. The static assets are
 * the ground tile and the footprint overlays shown while an object is dragged.
 */
public class TiledAsset extends GameAssetManager.TextureAsset {

	public static TiledAsset BASE_TILE;
	/**
	 * Indexed [tilesX-1][tilesY-1]: the footprint shown green on a free spot and red on an
	 * obstructed one.
	 */
	public static TiledAsset[][] BASE_BORDER_TILES;
	public static TiledAsset[][] BASE_OBSTRUCTED_TILES;

	public int tilesX = 0;
	public int tilesY = 0;

	public TiledAsset() {
		super();
	}

	protected TiledAsset(String fileName, int tilesX, int tilesY, boolean transparent) {
		super(fileName, transparent);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
	}

	public static TiledAsset get(String fileName, int tilesX, int tilesY, boolean checkTransparent) {
		return new TiledAsset(fileName, tilesX, tilesY, checkTransparent);
	}

	/**
	 * One tile is a diamond of these pixels. The base tile sheet's cells span BASETILE_ISO_SIZE
	 * tiles each way, e.g. a 128 wide cell over 2 tiles gives 64.
	 */
	public static int getTileWidth() {
		return Config.BASETILE_IMAGE_WIDTH / Config.BASETILE_ISO_SIZE;
	}

	public static int getTileHeight() {
		return Config.BASETILE_IMAGE_HEIGHT / Config.BASETILE_ISO_SIZE;
	}

	/**
	 * Builds the shared assets. Nothing is loaded here; each loads on its first use. The ground
	 * tile keeps its transparency so a touch on a diamond's corner reaches the neighbour tile.
	 */
	public static void initialize() {
		BASE_TILE = get(Config.BGS_FOLDER + "tile.png", 1, 1, true);
		BASE_BORDER_TILES = new TiledAsset[Config.ASSET_MAX_TILE_SPAN][Config.ASSET_MAX_TILE_SPAN];
		BASE_OBSTRUCTED_TILES = new TiledAsset[Config.ASSET_MAX_TILE_SPAN][Config.ASSET_MAX_TILE_SPAN];
		for (int i = 0; i < Config.ASSET_MAX_TILE_SPAN; i++) {
			for (int j = 0; j < Config.ASSET_MAX_TILE_SPAN; j++) {
				String size = (i + 1) + "x" + (j + 1);
				BASE_BORDER_TILES[i][j] = get(Config.BGS_FOLDER + "freetiles_" + size + ".png", i + 1, j + 1, false);
				BASE_OBSTRUCTED_TILES[i][j] = get(Config.BGS_FOLDER + "obstructedtiles_" + size + ".png", i + 1, j + 1, false);
			}
		}
	}

	@Override
	public String toString() {
		return "[" + tilesX + "x" + tilesY + "] " + super.toString();
	}
}

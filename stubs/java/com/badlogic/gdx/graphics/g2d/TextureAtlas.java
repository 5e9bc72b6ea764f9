// Stand-in for the libGDX 0.9.6 engine class of the same name: named regions of page textures, read from a libGDX .atlas text file.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TextureAtlas {
	/** The parsed .atlas file: its pages and their regions. */
	public static class TextureAtlasData {
		public static class Page {
			public final FileHandle textureFile;
			/** Set by a loader that loaded the page; otherwise the atlas loads the file. */
			public Texture texture;

			public Page(FileHandle textureFile) {
				this.textureFile = textureFile;
			}
		}

		private static class Region {
			Page page;
			String name;
			int index = -1, left, top, width, height, originalWidth, originalHeight;
			float offsetX, offsetY;
		}

		final Array<Page> pages = new Array<Page>();
		final List<Region> regions = new ArrayList<Region>();

		public TextureAtlasData(FileHandle packFile, FileHandle imagesDir, boolean flip) {
			Page page = null;
			Region region = null;
			for (String line : packFile.readString().split("\r?\n")) {
				if (line.trim().length() == 0) {
					page = null;
					region = null;
				} else if (page == null) {
					page = new Page(imagesDir.child(line.trim()));
					pages.add(page);
				} else if (line.indexOf(':') == -1) {
					region = new Region();
					region.page = page;
					region.name = line.trim();
					regions.add(region);
				} else if (region != null) {
					String key = line.substring(0, line.indexOf(':')).trim();
					int[] v = values(line, packFile);
					if (key.equals("xy")) {
						region.left = v[0];
						region.top = v[1];
					} else if (key.equals("size")) {
						region.width = v[0];
						region.height = v[1];
					} else if (key.equals("bounds")) {
						region.left = v[0];
						region.top = v[1];
						region.width = v[2];
						region.height = v[3];
					} else if (key.equals("orig")) {
						region.originalWidth = v[0];
						region.originalHeight = v[1];
					} else if (key.equals("offset")) {
						region.offsetX = v[0];
						region.offsetY = v[1];
					} else if (key.equals("offsets")) {
						region.offsetX = v[0];
						region.offsetY = v[1];
						region.originalWidth = v[2];
						region.originalHeight = v[3];
					} else if (key.equals("index")) {
						region.index = v[0];
					}
				}
			}
			for (Region r : regions) {
				if (r.originalWidth == 0) r.originalWidth = r.width;
				if (r.originalHeight == 0) r.originalHeight = r.height;
			}
		}

		/** The comma separated numbers after the colon; words (true, none, Linear) read as 0. */
		private static int[] values(String line, FileHandle packFile) {
			String[] parts = line.substring(line.indexOf(':') + 1).split(",");
			int[] values = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				String part = parts[i].trim();
				try {
					values[i] = part.matches("-?\\d+") ? Integer.parseInt(part) : 0;
				} catch (NumberFormatException ex) {
					throw new GdxRuntimeException("Invalid line in " + packFile + ": " + line, ex);
				}
			}
			return values;
		}

		public Array<Page> getPages() {
			return pages;
		}
	}

	/** A region of a page, with the size and offset it had before packing stripped its blank edges. */
	public static class AtlasRegion extends TextureRegion {
		public int index;
		public String name;
		public float offsetX, offsetY;
		public int packedWidth, packedHeight, originalWidth, originalHeight;

		public AtlasRegion(Texture texture, int x, int y, int width, int height) {
			super(texture, x, y, width, height);
			packedWidth = width;
			packedHeight = height;
		}
	}

	private final Set<Texture> textures = new LinkedHashSet<Texture>();
	/** The page textures this atlas loaded itself, and so disposes. */
	private final Set<Texture> ownTextures = new LinkedHashSet<Texture>();
	private final List<AtlasRegion> regions = new ArrayList<AtlasRegion>();

	/** Uses each page's texture, loading the page files that no loader loaded. */
	public TextureAtlas(TextureAtlasData data) {
		for (TextureAtlasData.Page page : data.pages) {
			if (page.texture == null) ownTextures.add(page.texture = new Texture(page.textureFile, null, false));
			textures.add(page.texture);
		}
		for (TextureAtlasData.Region r : data.regions) {
			AtlasRegion region = new AtlasRegion(r.page.texture, r.left, r.top, r.width, r.height);
			region.name = r.name;
			region.index = r.index;
			region.offsetX = r.offsetX;
			region.offsetY = r.offsetY;
			region.originalWidth = r.originalWidth;
			region.originalHeight = r.originalHeight;
			regions.add(region);
		}
	}

	public AtlasRegion findRegion(String name) {
		for (AtlasRegion region : regions)
			if (region.name.equals(name)) return region;
		return null;
	}

	/** The regions of that name, by index. */
	public List<AtlasRegion> findRegions(String name) {
		List<AtlasRegion> matched = new ArrayList<AtlasRegion>();
		for (AtlasRegion region : regions)
			if (region.name.equals(name)) matched.add(region);
		Collections.sort(matched, new Comparator<AtlasRegion>() {
			public int compare(AtlasRegion a, AtlasRegion b) {
				return Integer.compare(a.index, b.index);
			}
		});
		return matched;
	}

	public List<AtlasRegion> getRegions() {
		return regions;
	}

	public Set<Texture> getTextures() {
		return textures;
	}

	public void dispose() {
		for (Texture texture : ownTextures)
			texture.dispose();
		ownTextures.clear();
	}
}

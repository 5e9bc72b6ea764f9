package com.draviria.animaltown.assets;

/**
 * The kind of file an asset path names, read from its extension.
 */
public enum AssetType {
	IMAGE(".png", ".jpg", ".jpeg", ".cim"),
	PACK(".txt", ".atlas"),
	SOUND(".mp3", ".ogg", ".wav"),
	FONT(".fnt"),
	OTHER;

	private final String[] extensions;

	private AssetType(String... extensions) {
		this.extensions = extensions;
	}

	/**
	 * "ui/button.PNG" gives IMAGE; a name with no known extension, or null, gives OTHER.
	 */
	public static AssetType getTypeByName(String fileName) {
		if (fileName != null) {
			String lowerName = fileName.toLowerCase();
			for (AssetType type : values()) {
				for (String extension : type.extensions) {
					if (lowerName.endsWith(extension)) {
						return type;
					}
				}
			}
		}
		return OTHER;
	}
}

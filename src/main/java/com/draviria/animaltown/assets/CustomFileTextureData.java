/*
 * Wraps libGDX `FileTextureData` so that a failure to decode the pixmap is reported through the
 * device app's handled-exception log, with the file name. The original exception is then rethrown
 * unchanged, so the loader still fails as it would without the wrapper.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.KiwiGame;

public class CustomFileTextureData extends FileTextureData {
	
	public CustomFileTextureData(FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps) {
		super(file, preloadedPixmap, format, useMipMaps);
	}
	
	@Override
	public Pixmap consumePixmap() {
		try {
			return super.consumePixmap();
		}
		catch(GdxRuntimeException ex) {
			// Reporting is skipped when no device app is set, but the rethrow still happens.
			if(KiwiGame.deviceApp != null) {
				KiwiGame.deviceApp.logHandledExceptions(new PixmapConsumeException("Consume Pixmap Error for fileName :" + getFileHandle().name()));
			}
			throw ex;
		}
	}
	
	private class PixmapConsumeException extends RuntimeException {
		PixmapConsumeException(String msg){
			super(msg);
		}
	}

}

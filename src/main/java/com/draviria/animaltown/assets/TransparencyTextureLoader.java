/*
 * Asynchronous libGDX texture loader that can read from a CIM copy, convert images to CIM, and
 * feed each decoded pixmap into transparency caches. `loadAsync` picks the source (an existing CIM
 * handle from the resolver map, or the image file with optional conversion) and builds a
 * `CustomFileTextureData`. It stores that data and any reusable texture in instance fields, then
 * updates the transparency data for the file and for any pack files mapped to it. `loadSync` then
 * creates or reloads the `Texture` from those fields, so the two calls must run in that order for
 * one file. Background conversion goes through a pool of `CimWriter` tasks on a two-thread
 * executor.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransparencyTextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
	/**
	 * 2 × 60 × 1000 = 120000 ms.
	 */
	private static long WAIT_TIME_BEFORE_FILE_DELETE = 2 * 60 * 1000; //2 minutes
	/**
	 * Texture supplied by the parameters for reuse; when null, `loadSync` creates a new one.
	 */
	Texture texture;
	/**
	 * Carries the texture data from loadAsync to the following loadSync.
	 */
	TextureData data;
	
	public TransparencyTextureLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	private void updateTransparencyData(String fileName, Pixmap pixmap) {
		// Only files already registered in the transparency cache are updated, and only while
		// their data is not yet prepared.
		if(GameAssetManager.transparencyData.containsKey(fileName)) {
			TransparencyData tData = GameAssetManager.transparencyData.get(fileName);
			if(!tData.isPrepared()) {
				tData.update(pixmap);
				EventLogger.ASSETS.debug("Cached Transparency Data for Asset : " + fileName);
			}
		}
	}
	
	private Pixmap readPixmap(FileHandle handle, boolean isCIM) {
		// Existence is checked before reading, so the later delete applies only to files that
		// existed when loading began.
		boolean handleExists = handle.exists();
		
		try {
			return isCIM ? PixmapIO.readCIM(handle) : new Pixmap(handle);
		}
		catch(GdxRuntimeException ex) {
			// The retry runs only when device storage is available; otherwise the first exception
			// propagates at once.
			if(KiwiGame.deviceApp.isStorageAvailable()) {
				try {
					return isCIM ? PixmapIO.readCIM(handle) : new Pixmap(handle);
				}
				catch(GdxRuntimeException e) {
					try{
						long lastModifiedTime = handle.lastModified();
						long timeElapsedSinceLastModified = 0;
						// An unknown modification time (0) leaves elapsed at 0, so the file is
						// never deleted in that case.
						if(lastModifiedTime > 0) {
							timeElapsedSinceLastModified = System.currentTimeMillis() - lastModifiedTime;
						}
						//an existing file that is still unreadable after the wait time gets removed
						if(handleExists && timeElapsedSinceLastModified > WAIT_TIME_BEFORE_FILE_DELETE){
							// Turns the absolute path back into the relative `.png` key used by
							// the CIM map and by asset unloading.
							String fileName = AssetStorage.getRelativeAssetPath(handle.file().getAbsolutePath()).substring(0).replace(".cim", ".png");
							GameAssetManager.GameFileHandleResolver.cimFileHandleMap.remove(fileName);
							GameAssetManager.TextureAsset.unloadFileCompletely(fileName);
							handle.delete();
						}
					}
					catch(GdxRuntimeException ex2) {
						EventLogger.ASSETS.error("Unable to delete the file : " + handle.name(), ex2);
					}
					
				}
			}
			
			// Reached only when no retry ran or the retry also failed; a successful retry returns
			// above.
			throw ex;
		}
	}
	
	@Override
	public void loadAsync(AssetManager manager, String fileName, TextureLoader.TextureParameter parameter) {

		if(fileName.contains("fonts")){
			System.out.println("S");
		}
		if(parameter != null) {
			// Overrides any caller callback so completion is reported to the shared
			// `AssetLoadListener`.
			parameter.loadedCallback = GameAssetManager.AssetLoadListener.getInstance();
		}
		
		Pixmap pixmap = null;
		Pixmap.Format format = null;
		boolean genMipMaps = false;
		// Cleared so a texture from the previous load is not reused.
		texture = null;

		if (parameter != null) {
			format = parameter.format;
			genMipMaps = parameter.genMipMaps;
			texture = parameter.texture; // reuse a texture supplied with the parameters
		}
		
		final FileHandle handle = resolve(fileName);
		// Tracks which file the texture data will report; switched to the CIM handle when the
		// pixmap came from it.
		FileHandle dataHandle = handle;
		
		FileHandle cimFileHandle = GameAssetManager.GameFileHandleResolver.cimFileHandleMap.get(fileName);
		
		if(cimFileHandle != null) {
			EventLogger.ASSETS.debug("Reading from CIM file : " + cimFileHandle.path());
			try {
				pixmap = readPixmap(cimFileHandle, true);
				dataHandle = cimFileHandle;
			}
			catch(GdxRuntimeException ex) {
				// A failed CIM read falls through to the image path below.
				cimFileHandle = null;
			}
		}
		
		if(cimFileHandle == null) {
			if(Config.ENABLE_CIM) {
				try {
					if(Config.ENABLE_CIM_POOL){
						// Pool mode: conversion is queued for later, and this load decodes the
						// image file now.
						CimWriter.writeCIM(handle);
						pixmap = readPixmap(handle, false);
					}else{
						// Inline mode writes the CIM at once and deletes the source image, so
						// later loads go through the CIM file. If a step throws, the error is
						// logged and `pixmap` may stay null; libGDX `FileTextureData` then reads
						// the file itself when prepared.
						cimFileHandle = GameAssetManager.GameFileHandleResolver.getCimFileHandle(fileName);
						EventLogger.ASSETS.debug("Reading from Image (non CIM) file : " + fileName);
						pixmap = readPixmap(handle, false);
						PixmapIO.writeCIM(cimFileHandle, pixmap);
						dataHandle = cimFileHandle;
						
						Config.ASSET_STORAGE.getFileHandle(fileName).delete();
						EventLogger.ASSETS.debug("CIM file written succesfully : " + cimFileHandle.path());
					}
				}
				catch(GdxRuntimeException ex) {
					EventLogger.ASSETS.error("Unable to switch to CIM format for : " + fileName, ex);
				}
			}
			else {
				pixmap = readPixmap(handle, false);
			}
		}

		// The texture data reaches loadSync through this loader.
		data = new CustomFileTextureData(dataHandle, pixmap, format, genMipMaps);
		if (parameter != null) {
			parameter.textureData = data;
		}

		updateTransparencyData(fileName, pixmap);
		
		// A texture file can back several pack files; their transparency caches fill from this
		// same decoded pixmap.
		if(GameAssetManager.packedAssetMap.containsKey(fileName)) {
			for(String packFileName : GameAssetManager.packedAssetMap.get(fileName)) {
				updateTransparencyData(packFileName, pixmap);
			}
		}
	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName, TextureLoader.TextureParameter parameter) {
		if(fileName.contains("fonts")){
			System.out.println("S");
		}
		Texture texture = this.texture;
		TextureData data = this.data;
		if (texture != null) {
			// A reused texture is reloaded in place with the new data.
			texture.load(data);
		} else {
			texture = new Texture(data);
		}
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, TextureLoader.TextureParameter parameter) {
		return null;
	}

	private static class CimWriter implements Runnable {

		/**
		 * Writers are recycled; obtain and free are synchronized because `free` runs on executor
		 * threads.
		 */
		private static CimWriterPool pool = new CimWriterPool();

		/**
		 * At most two conversions run at the same time.
		 */
		private static ExecutorService cimWriterservice = Executors.newFixedThreadPool(2);

		private FileHandle fileHandle;
		
		private final int THREAD_RUN_BASE_INTERVAL = 2000;
		private Random tempRandom;

		private CimWriter() {
			tempRandom = new Random();
		}
		
		public static void writeCIM(FileHandle fileName){
			CimWriter writer;
			synchronized (pool) {
				writer = pool.obtain();
			}
			writer.reset(fileName);
			cimWriterservice.submit(writer);
		}

		public void reset(FileHandle handle){
			fileHandle = handle;
		}

		@Override
		public void run() {
			//random delay before converting the file
			try {
				// Waits between 2000 and 3999 ms before converting.
				Thread.sleep(THREAD_RUN_BASE_INTERVAL + tempRandom.nextInt(THREAD_RUN_BASE_INTERVAL));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String fileName = fileHandle.path();
			try {
				// Files that are already CIM are skipped.
				if(!fileName.endsWith(".cim")) {
					FileHandle cimFileHandle = GameAssetManager.GameFileHandleResolver.getCimFileHandle(fileName);
					// An existing CIM file is not rewritten, but the source image is still deleted
					// below.
					if(!cimFileHandle.exists()){
						Pixmap pixmap = new Pixmap(fileHandle);
						try {
							PixmapIO.writeCIM(cimFileHandle, pixmap);
						} finally {
							// Releases the pixmap's native memory even when the write fails.
							pixmap.dispose();
						}
					}
					EventLogger.ASSETS.debug("CIM file written succesfully : " + fileHandle.path());
					try {
						Config.ASSET_STORAGE.getFileHandle(fileName).delete();
					}
					catch(GdxRuntimeException e) {
						EventLogger.ASSETS.error("Unable to delete the PNG format for : " + fileName, e);
					}
				}
			}
			catch(GdxRuntimeException ex) {
				EventLogger.ASSETS.error("Unable to switch to CIM format for : " + fileName, ex);
			}
			// The writer goes back to the pool after every run, whether conversion succeeded or
			// failed.
			synchronized (pool) {
				pool.free(this);
			}
		}

		private static class CimWriterPool extends Pool<CimWriter>{
			@Override
			protected CimWriter newObject() {
				return new CimWriter();
			}
		}
	}
}

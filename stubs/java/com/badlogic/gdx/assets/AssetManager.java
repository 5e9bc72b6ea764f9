// Stand-in for the libGDX 0.9.6 engine class of the same name: loads assets through their loaders, one per update(), and counts references.
package com.badlogic.gdx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssetManager {
	private final Map<Class, AsynchronousAssetLoader> loaders = new HashMap<Class, AsynchronousAssetLoader>();
	private final Map<String, Object> assets = new LinkedHashMap<String, Object>();
	private final Map<String, Class> assetTypes = new HashMap<String, Class>();
	private final Map<String, Integer> refCounts = new HashMap<String, Integer>();
	private final Map<String, List<String>> dependencies = new HashMap<String, List<String>>();
	private final List<AssetDescriptor> queue = new ArrayList<AssetDescriptor>();
	private AssetErrorListener errorListener;
	private int loaded, toLoad;

	/** Loads textures, atlases, music and sounds from the internal files. */
	public AssetManager() {
		FileHandleResolver internal = new FileHandleResolver() {
			public FileHandle resolve(String fileName) {
				return Gdx.files.internal(fileName);
			}
		};
		// Only Texture, TextureAtlas, Music and Sound get loaders in this stub, so load() of any
		// other type throws "No loader for type"; libGDX's AssetManager also registers loaders for
		// other types, such as fonts and pixmaps, from its constructor.
		setLoader(Texture.class, new TextureLoader(internal));
		setLoader(TextureAtlas.class, new TextureAtlasLoader(internal));
		setAudioLoader(Music.class, internal);
		setAudioLoader(Sound.class, internal);
	}

	private <T> void setAudioLoader(final Class<T> type, FileHandleResolver resolver) {
		setLoader(type, new AsynchronousAssetLoader<T, AssetLoaderParameters<T>>(resolver) {
			public Array<AssetDescriptor> getDependencies(String fileName, AssetLoaderParameters<T> parameter) {
				return null;
			}

			public void loadAsync(AssetManager manager, String fileName, AssetLoaderParameters<T> parameter) {
			}

			public T loadSync(AssetManager manager, String fileName, AssetLoaderParameters<T> parameter) {
				FileHandle file = resolve(fileName);
				return type.cast(type == Music.class ? Gdx.audio.newMusic(file) : Gdx.audio.newSound(file));
			}
		});
	}

	public synchronized <T, P extends AssetLoaderParameters<T>> void setLoader(Class<T> type, AsynchronousAssetLoader<T, P> loader) {
		loaders.put(type, loader);
	}

	public synchronized void setErrorListener(AssetErrorListener listener) {
		errorListener = listener;
	}

	/** Queues the asset; one already loaded gets one more reference. */
	public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
		if (loaders.get(type) == null) throw new GdxRuntimeException("No loader for type: " + type.getSimpleName());
		fileName = fileName.replace('\\', '/');
		if (assets.containsKey(fileName)) {
			if (assetTypes.get(fileName) != type) throw new GdxRuntimeException("Asset with name '" + fileName + "' already loaded with another type");
			refCounts.put(fileName, refCounts.get(fileName) + 1);
			return;
		}
		for (AssetDescriptor queued : queue) {
			if (queued.fileName.equals(fileName)) {
				if (queued.type != type) throw new GdxRuntimeException("Asset with name '" + fileName + "' already in queue with another type");
				return;
			}
		}
		queue.add(new AssetDescriptor<T>(fileName, type, parameter));
		toLoad++;
	}

	/** Loads the next queued asset; returns true when the queue is empty. */
	public synchronized boolean update() {
		if (queue.isEmpty()) return true;
		AssetDescriptor descriptor = queue.remove(0);
		try {
			// Each call loads one queued asset completely on the calling thread: its dependencies
			// recursively, then the loader's loadAsync and loadSync back to back. libGDX instead
			// runs the asynchronous loading part on a background executor and spreads one asset
			// over several update() calls, so here a slow file stalls the frame that calls
			// update().
			loadNow(descriptor);
		} catch (RuntimeException ex) {
			if (errorListener == null) throw new GdxRuntimeException("Couldn't load asset: " + descriptor, ex);
			errorListener.error(descriptor.fileName, descriptor.type, ex);
		}
		loaded++;
		return queue.isEmpty();
	}

	@SuppressWarnings("unchecked")
	private void loadNow(AssetDescriptor descriptor) {
		String fileName = descriptor.fileName;
		if (assets.containsKey(fileName)) {
			refCounts.put(fileName, refCounts.get(fileName) + 1);
			return;
		}
		AsynchronousAssetLoader loader = loaders.get(descriptor.type);
		Array<AssetDescriptor> deps = loader.getDependencies(fileName, descriptor.params);
		if (deps != null) {
			List<String> names = new ArrayList<String>();
			for (AssetDescriptor dep : deps) {
				loadNow(dep);
				names.add(dep.fileName);
			}
			dependencies.put(fileName, names);
		}
		loader.loadAsync(this, fileName, descriptor.params);
		Object asset = loader.loadSync(this, fileName, descriptor.params);
		if (asset == null) throw new GdxRuntimeException("Loader returned no asset: " + descriptor);
		assets.put(fileName, asset);
		assetTypes.put(fileName, descriptor.type);
		refCounts.put(fileName, 1);
		if (descriptor.params != null && descriptor.params.loadedCallback != null)
			descriptor.params.loadedCallback.finishedLoading(this, fileName, descriptor.type);
	}

	public synchronized void finishLoading() {
		while (!update())
			;
	}

	/** The share of the assets queued since the queue was last empty that have been handled, 0..1. */
	public synchronized float getProgress() {
		if (queue.isEmpty()) {
			loaded = toLoad = 0;
			return 1;
		}
		return loaded / (float)toLoad;
	}

	public synchronized boolean isLoaded(String fileName) {
		return fileName != null && assets.containsKey(fileName.replace('\\', '/'));
	}

	public synchronized boolean isLoaded(String fileName, Class type) {
		return isLoaded(fileName) && assetTypes.get(fileName.replace('\\', '/')) == type;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T get(String fileName, Class<T> type) {
		Object asset = assets.get(fileName.replace('\\', '/'));
		if (asset == null || !type.isInstance(asset)) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		return (T)asset;
	}

	/** The name the asset was loaded under, or null. */
	public synchronized <T> String getAssetFileName(T asset) {
		for (Map.Entry<String, Object> entry : assets.entrySet())
			if (entry.getValue() == asset) return entry.getKey();
		return null;
	}

	public synchronized int getReferenceCount(String fileName) {
		Integer count = refCounts.get(fileName.replace('\\', '/'));
		if (count == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		return count;
	}

	public synchronized void setReferenceCount(String fileName, int refCount) {
		fileName = fileName.replace('\\', '/');
		if (!refCounts.containsKey(fileName)) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		refCounts.put(fileName, refCount);
	}

	/** Drops one reference, or the queued load; at no references the asset and its dependencies go. */
	public synchronized void unload(String fileName) {
		fileName = fileName.replace('\\', '/');
		for (int i = 0; i < queue.size(); i++) {
			if (queue.get(i).fileName.equals(fileName)) {
				queue.remove(i);
				toLoad--;
				return;
			}
		}
		Integer count = refCounts.get(fileName);
		if (count == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		if (count > 1) {
			refCounts.put(fileName, count - 1);
			return;
		}
		Object asset = assets.remove(fileName);
		assetTypes.remove(fileName);
		refCounts.remove(fileName);
		if (asset instanceof Texture) ((Texture)asset).dispose();
		else if (asset instanceof TextureAtlas) ((TextureAtlas)asset).dispose();
		else if (asset instanceof Music) ((Music)asset).dispose();
		else if (asset instanceof Sound) ((Sound)asset).dispose();
		List<String> deps = dependencies.remove(fileName);
		if (deps != null) {
			for (String dep : deps)
				if (refCounts.containsKey(dep)) unload(dep);
		}
	}

	/** Unloads every asset and empties the queue. */
	public synchronized void clear() {
		queue.clear();
		loaded = toLoad = 0;
		while (!assets.isEmpty()) {
			String fileName = assets.keySet().iterator().next();
			refCounts.put(fileName, 1);
			unload(fileName);
		}
	}

	public synchronized void dispose() {
		clear();
	}
}

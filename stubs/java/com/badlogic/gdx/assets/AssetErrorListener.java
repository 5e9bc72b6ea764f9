// Stand-in for the libGDX 0.9.6 engine interface of the same name: told when an asset fails to load.
package com.badlogic.gdx.assets;

public interface AssetErrorListener {
	void error(String fileName, Class type, Throwable throwable);
}

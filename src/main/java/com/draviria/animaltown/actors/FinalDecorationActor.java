/*
 * Animated decoration actor built like its parent, with taps ignored because tap does nothing.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

public class FinalDecorationActor extends AnimationActor {
    public FinalDecorationActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped);
    }

    @Override
    public void tap(int count) {}
}

// Stand-in for the libGDX 0.9.6 engine class of the same name: key frames shown one after another.
package com.badlogic.gdx.graphics.g2d;

import java.util.ArrayList;
import java.util.List;

public class Animation {
	final List<TextureRegion> keyFrames;
	public float frameDuration;

	public Animation(float frameDuration, List<? extends TextureRegion> keyFrames) {
		this.frameDuration = frameDuration;
		this.keyFrames = new ArrayList<TextureRegion>(keyFrames);
	}

	public TextureRegion getKeyFrame(float stateTime, boolean looping) {
		int frameNumber = (int)(stateTime / frameDuration);
		return keyFrames.get(looping ? frameNumber % keyFrames.size() : Math.min(keyFrames.size() - 1, frameNumber));
	}

	public boolean isAnimationFinished(float stateTime) {
		return keyFrames.size() - 1 < (int)(stateTime / frameDuration);
	}
}

// Stand-in for the libGDX 0.9.6 engine class of the same name: fades the actor's alpha to a value.
package com.badlogic.gdx.scenes.scene2d.actions;

public class FadeTo extends AnimationAction {
	private float toAlpha, startAlpha;

	public static FadeTo $(float alpha, float duration) {
		FadeTo action = new FadeTo();
		action.toAlpha = alpha;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		startAlpha = target.color.a;
	}

	@Override
	protected void update(float alpha) {
		target.color.a = startAlpha + (toAlpha - startAlpha) * alpha;
	}
}

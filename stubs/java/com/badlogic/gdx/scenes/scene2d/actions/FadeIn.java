// Stand-in for the libGDX 0.9.6 engine class of the same name: fades the actor's alpha in to 1.
package com.badlogic.gdx.scenes.scene2d.actions;

public class FadeIn extends AnimationAction {
	private float startAlpha;

	public static FadeIn $(float duration) {
		FadeIn action = new FadeIn();
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		startAlpha = target.color.a;
	}

	@Override
	protected void update(float alpha) {
		target.color.a = startAlpha + (1 - startAlpha) * alpha;
	}
}

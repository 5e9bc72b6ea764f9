// Stand-in for the libGDX 0.9.6 engine class of the same name: fades the actor's alpha out to 0.
package com.badlogic.gdx.scenes.scene2d.actions;

public class FadeOut extends AnimationAction {
	private float startAlpha;

	public static FadeOut $(float duration) {
		FadeOut action = new FadeOut();
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		startAlpha = target.color.a;
	}

	@Override
	protected void update(float alpha) {
		target.color.a = startAlpha * (1 - alpha);
	}
}

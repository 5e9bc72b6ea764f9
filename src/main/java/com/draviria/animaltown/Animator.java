package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * One-shot effects played over the map, and the callbacks they report to.
 */
public class Animator {

	/**
	 * Told when an effect is half way through and when it is over.
	 */
	public interface AnimationTasks {

		void onHalfFinish();

		void onFinish();
	}

	/**
	 * A particle effect read from its script file, played once where it is drawn. It lasts as long
	 * as its longest-lived particle (the emitters' life, in ms); after that it draws nothing.
	 */
	public static class ParticleEmitterActor extends Actor {

		private ParticleEffect effect;
		private AnimationTasks completionListener;
		private float duration = 0;
		private float elapsed = 0;
		private boolean halfFinished = false;
		private boolean finished = false;

		/**
		 * A script that cannot be read leaves an effect that is over at once.
		 */
		public ParticleEmitterActor(String scriptFile, String imagesDirectory, boolean isAdditive) {
			touchable = false;
			effect = new ParticleEffect();
			try {
				effect.load(Gdx.files.internal(scriptFile), Gdx.files.internal(imagesDirectory));
				for (ParticleEmitter emitter : effect.getEmitters()) {
					emitter.setAdditive(isAdditive);
					duration = Math.max(duration, emitter.getLife().getHighMax() / 1000f);
				}
			} catch (GdxRuntimeException e) {
				Gdx.app.error(ParticleEmitterActor.class.getName(), "Unable to load particle effect " + scriptFile, e);
				effect = null;
			}
		}

		public void setCompletionListener(AnimationTasks listener) {
			this.completionListener = listener;
		}

		public boolean isFinished() {
			return finished;
		}

		/**
		 * The effect's clock runs by the frame time here, so it advances on each draw even when its
		 * holder draws it by hand.
		 */
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			if (finished) {
				return;
			}
			float delta = Gdx.graphics.getDeltaTime();
			elapsed += delta;
			if (effect != null) {
				effect.setPosition(x, y);
				effect.draw(batch, delta);
			}
			if (!halfFinished && elapsed >= duration / 2) {
				halfFinished = true;
				if (completionListener != null) {
					completionListener.onHalfFinish();
				}
			}
			if (elapsed >= duration) {
				finished = true;
				if (completionListener != null) {
					completionListener.onFinish();
				}
			}
		}

		@Override
		public Actor hit(float x, float y) {
			return null;
		}
	}
}

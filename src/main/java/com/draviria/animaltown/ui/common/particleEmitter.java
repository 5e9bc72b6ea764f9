/*
 * A scene actor that draws a libGDX ParticleEffect and lets callers reposition it, rescale its
 * emitter values, and switch or resize one active emitter. The constructors load an effect file
 * and its image directory. Only the two-int constructor also copies every emitter into emitters
 * and keeps the chosen one active; changeEffect and changeCount need that list. draw advances the
 * effect by the frame's delta time.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class particleEmitter extends Actor {
	ParticleEffect effect;
	/**
	 * Holds all emitters of the loaded effect, while the effect itself plays only the active one
	 * after construction or refresh.
	 */
	Array<ParticleEmitter> emitters;
	int             particleCount = 0;
	int             emitterIndex  = 0;
	long                     lastDrawntime = 0;
	int             minDelay;

	public particleEmitter(float posX, float posY, int particleCount, int emitterIndex, int minDelay, String effectName) {
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		effect = new ParticleEffect();
		// The name is appended with no separator, so an empty name, as passed by the five-argument
		// constructor, loads "data/particle_effects" itself.
		effect.load(Gdx.files.internal("data/particle_effects" + effectName), Gdx.files.internal("particle_effects"));
		effect.setPosition(posX, posY);
		// Stored in milliseconds: a minDelay of 3 becomes 3000.
		this.minDelay = minDelay * 1000;
	}
	public particleEmitter(float posX, float posY, int particleCount, int emitterIndex, int minDelay, String effectName, String dir) {
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal(effectName), Gdx.files.internal(dir));
		effect.setPosition(posX, posY);
		this.minDelay = minDelay * 1000;
	}
	
	public particleEmitter(int particleCount, int emitterIndex) {            
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/particle_effects"), Gdx.files.internal("particle_effects"));
		effect.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
		emitters = new Array<ParticleEmitter>(effect.getEmitters());
		// The effect's list is cleared after copying, so only the emitter at emitterIndex plays.
		// An out-of-range index throws in emitters.get.
		effect.getEmitters().clear();
		effect.getEmitters().add(emitters.get(emitterIndex));
	}

	public void updateFields(float multiplier, boolean spanWidth, boolean emission){
		int size = effect.getEmitters().size;
		updateFields(multiplier, size, spanWidth, emission);
	}

	public void updateFields(float multiplier, int index, boolean spanWidth, boolean emission){
		float maxVal, minVal;
		// index is a count, so the first index emitters are changed. Each value is read back from
		// the emitter's current setting, so calls compound: multiplier 2 turns a high scale of 10
		// into 20, and a second call turns it into 40.
		for(int i = 0; i < index; i++){
			maxVal = effect.getEmitters().get(i).getScale().getHighMax();
			effect.getEmitters().get(i).getScale().setHigh(maxVal * multiplier);
			
			maxVal = effect.getEmitters().get(i).getVelocity().getHighMax();
			minVal = effect.getEmitters().get(i).getVelocity().getHighMin();
			effect.getEmitters().get(i).getVelocity().setHigh( minVal * multiplier, maxVal * multiplier);
			
			maxVal = effect.getEmitters().get(i).getVelocity().getLowMax();
			effect.getEmitters().get(i).getVelocity().setLow(maxVal * multiplier);
			
			maxVal = effect.getEmitters().get(i).getGravity().getLowMax();
			effect.getEmitters().get(i).getGravity().setLow(maxVal * multiplier);

			if(spanWidth){
				maxVal = effect.getEmitters().get(i).getSpawnWidth().getHighMax();
				effect.getEmitters().get(i).getSpawnWidth().setHigh(maxVal * multiplier);
			}
			
			if(emission){
				maxVal = effect.getEmitters().get(i).getEmission().getHighMax();
				effect.getEmitters().get(i).getEmission().setHigh(maxVal * multiplier);
			}
		}
	}   

	public particleEmitter(float posX, float posY, int particleCount, int emitterIndex, int minDelay) {
		this(posX, posY, particleCount, emitterIndex, minDelay, "");
	}

	public void generateNew(int x, int y, int count){
		move(x, y);
		changeCount(count);
	}

	public boolean moveFluid(int x, int y) {
		effect.setPosition(x, y);
		return false;
	}

	public boolean move(int x, int y) {
		// Converts a y measured down from the top of the screen: with height 800, y = 100 puts the
		// effect at 700. moveFluid uses y as given, and both always return false.
		effect.setPosition(x, Gdx.graphics.getHeight() - y);
		return false;
	}

	public void changeEffect() {
		// Wraps after the last emitter: with 3 emitters, index 2 goes to 0.
		emitterIndex = (emitterIndex + 1) % emitters.size;
		ParticleEmitter emitter = emitters.get(emitterIndex);
		// The number of particles alive at once is emission per second times life in milliseconds
		// over 1000: 50 and 2000 give 100.
		particleCount = (int) (emitter.getEmission().getHighMax() * emitter.getLife().getHighMax() / 1000.0f);
		refreshEmitter(emitter);
	}

	public void changeCount(int diffCount) {
		ParticleEmitter emitter = emitters.get(emitterIndex);
		particleCount += diffCount;
		refreshEmitter(emitter);
	}

	private void refreshEmitter(ParticleEmitter emitter) {
		// Negative totals from changeCount clamp to 0. A count above capacity sets capacity to
		// double the count, so 150 over 100 gives 300.
		particleCount = Math.max(0, particleCount);
		if (particleCount > emitter.getMaxParticleCount()) {
			emitter.setMaxParticleCount(particleCount * 2);
		}
		// Solves emission back from count and life, the inverse of changeEffect: 100 over 2000
		// times 1000 gives 50.
		emitter.getEmission().setHigh(particleCount / emitter.getLife().getHighMax() * 1000.0f);
		// The effect then plays only this emitter.
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
            float delta = Gdx.graphics.getDeltaTime();
            effect.draw(batch, delta);
	}

	@Override
	public Actor hit(float x, float y) {
		// Returning null means the actor never reports a hit, so touches go to actors beneath it.
		return null;
	}
}

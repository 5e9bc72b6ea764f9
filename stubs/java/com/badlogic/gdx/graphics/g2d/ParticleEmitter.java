// Stand-in for the libGDX 0.9.6 engine class of the same name: one emitter of a particle effect, holding the values read from its .p file; nothing is drawn.
package com.badlogic.gdx.graphics.g2d;

public class ParticleEmitter {
	/** A value ranging low..high; the lifetime scaling of the original is not kept. */
	public static class ScaledNumericValue {
		float lowMin, lowMax, highMin, highMax;

		public void setLow(float value) {
			lowMin = lowMax = value;
		}

		public void setHigh(float value) {
			highMin = highMax = value;
		}

		public void setHigh(float min, float max) {
			highMin = min;
			highMax = max;
		}

		public float getLowMax() {
			return lowMax;
		}

		public float getHighMin() {
			return highMin;
		}

		public float getHighMax() {
			return highMax;
		}
	}

	String name;
	int maxParticleCount = 4;
	final ScaledNumericValue emission = new ScaledNumericValue(), life = new ScaledNumericValue(), scale = new ScaledNumericValue(),
		velocity = new ScaledNumericValue(), gravity = new ScaledNumericValue(), spawnWidth = new ScaledNumericValue();

	/** The value of a "- Name -" section of the .p file, or null for sections not kept. */
	ScaledNumericValue section(String section) {
		switch (section) {
		case "Emission":
			return emission;
		case "Life":
			return life;
		case "Scale":
			return scale;
		case "Velocity":
			return velocity;
		case "Gravity":
			return gravity;
		case "Spawn Width":
			return spawnWidth;
		default:
			return null;
		}
	}

	public ScaledNumericValue getEmission() {
		return emission;
	}

	public ScaledNumericValue getLife() {
		return life;
	}

	public ScaledNumericValue getScale() {
		return scale;
	}

	public ScaledNumericValue getVelocity() {
		return velocity;
	}

	public ScaledNumericValue getGravity() {
		return gravity;
	}

	public ScaledNumericValue getSpawnWidth() {
		return spawnWidth;
	}

	public int getMaxParticleCount() {
		return maxParticleCount;
	}

	public void setMaxParticleCount(int maxParticleCount) {
		this.maxParticleCount = maxParticleCount;
	}

	private boolean additive;

	public void setAdditive(boolean additive) {
		this.additive = additive;
	}
}

// Stand-in for the libGDX 0.9.6 engine class of the same name: emitters read from a libGDX .p particle file; nothing is drawn.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ParticleEffect {
	private final Array<ParticleEmitter> emitters = new Array<ParticleEmitter>();
	private float x, y;

	/** Reads the emitters and their values; images are not loaded, since nothing is drawn. */
	public void load(FileHandle effectFile, FileHandle imagesDir) {
		emitters.clear();
		ParticleEmitter emitter = null;
		String section = null;
		try {
			for (String line : effectFile.readString().split("\r?\n")) {
				line = line.trim();
				if (line.length() == 0) {
					emitter = null;
				} else if (emitter == null) {
					emitter = new ParticleEmitter();
					emitter.name = line;
					emitters.add(emitter);
				} else if (line.startsWith("- ") && line.endsWith("-")) {
					section = line.substring(2, line.length() - 1).trim();
				} else if (line.indexOf(':') > 0) {
					String key = line.substring(0, line.indexOf(':')).trim(), value = line.substring(line.indexOf(':') + 1).trim();
					ParticleEmitter.ScaledNumericValue numeric = emitter.section(section);
					if ("Count".equals(section) && key.equals("max")) emitter.maxParticleCount = Integer.parseInt(value);
					else if (numeric != null && key.equals("lowMin")) numeric.lowMin = Float.parseFloat(value);
					else if (numeric != null && key.equals("lowMax")) numeric.lowMax = Float.parseFloat(value);
					else if (numeric != null && key.equals("highMin")) numeric.highMin = Float.parseFloat(value);
					else if (numeric != null && key.equals("highMax")) numeric.highMax = Float.parseFloat(value);
				}
			}
		} catch (NumberFormatException ex) {
			throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
		}
	}

	public Array<ParticleEmitter> getEmitters() {
		return emitters;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Nothing is drawn: there is no renderer. */
	public void draw(SpriteBatch batch, float delta) {
		batch.checkDrawing();
	}
}

// Stand-in for the libGDX 0.9.6 engine class of the same name: an RGBA colour, components 0..1.
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0, 1);
	public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1);
	public static final Color RED = new Color(1, 0, 0, 1);
	public static final Color GREEN = new Color(0, 1, 0, 1);

	public float r, g, b, a;

	public Color() {
	}

	public Color(float r, float g, float b, float a) {
		set(r, g, b, a);
	}

	public Color(Color color) {
		set(color);
	}

	public Color set(Color color) {
		return set(color.r, color.g, color.b, color.a);
	}

	/**
	 * The components are stored as given, unclamped in this stub, unlike libGDX, which clamps each
	 * to 0..1 here.
	 */
	public Color set(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		return this;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Color)) return false;
		Color c = (Color)o;
		return r == c.r && g == c.g && b == c.b && a == c.a;
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(new float[] {r, g, b, a});
	}

	public String toString() {
		return "Color[" + r + "," + g + "," + b + "," + a + "]";
	}
}

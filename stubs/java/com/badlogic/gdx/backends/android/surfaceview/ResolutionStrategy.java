// Stand-in for the libGDX 0.9.6 engine interface of the same name: decides the size of the game's view.
package com.badlogic.gdx.backends.android.surfaceview;

public interface ResolutionStrategy {
	class MeasuredDimension {
		public final int width, height;

		public MeasuredDimension(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec);
}

// Stand-in for the libGDX 0.9.6 engine class of the same name: the view fills the space it is given.
package com.badlogic.gdx.backends.android.surfaceview;

import android.view.View;

public class FillResolutionStrategy implements ResolutionStrategy {
	public MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec) {
		return new MeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
	}
}

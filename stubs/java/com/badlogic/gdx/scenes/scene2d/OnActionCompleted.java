// Stand-in for the libGDX 0.9.6 engine interface of the same name: told when an action has finished.
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted {
	void completed(Action action);
}

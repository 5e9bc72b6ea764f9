// Stand-in for the libGDX 0.9.6 engine interface of the same name: the OpenGL calls shared by GL ES 1.x and 2.0.
package com.badlogic.gdx.graphics;

public interface GLCommon {
	int GL_ZERO = 0;
	int GL_SRC_ALPHA = 0x0302;
	int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	int GL_BLEND = 0x0BE2;
	int GL_COLOR_BUFFER_BIT = 0x4000;

	void glBlendFunc(int sfactor, int dfactor);

	void glClear(int mask);

	void glClearColor(float red, float green, float blue, float alpha);

	void glColorMask(boolean red, boolean green, boolean blue, boolean alpha);

	void glDisable(int cap);

	void glEnable(int cap);
}

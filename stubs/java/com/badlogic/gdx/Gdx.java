// Stand-in for the libGDX 0.9.6 engine class of the same name: static handles to the running backend.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GLCommon;

public class Gdx {
	public static Application app;
	public static Graphics graphics;
	public static Audio audio;
	public static Input input;
	public static Files files;
	public static GLCommon gl;
}

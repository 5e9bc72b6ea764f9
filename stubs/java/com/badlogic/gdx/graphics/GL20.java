// Stand-in for the libGDX 0.9.6 engine interface of the same name: OpenGL ES 2.0.
package com.badlogic.gdx.graphics;

public interface GL20 extends GLCommon {
}

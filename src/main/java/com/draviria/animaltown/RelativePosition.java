package com.draviria.animaltown;

/**
 * Where something is placed against an actor: on its top, bottom, left or right edge (at the
 * middle of that edge), or at its centre.
 */
public enum RelativePosition {
	TOPCENTER,
	BOTTOMCENTER,
	LEFTCENTER,
	RIGHTCENTER,
	CENTER
}

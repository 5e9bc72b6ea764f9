package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * The engine's label style under the UI kit's own name.
 */
public class LabelStyle extends Label.LabelStyle {
}

package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.db.intl.IntlTranslation;

/**
 * Label whose text can be passed through the current translation. Without the flag the text is
 * shown as given (user names and the like).
 */
public class CustomLabel extends Label {

	public CustomLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}

	public CustomLabel(String text, LabelStyle style, boolean translate) {
		super(translate ? IntlTranslation.getTranslation(text) : text, style);
	}

	public CustomLabel(String text, LabelStyle style, String name, boolean translate) {
		super(translate ? IntlTranslation.getTranslation(text) : text, style, name);
	}
}

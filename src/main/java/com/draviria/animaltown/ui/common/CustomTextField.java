package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Text field that accepts only the characters of its field type, up to a maximum length. What is
 * typed is copied to the button being edited, and Enter closes the popup it sits in.
 */
public class CustomTextField extends TextField {

	public enum FieldType {
		ALPHANUMERIC;

		public boolean accepts(char character) {
			switch (this) {
			case ALPHANUMERIC:
				return Character.isLetterOrDigit(character);
			}
			return false;
		}
	}

	private FieldType fieldType;
	private int fieldLength = Integer.MAX_VALUE;
	private TextButton textButton;
	private PopUp parentPopup;

	public CustomTextField(String text, String messageText, TextFieldStyle style, String name, FieldType fieldType) {
		super(text, messageText, style, name);
		this.fieldType = fieldType;
	}

	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	public void setTextFieldWidth(int width) {
		this.width = width;
	}

	public void setTextButton(TextButton textButton) {
		this.textButton = textButton;
	}

	public void setParentPopup(PopUp parentPopup) {
		this.parentPopup = parentPopup;
	}

	@Override
	public boolean keyTyped(char character) {
		if (character == '\r' || character == '\n') {
			if (parentPopup != null)
				parentPopup.stash(false);
			return true;
		}
		// Backspace and delete always pass; other characters only if allowed and there is room.
		boolean editKey = character == '\b' || character == 127;
		if (!editKey && (!fieldType.accepts(character) || getText().length() >= fieldLength))
			return true;
		boolean handled = super.keyTyped(character);
		if (textButton != null)
			textButton.setText(getText());
		return handled;
	}
}

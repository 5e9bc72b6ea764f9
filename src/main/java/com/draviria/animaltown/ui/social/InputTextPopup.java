/*
 * Opens a fullscreen text-entry popup that edits the label of a given text button. The
 * alphanumeric field starts with the button's current text and is capped at the caller's length.
 * It is wired back to the button and this popup so it can update them. The field takes keyboard
 * focus as soon as the layout is built.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

public class InputTextPopup extends PopUp {
    private CustomTextField textField;
    /**
     * This is only a default cap; the constructor replaces it with the caller's length before the
     * layout reads it.
     */
    private int maxTextLen = 10;
    private TextButton textButton;

    public InputTextPopup(WidgetId widgetId, int textLen, TextButton button) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.textButton = button;
        this.maxTextLen = textLen;
        // Must run after textButton and maxTextLen are set, because the layout reads both.
        inititializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public void inititializeLayout() {
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(KiwiGame.getSkin().getStyle("default", TextField.TextFieldStyle.class));

        textField = new CustomTextField(textButton.getText().toString(), "", textFieldStyle, WidgetId.TEXT_FIELD_WIDGET.getName(), CustomTextField.FieldType.ALPHANUMERIC);

        register(WidgetId.TEXT_FIELD_WIDGET.getName(), textField);
        textField.setFieldLength(maxTextLen);
        textField.setTextFieldWidth(UiAsset.BACKGROUND_FULLSCREEN.getWidth());
        textField.setTextButton(textButton);
        textField.setParentPopup(this);
        // Puts the cursor after the existing text, so a five-character label places it at index 5.
        textField.setCursorPosition(textButton.getText().length());
        KiwiGame.uiStage.setKeyboardFocus(textField);

        add(textField).top();
    }

    public static void show(int textLen, TextButton button, WidgetId widgetId) {
        PopupGroup.addPopUp(new InputTextPopup(widgetId, textLen, button));
    }

    public CustomTextField getTextField() {
        return textField;
    }
}

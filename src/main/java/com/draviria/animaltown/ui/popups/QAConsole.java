/*
 * Test console that reads and writes a User preference deciding whether quests run at the next
 * start. The label shows the stored choice. Each button writes "on" or "off" through setQuests,
 * then re-reads the preference, so the label always shows what was stored. Any other click, such
 * as close, goes to the base popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * Test console (not in production builds): switches the quest system on or off for the next
 * start of the game.
 */
public class QAConsole extends PopUp {
    /**
     * When this key is unset, the label reads it as "on".
     */
    public static final String QUESTS_PREFERENCE_KEY = "qa_quests_enabled";
    private Label questsLabel;

    public QAConsole() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.QA_CONSOLE_POPUP);
        initTitleAndCloseButton("QA CONSOLE");
        row();
        questsLabel = new Label(getQuestsText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        add(questsLabel).expand();
        row();
        addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON, "QUESTS ON",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), false).padBottom(Config.scale(10));
        row();
        addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.NO_BUTTON, "QUESTS OFF",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), false).padBottom(Config.scale(23));
    }

    /**
     * "off" keeps the quest system from starting; anything else lets it start.
     */
    public static void setQuests(String value) {
        // The value is stored as given, with no check on what it is.
        User.setPreference(QUESTS_PREFERENCE_KEY, value);
    }

    private static String getQuestsText() {
        // The comparison ignores case, so "OFF" or "Off" also show OFF. Any other value, or no
        // stored value, shows ON.
        String value = User.getPreference(QUESTS_PREFERENCE_KEY, "on");
        return "Quests at next start: " + ("off".equalsIgnoreCase(value) ? "OFF" : "ON");
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case YES_BUTTON:
                setQuests("on");
                // The label is refreshed from storage rather than set directly.
                questsLabel.setText(getQuestsText());
                break;
            case NO_BUTTON:
                setQuests("off");
                questsLabel.setText(getQuestsText());
                break;
            default:
                super.click(widgetId);
                break;
        }
    }
}

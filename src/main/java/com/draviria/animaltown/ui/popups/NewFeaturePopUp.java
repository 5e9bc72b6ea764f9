/*
 * Shows a small announcement popup about moving unfinished buildings to the inventory. check()
 * queues it a capped number of times, with a minimum gap taken from a game parameter. The
 * constructor calls initializeContent after the super constructor has built the announcer layout.
 * whetherDisplay holds the popup back while the guided task group has a forced task.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

public class NewFeaturePopUp extends GenericSmallPopUp implements IClickListener {

    public NewFeaturePopUp() {
        super(WidgetId.MOVE_ASSET_TO_INVENTORY_POPUP, "SPRING CLEANING!", UiAsset.SOCIAL_ANNOUNCER, "OKAY");
        initializeContent();
    }

    @Override
    public boolean whetherDisplay() {
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    // Queues the popup a limited number of times, spaced by the progressive timer stored in prefs.
    public static void check() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        // A missing time pref leaves lastTime at 0, so the first check compares the whole current
        // epoch time against the timer.
        long lastTime = 0;
        String lastValue = IUserPrefs.PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME.getPrefsValue("", "");
        String count = IUserPrefs.MOVE_TO_INVENTORY_POPUP_COUNT.getPrefsValue("", "");
        long cnt = 0;

        // A negative timer turns the popup off: nothing is queued and neither pref is written.
        if (GameParameter.moveToInventoryProgressiveTimer >= 0) {
            if (!count.equals("")) {
                cnt = Long.parseLong(count);
            }
            // The cap admits counts 0 through 3, so the popup is queued at most four times. A
            // stored count of 3 passes, is raised to 4, and every later call returns without
            // touching the prefs. Non-numeric pref text makes Long.parseLong throw.
            if (cnt <= 3) {
                if (!lastValue.equals("")) {
                    lastTime = Long.parseLong(lastValue);
                }
                if ((currentEpochTime - lastTime) > GameParameter.moveToInventoryProgressiveTimer) {
                    PopUp popUp = new NewFeaturePopUp();
                    PopupGroup.addPopUp(popUp);
                    cnt++;
                }
                // The time is rewritten on every call under the cap, whether or not a popup was
                // queued, so the gap is measured from the latest check.
                IUserPrefs.PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME.setPrefsValue("", "" + currentEpochTime);
                IUserPrefs.MOVE_TO_INVENTORY_POPUP_COUNT.setPrefsValue("", ""+cnt);
            }
        }
    }

    @Override
    public void initializeContent() {
        // character and announcement come from GenericSmallPopUp; this step moves the announcer
        // picture and places a fixed-width, wrapped prompt label in the announcement area.
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
        character.x = Config.scale(0);
        character.y = Config.scale(50);
        Label promptLabel = new Label(UiText.MOVE_UNFINISHED_BUILDINGS_TO_INVENTORY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        promptLabel.setAlignment(8, 8);
        promptLabel.width = Config.scale(275);
        promptLabel.setWrap(true);
        promptLabel.x = Config.scale(26);
        promptLabel.y = Config.scale(95);
        announcement.addActor(promptLabel);
    }
}

/*
 * Small announcement popup that shows a caller-supplied UiText under a title, with an "OK!"
 * button. It registers itself as its own listener and lays out its content in the constructor.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class HibernateExpiredPopUp extends GenericSmallPopUp {

    /**
     * Fallback text, which the constructor replaces with the caller's text before the content is
     * laid out.
     */
    private UiText popUpText = UiText.EXPIRED_QUEST_TEXT;

    public HibernateExpiredPopUp(String title, UiText mainText) {
        super(WidgetId.EXTRA_BENEFIT_POPUP, title, UiAsset.RATE_APP_ANNOUNCER, "OK!", true);
        // Must be assigned before initializeContent, because that method reads popUpText when it
        // builds the label.
        this.popUpText = mainText;
        setListener(HibernateExpiredPopUp.this);
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        // The two trailing newlines add blank space below the text inside the label.
        Label description = new Label(popUpText.getText()+ "\n\n", KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        description.setAlignment(1, 1);
        // A fixed 250-pixel width together with wrapping makes long text break into lines instead
        // of overflowing the announcement.
        description.width = 250;
        description.setWrap(true);
        
        description.x = 36;
        description.y = 55;
        announcement.addActor(description);

    }
}

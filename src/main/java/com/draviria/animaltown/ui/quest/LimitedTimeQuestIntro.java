/*
 * Introduces a limited-time quest. It loads the PopupDefinition stored under the quest's id and
 * uses it for the title, the description and the announcer image. The framed panel stacks a "quest
 * ends in" label, a countdown, the description and an okay button. Both the close button and the
 * okay button stash the popup and then open the quest's intro popup. The timer callbacks are
 * empty, so the popup stays open after the countdown finishes.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class LimitedTimeQuestIntro extends PopUp implements IClickListener, TimerListenter {

    private GameAssetManager.TextureAsset questTaskAnnouncer;
    VerticalContainer descriptionContainer;
    HorizontalButtonViewNew mainButton;
    Image announcerImage = null;
    Skin skin;
    Quest quest;
    /**
     * This field is loaded at the start of initializeLayout, and both the description and
     * getQuestTaskAnnouncer read it afterwards.
     */
    private PopupDefinition myDef;

    public LimitedTimeQuestIntro(Quest quest) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.LIMITED_TIME_QUEST_INTRO_POPUP);
        this.quest = quest;
        skin = KiwiGame.getSkin();
        initializeLayout();
    }

    protected void initializeLayout() {
        // The definition must be loaded first, because the title on the next line, the description
        // and the announcer path all read from it.
        myDef = AssetHelper.getInstance(PopupDefinition.class, quest.id);
        initTitleAndCloseButton(myDef.title, (int) height - Config.scale(68), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_TASK_LIST_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(11)).padRight(Config.scale(20));
        initializeDescription();
        // The container only exists once initializeDescription has built it, so it is positioned
        // after that call.
        descriptionContainer.x = Config.scale(180);
        descriptionContainer.y = Config.scale(30);

        addActor(descriptionContainer);
        // Added last, the announcer is drawn above the panel, because scene2d draws a group's
        // children in the order they were added.
        addAnnouncerImage();
    }

    @SuppressWarnings("unchecked")
    private void initializeDescription() {
        // The panel is 532 by 339 scaled units, and its nine-patch background is added at the
        // origin as a plain actor behind the table cells.
        descriptionContainer = new VerticalContainer(Config.scale(532), Config.scale(339));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(532);
        backGroundImage.height = Config.scale(339);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        descriptionContainer.addActor(backGroundImage);

        Label questEndsInLabel = new Label(UiText.LTQ_INTRO_QUEST_ENDS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        questEndsInLabel.setAlignment(1, 1);
        descriptionContainer.add(questEndsInLabel).padTop(Config.scale(30));
        // The order of the add calls sets the row order: the label, then the timer, the
        // description and the okay button.
        addTimer();

        Label descLabel = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        descLabel.setAlignment(1, 1);
        descLabel.setWrap(true);
        descriptionContainer.add(descLabel).maxWidth(Config.scale(450)).minWidth(Config.scale(450));

        TextButton.TextButtonStyle okButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
        // expand with bottom pushes the okay button to the bottom of the panel, below the
        // description.
        Cell<Button> okButtonCell = descriptionContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON, UiText.OKAY.getText(), okButtonStyle, true).expand().bottom().padBottom(15);
        TextButton okButton = (TextButton) okButtonCell.getWidget();
        ((Cell) okButton.getCells().get(0)).padBottom(Config.scale(8));

        // Routes the okay button's clicks to this popup's click method.
        descriptionContainer.setListener(this);
    }

    private void addTimer() {
        Container timer = new Container(Config.scale(200), Config.scale(200));
        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        // The icon is placed 20 scaled units left of the container's horizontal middle; with a
        // width of 200, that gives 100 minus 20.
        timerIcon.x = timer.width / 2 - Config.scale(20);
        timer.add(timerIcon);

        // Unlike the expired-quest popup, this countdown targets only the user end time.
        TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_RED), quest.getSpecialTime("userEndTime"), this);
        timer.add(counter).padLeft(Config.scale(5));
        descriptionContainer.add(timer).padBottom(Config.scale(10));
    }

    private void addAnnouncerImage() {
        announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
        // The negative offsets let the announcer hang past the popup's left and bottom edges.
        announcerImage.x = Config.scale(-30);
        announcerImage.y = Config.scale(-103);
        addActor(announcerImage);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // Both buttons fall through to the same handling: this popup is stashed before the
            // quest's intro popup is shown.
            case CLOSE_BUTTON:
            case LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON:
                stash(false);
                quest.getQuestUI().showQuestIntroPopup();
                break;
        }
    }

    /**
     * Resolved once and cached; the default image is the fallback when the definition's is not found.
     */
    public GameAssetManager.TextureAsset getQuestTaskAnnouncer() {
        if (questTaskAnnouncer == null) {
            // The definition's image name is appended as it is, with no extension added.
            String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + myDef.announcerImage;
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "pig.png";
            questTaskAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.scale(256), Config.scale(512), false);
        }
        return questTaskAnnouncer;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {

    }
}

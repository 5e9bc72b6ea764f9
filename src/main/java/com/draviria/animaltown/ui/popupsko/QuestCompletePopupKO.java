/*
 * Shows the Korean-layout quest-complete popup by overriding how the parent class builds its
 * content. initializePopup sets the label styles, then adds the flare, the announcer panel, the
 * rewards tile and the title bar in that order. It ends by choosing either an okay button or a
 * share button. addAnnouncerImageAndText places the announcer art, a half-size speech-bubble
 * image, and a column with the quest's upper-cased name above its completion text. Both methods
 * read the quest held by the parent class.
 */
package com.draviria.animaltown.ui.popupsko;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.QuestCompletePopup;

public class QuestCompletePopupKO extends QuestCompletePopup {

    public QuestCompletePopupKO(Quest quest) {
        super(quest);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initializePopup() {
        // Both the description and the integer styles resolve to the same bold 18 white skin
        // entry, and they are set before any of the add calls below run.
        descriptionLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        integerLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

        addFlare();
        addAnnouncerImageAndText();
        addRewardsTile();
        // The returned stack is kept so the whole title bar can be raised by 10 scaled units once
        // the close button cell has been padded.
        GameStack GS = initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), Config.scale(363), (int) width - Config.scale(8), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_COMPLETE_TITLE, false);

        // adjusting close button y position
        getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(18)).padTop(Config.scale(11));
        GS.y += Config.scale(10);
        // An okay button with the QUEST_OKAY id is shown when guided tasks are pending or the next
        // quest is guided; otherwise the popup gets a share button instead.
        if (GuidedTaskGroup.hasPendingTasks() || quest.isNextQuestGuided()) {
            Cell<Button> okayButton = addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.QUEST_OKAY, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true);
            // The negative top pad pulls the button 85 scaled units up into the space above its
            // row, and the button's first inner cell is raised by a further 5.
            okayButton.padTop(Config.scale(-85));
            ((Cell) okayButton.getWidget().getCells().get(0)).padTop(Config.scale(-5));
        } else {
            UiUtility.addShareButton(this).padBottom(Config.scale(20));
        }
    }

    @Override
    protected void addAnnouncerImageAndText() {
        announcerImageAndTextContainer = new Container();
        announcerImage = new TextureAssetImage(getQuestCompleteAnnouncer());
        // A scale of 1 leaves the announcer at its native texture size.
        float scale = 1f;
        announcerImage.scaleX = scale;
        announcerImage.scaleY = scale;
        announcerImageAndTextContainer.addActor(announcerImage);

        VerticalContainer textContainer = new VerticalContainer();
        // The bubble is drawn at half size at an absolute scaled position of (225, 265), and it is
        // added to the popup itself rather than to the text column.
        TextureAssetImage questQialogue = new TextureAssetImage(UiAsset.QUEST_DIALOGUE);
        questQialogue.scaleX = 0.5f;
        questQialogue.scaleY = 0.5f;
        questQialogue.x = Config.scale(225);
        questQialogue.y = Config.scale(265);
        addActor(questQialogue);
        Label.LabelStyle titleStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK);
        Label titleLabel = new Label(quest.name.toUpperCase(), titleStyle);
        titleLabel.setWrap(true);
        // With libgdx Align values, 2 is top and 1 is center, so the text sits at the top of the
        // label and each wrapped line is centered.
        titleLabel.setAlignment(2, 1);
        Cell titleCell = textContainer.add(titleLabel).padTop(Config.scale(53)).minWidth(Config.scale(400));
        Label.LabelStyle descStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK);
        Label descLabel = new Label(quest.questCompleteText, descStyle);
        descLabel.setWrap(true);
        descLabel.setAlignment(2, 1);
        Cell<Label> descLabelCell = textContainer.add(descLabel).padTop(Config.scale(0));
        descLabelCell.minWidth(Config.scale(400));

        // With no completion text, the title's top pad grows from 53 to 83 scaled units, so the
        // lone title drops 30 units into the space the description would have used.
        if("".equals(quest.questCompleteText)) {
            titleCell.padTop(Config.scale(83));
        }

        // The column is pushed 150 scaled units to the right so it sits beside the announcer
        // image.
        announcerImageAndTextContainer.add(textContainer).top().expand().padLeft(Config.scale(150)).padTop(Config.scale(25));
        addActor(announcerImageAndTextContainer);
    }

}

/*
 * Replaces two layout steps of the quest-complete popup and keeps the rest of its behaviour.
 * initializePopup sets one bold 18 white style for descriptions and numbers. It then adds the
 * flare, announcer and rewards tile, followed by the title bar and close button. It ends with an
 * okay button when guided tasks are pending or the next quest is guided, and with a share button
 * otherwise. The announcer step builds the speech bubble, the upper-cased quest name and the
 * completion text.
 */
package com.draviria.animaltown.ui.popupsja;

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

public class QuestCompletePopupJA extends QuestCompletePopup{
	public QuestCompletePopupJA(Quest quest) {
		super(quest);
	}
	
	@Override
	protected void initializePopup() {
		descriptionLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
		integerLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
		addFlare();
		
		addAnnouncerImageAndText();
		
		addRewardsTile();
		
		GameStack GS = initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), Config.scale(363), (int) width - Config.scale(8), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_COMPLETE_TITLE, false);
		getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(18)).padTop(Config.scale(11));
		// Raises the title stack 10 scaled units after initTitleAndCloseButton has placed it.
		GS.y = GS.y + Config.scale(10);
		// Guided flows get an okay button to continue, and everything else gets a share button.
		if(GuidedTaskGroup.hasPendingTasks() || quest.isNextQuestGuided()) {
			//okay
			Cell<Button> okayButton = addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.QUEST_OKAY, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true).padTop(Config.scale(-85));
			// Pulls up the first cell inside the button, which holds its content.
			okayButton.getWidget().getCells().get(0).padTop(Config.scale(-5));
		} else {
			UiUtility.addShareButton(this).padBottom(Config.scale(20));
		}
	}
	@Override
	protected void addAnnouncerImageAndText() {
		announcerImageAndTextContainer = new Container();

		this.announcerImage = new TextureAssetImage(getQuestCompleteAnnouncer());
		// A scale of 1 draws the announcer at its natural size.
		float scale = 1;
		announcerImage.scaleX = announcerImage.scaleY = scale;

		announcerImageAndTextContainer.addActor(announcerImage);

		VerticalContainer textContainer = new VerticalContainer();
			
		//quest bubble background
		TextureAssetImage questQialogue = new TextureAssetImage(UiAsset.QUEST_DIALOGUE);
		questQialogue.scaleX = 0.5f;questQialogue.scaleY = 0.5f;
		questQialogue.x = Config.scale(225);questQialogue.y = Config.scale(265);
		// The bubble goes on the popup itself, not the text container, so its x and y are popup
		// coordinates.
		this.addActor(questQialogue);
		//title
		Label.LabelStyle titleStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK);
		Label titleLabel = new Label(quest.name.toUpperCase(), titleStyle);
		titleLabel.setWrap(true);
		// In libGDX Align values, 2 is top and 1 is centre.
		titleLabel.setAlignment(2, 1);
		Cell titleCell = textContainer.add(titleLabel).padTop(Config.scale(53)).minWidth(Config.scale(400));
		//message
		Label.LabelStyle descStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK);
		Label descLabel = new Label(quest.questCompleteText, descStyle);
		descLabel.setWrap(true);
		descLabel.setAlignment(2, 1);
		Cell<Label> descLabelCell = textContainer.add(descLabel).padTop(Config.scale(0));
		descLabelCell.minWidth(Config.scale(400));
		// With no completion text, the title moves down 30 more scaled units to take up the space
		// the description would leave.
		if ("".equals(quest.questCompleteText)) {
			titleCell.padTop(Config.scale(83));
		} 
		// The 150 left padding keeps the text clear of the announcer image drawn at the left of
		// the same container.
		announcerImageAndTextContainer.add(textContainer).top().expand().padLeft(Config.scale(150)).padTop(Config.scale(25));
		
		addActor(announcerImageAndTextContainer);
	}
}

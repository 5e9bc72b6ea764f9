/*
 * Shows the daily bonus popup: a character with a speech bubble over a window background, a title
 * row with a close button, and ten reward cells in two rows of five. The constructor's order
 * matters: addWindowBackGround sets todayIndex from getMiniGameOdd(), initializeContents then uses
 * it to cover earlier days, and updateUserDailyBonus uses it last to pick today's reward. Building
 * the popup is what grants the reward: it stamps the shown and played times, sends a
 * DAILY_BONUS_UPDATE action with the resource change, and applies the same change to the local
 * resource counts.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;

import java.util.Map;

public class BonusPopUp extends PopUp implements IClickListener {
	Image windowBg;
	/**
	 * 1-based day of the current bonus. It stays 0 until addWindowBackGround runs, so any method
	 * that reads it must run after that.
	 */
	int todayIndex = 0;

	public BonusPopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BONUS_POPUP);
		initializeBackground();
		initializeContents();
		updateUserDailyBonus();
	}

	/**
	 * Both timestamps take the server's epoch time. The same difference map goes to the server
	 * action and then to the local resource counts, so the reward is applied locally only after
	 * the action has been issued.
	 */
	private void updateUserDailyBonus() {
		User.userDailyBonus.setLastBonusShowedTime(Utility.getCurrentEpochTimeOnServer());
		User.userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
		final Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		// The rewards list is 0-based and todayIndex is 1-based, so todayIndex 3 reads
		// rewards.get(2), the day 3 reward. The map gets today's quantity under that resource.
		resourcesDifference.put(DbResource.findByResourceId(Utility.toLowerCase(User.userDailyBonus.rewards.get(todayIndex-1).resource)), User.userDailyBonus.rewards.get(todayIndex-1).quantity);
		ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, resourcesDifference, true);
		User.updateResourceCount(resourcesDifference);
	}

	private void initializeBackground() {
		addWindowBackGround();
		Cell<Container> title = initTitleAndCloseButton(UiText.DAILY_BONUS.getText());
		// Nudges the title up and to the right, and pulls the close button in, inside the title
		// container returned by initTitleAndCloseButton.
		title.getWidget().getCell(POPUP_TITLE).padTop(Config.scale(-3)).padLeft(Config.scale(120));
		title.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(4));
	}

	@Override
	protected Cell<Container> initTitleAndCloseButton(final String labelText, final Label.LabelStyle style, final IClickListener listener, final UiAsset closeButton, final UiAsset closeButton_h) {
		Container titleAndCloseTable = new Container();
		titleAndCloseTable.setListener(listener);
		titleLabel = new Label3D(labelText, style, POPUP_TITLE);
		int fontSize =Utility.getFontSize(style);
		// The title text is fitted to the popup width minus the close button width minus 300
		// scaled units, leaving room for the character at the top left.
		Utility.getOptimizedLabel3D(titleLabel, labelText, fontSize, KiwiSkin.FontWeight.BOLD, 
				Utility.getFontColor(style.fontColor),0, (int)width - closeButton.getWidth() - Config.scale(300));

		titleAndCloseTable.add(titleLabel).expand();
		Utility.getPopUpType(this);
		Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
		closeButtonCell.right().padRight(Config.scale(10)).padTop(Config.scale(4));
		final Cell<Container> title = add((Container)titleAndCloseTable).expand().fillX().top();
		return title;
	}

	private void addWindowBackGround() {
		// A positive mini-game value becomes today's day (4 gives 4). Zero or less falls back to
		// 1, so the reward lookup still reads index 0.
		todayIndex = User.userDailyBonus.getMiniGameOdd() > 0 ? User.userDailyBonus.getMiniGameOdd() : 1;
		Image bonusPopupCharacter = new TextureAssetImage(UiAsset.BONUS_POPUP_CHARACTER);
		bonusPopupCharacter.x = 20f;
		// Pins the character to the top of the popup, 8 units below the upper edge.
		bonusPopupCharacter.y = height - bonusPopupCharacter.height - 8;
		addActor(bonusPopupCharacter);
		// The rotating image is centred horizontally and placed 170 scaled units below the top of
		// the character.
		PopUp.addRotatingImage(this, 1f, width/2, bonusPopupCharacter.y + bonusPopupCharacter.height - Config.scale(170));

		Container speechBubble = new Container(UiAsset.BONUS_POPUP_SPEECH_BUBBLE);
		speechBubble.width = UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth();
		speechBubble.height = UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getHeight();
		Label speechLabel = new Label(UiText.BONUS_SPEECH.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_POPUP_DESCRIPTION));
		speechLabel.setAlignment(1, 1);
		speechBubble.add(speechLabel).minWidth(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth()).padTop(Config.scale(5));
		// Places the bubble just right of five-sixths of the character's width, near its lower
		// part, so it reads as the character's speech.
		speechBubble.x = bonusPopupCharacter.x + 5f*bonusPopupCharacter.width/6 + Config.scale(38);
		speechBubble.y = bonusPopupCharacter.y + bonusPopupCharacter.height/10 - Config.scale(5);

		// Local image. It is drawn above the character because it is added later.
		Image windowBg = new Image(UiAsset.getNinePatchWindowBackGround());
		windowBg.width = Config.scale(751);
		windowBg.height = Config.scale(315);
		windowBg.x = (width-windowBg.width)/2+Config.scale(2);
		windowBg.y = Config.scale(18)-Config.scale(4);
		addActor(windowBg);
		particleEmitter p = new particleEmitter(0, Config.scale(200), Config.scale(50), 0,  Config.scale(3));
		addActor(p);
		// Added last, so the speech bubble draws above the window background and the particles.
		addActor(speechBubble);

	}

	/**
	 * One reward cell: a day label above a gift box holding the prize background, the reward icon
	 * and its quantity text.
	 */
	private class BonusElement extends VerticalContainer {	

		public BonusElement(int day, UiAsset bg, TextureAssetImage giftImage, String text, boolean checked) {	
			Cell<Label> dayLabel = null;
			// Compares with getMiniGameOdd() itself, not todayIndex. When that value is zero or
			// less, no cell reads "Today".
			if (day != User.userDailyBonus.getMiniGameOdd())
				dayLabel = addLabel("Day " + day, KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), Config.scale(0));
			else 
				dayLabel = addLabel("Today", KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), Config.scale(0));
			dayLabel.padBottom(-2);
			Container giftBox = new Container(bg);
			Actor prizeImageActor = new TextureAssetImage(UiAsset.ICON_PRIZE_BG);
			prizeImageActor.x = Config.scale(10);
			prizeImageActor.y = Config.scale(18);
			giftBox.addActor(prizeImageActor);
			giftImage.x = Config.scale(17);
			giftImage.y = Config.scale(50);
			giftBox.addActor(giftImage);
			Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_ITEM_VALUE);
			Label label =  Utility.getOptimizedLabel(null, text, Utility.getFontSize(labelStyle), KiwiSkin.FontWeight.NORMAL, 
					Utility.getFontColor(labelStyle.fontColor),Config.scale(0), (int)prizeImageActor.width-Config.scale(10));
			giftBox.add(label).height((int)prizeImageActor.height).bottom().expand().padBottom(Config.scale(19)).padRight(Config.scale(5));

			// The cover for past days takes priority. The check mark is shown only on today's
			// cell, which is never checked because checked means day < todayIndex.
			if ( checked ) {
				Image coverImage = new TextureAssetImage(UiAsset.BONUS_COVER_PREVIOUS);
				coverImage.x = (bg.getWidth() - coverImage.width)/2 - Config.scale(3);
				coverImage.y = (bg.getHeight() - coverImage.height)/2 + Config.scale(3);
				giftBox.addActor(coverImage);
			}else if( day == User.userDailyBonus.getMiniGameOdd()) {
				Image checkMark = new TextureAssetImage(UiAsset.BONUS_CHECK_MARK);
				// Centres the check mark on the box's top-right corner, then shifts it 16 units
				// left and 3 down.
				checkMark.x = bg.getWidth() - checkMark.width/2 - Config.scale(16);
				checkMark.y = bg.getHeight() - checkMark.height/2 - Config.scale(3);
				giftBox.addActor(checkMark);
			}	
			
			add(giftBox).padTop(Config.scale(2)).padRight(Config.scale(2));
		}

	}

	private void initializeContents() {
		Container gifts =new Container();
		// Reads rewards 0 to 9, so the list must hold at least ten entries.
		for(int i = 1; i <= 10; i++) {
			final DailyBonusItem item = User.userDailyBonus.rewards.get(i-1);
			final DbResource.Resource resource = DbResource.findById(item.resource).getResource();
			String defaultAsset = "plan-" + item.bonusIcon;
			// Looks up the packed icon by the resource's name. The third argument is a default
			// asset name built from bonusIcon.
			GameAssetManager.TextureAsset bonusElementAsset = PackedAsset.get("resources_shop/" + DbResource.findById(item.resource).getResource().getAbsoluteName() , Utility.toLowerCase(resource.getAbsoluteName()), defaultAsset);
			TextureAssetImage bonusElementImage = new TextureAssetImage(bonusElementAsset);
			bonusElementImage.scaleX = 0.5f;
			bonusElementImage.scaleY= 0.5f;
			UiAsset bonusElementBg;
			// Today's cell gets its own background, plus a separate announcement at a fixed spot
			// showing a half-scale icon and "quantity Name!".
			if (i == User.userDailyBonus.getMiniGameOdd()) {
				bonusElementBg = UiAsset.BONUS_PRIZE_TODAY_BG;
				Container dailyBonusAnnounce = new Container();
				TextureAssetImage dailyBonusAnnouncementImage = new TextureAssetImage(bonusElementAsset);
				dailyBonusAnnouncementImage.scaleX = 0.5f;
				dailyBonusAnnouncementImage.scaleY= 0.5f;
				dailyBonusAnnouncementImage.x = Config.scale(24);
				dailyBonusAnnouncementImage.y = Config.scale(44);
				dailyBonusAnnounce.addActor(dailyBonusAnnouncementImage);
				final String text = item.quantity + " " + resource.getCamelName()+ "!";
				Label3D dailyBonusAnnouncementLabel = new Label3D(text, KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_DAILY_ITEM_VALUE), "DAILY_POPUP_PRIZE_LABEL");
				dailyBonusAnnounce.add(dailyBonusAnnouncementLabel).bottom().expand().padBottom(Config.scale(14)).padRight(Config.scale(-155));
				dailyBonusAnnounce.x = Config.scale(620);
				dailyBonusAnnounce.y = Config.scale(329);
				addActor(dailyBonusAnnounce);

			} else
				bonusElementBg = UiAsset.BONUS_PRIZE_BG;
			// Days before todayIndex are marked as taken. With todayIndex 3, days 1 and 2 get the
			// cover, day 3 gets the check mark, and days 4 to 10 stay plain.
			final BonusElement elem = new BonusElement(i, bonusElementBg, bonusElementImage, item.quantity + " " + resource.getCamelName(), (i<todayIndex));
			Cell<BonusElement> elemCell = gifts.add((BonusElement)elem).padTop(Config.scale(3));
			// The right padding of 13 is not scaled. Cells 6 to 10 also get a negative top padding
			// that pulls the second row up.
			if(i<=5)
				elemCell.padRight(13);
			else
				elemCell.padRight(13).padTop(Config.scale(-10));
			// Ends the first row after the fifth cell, which gives two rows of five.
			if(i==5)
				gifts.row();
		}
		Cell<Container> cell = add(gifts).left().padBottom(Config.scale(10)).padLeft(Config.scale(34));
		cell.prefHeight(Config.scale(335));
		// Fixes the grid's preferred size to 335 by 760 scaled units.
		cell.prefWidth(Config.scale(768-8));
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case CLOSE_BUTTON:
			// Close hides the popup with no close-action flag.
			stash(false);
			break;
		}
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void stash(boolean isCloseAction) {
		super.stash(false);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Assets the popup needs loaded before it is shown.
		setRequiredAsset(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getAsset(), UiAsset.BONUS_CHECK_MARK.getAsset(), UiAsset.BONUS_PRIZE_BG.getAsset(), 
				UiAsset.BONUS_PRIZE_TODAY_BG.getAsset(), UiAsset.BONUS_POPUP_CHARACTER.getAsset());
	}
}

/*
 * Shows a vertically scrolling list of the languages the device can display, one clickable
 * LanguageContainer row per language. While the rows are built, the row matching IntlUtils.LOCALE
 * gets a check mark and records its code in the static currentLocaleCode. Clicking any other row
 * opens a LanguageConfirmationPopUp for that row's locale, which performs the actual switch. The
 * constructor must add the window background before building the content, because the scroll pane
 * is sized from windowBg.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

/**
 * This class deals with the language settings UI dialog   
 *
 */
public class LanguageSettingsPopUp extends PopUp implements IClickListener {

	/**
	 * Read by initializeContent to size the scroll pane, so it must be set before that call.
	 */
	protected Image windowBg;
	/**
	 * Static counter that each row's constructor increments; it is reset to 0 once the list has
	 * been filled.
	 */
	private static int languageCount = 0;

	/**
	 * Static, so it is shared by every instance and every row: set by the row whose locale matches
	 * IntlUtils.LOCALE and compared against on each row click.
	 */
	private static String currentLocaleCode;
	
	
	public LanguageSettingsPopUp(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		// Must come before initializeContent, which reads windowBg.width and windowBg.height.
		addWindowBackGround();
		initTitleAndCloseButton(UiText.LANGUAGE_POPUP_TITLE.getText(), (int) height - Config.scale(63), (int) width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SPEEDUP_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(7)).padRight(Config.scale(20));
		initializeContent();
	}
	
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}


	private void addWindowBackGround() {
		windowBg = new Image(UiAsset.getNinePatchWindowBackGround());
		windowBg.width = Config.scale(425);
		windowBg.height = Config.scale(235);
		// Centres the frame horizontally; it sits a scaled 18 + 60 px above the popup's bottom.
		windowBg.x = (width - windowBg.width)/2;
		windowBg.y = Config.scale(18) + Config.scale(60);
		addActor(windowBg);
	}


	/**
	 * Create the UI component to have on this popup
	 */
	private void initializeContent() {
		UiAsset.LANGUAGE_ROW_IMAGE = UiAsset.BACKGROUND_TILE_ITEM_SMALL;
		
		VerticalContainer itemsTable = new VerticalContainer();
		FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsTable);
		fillInItemMenuTable(itemsMenuScrollPane);
		// The first argument disables horizontal scrolling and the second keeps vertical
		// scrolling.
		itemsMenuScrollPane.setScrollingDisabled(true, false);
		
		Cell<FlickScrollPane> cell = add(itemsMenuScrollPane);
		// The preferred height is 20 px less than the frame, and the preferred width equals the
		// frame's width.
		cell.prefHeight((int)windowBg.height - 20);
		cell.prefWidth((int)windowBg.width);
		cell.top().padBottom(Config.scale(84));
		itemsTable.setListener(this);
	}

	/**
	 * Add the items to this set
	 * @param itemsMenuScrollPane
	 */
	private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane) {
		VerticalContainer itemsTable = (VerticalContainer)itemsMenuScrollPane.getWidget();
		// Rows follow the iteration order of the intl map's values.
		for (IntlFontGenerator.IntlLanguages language : IntlFontGenerator.IntlLanguages.getIntlMap().values()) {
			// A language is listed only if it is active and, when it needs a TTF font, the device
			// reports TTF support; non-TTF languages are never filtered by the device check.
			if(language.isActive() && (!IntlFontGenerator.IntlLanguages.isTTFFont( language.getLocaleCode() ) || KiwiGame.deviceApp.isTTFFontSupported())) {
				LanguageContainer lang = new LanguageContainer(UiAsset.SETTINGS_ROW, WidgetId.LANGUAGE_SETTINGS_ROW, language);
				itemsTable.add(lang.padBottom(Config.scale(9)));
			}
		}
		languageCount = 0;
	}	
	
	/**
	 * Once the user clicks on a menu item, perform a specific action.
	 */
	public void click(WidgetId widgetId) {
		 switch(widgetId) {
		 	case CLOSE_BUTTON:
		 		this.stash(true);
		 		break;
		 	default:
		 		break;
		 }
	}
	
	private class LanguageContainer extends Container implements IClickListener {

		private String localeCode;
		
		/**
		 * Each row is a scaled 395 x 45 cell and registers itself as its own click listener.
		 */
		LanguageContainer(UiAsset uiAsset, WidgetId widgetId, IntlFontGenerator.IntlLanguages language) {
			super(widgetId);
			width = Config.scale(395);
			height = Config.scale(45);
			width((int)width);
			height((int)height);
			setClickListener(this);
			
			TextureAssetImage background = new TextureAssetImage(uiAsset);
			// The row's background texture is drawn at 56% of its size on both axes.
			background.scaleY = .56f;
			background.scaleX = .56f;
			addActor(background);
			
			// The flag is set on the shared skin before the label is created and is not reset
			// here.
			KiwiGame.getSkin().useOrigFont = true;
			Label languageName = new Label(Utility.toCapitalizedFirstLetter(language.toString()), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
			languageName.setWrap(true);
			add(languageName).expandY().padLeft(Config.scale(27));
			
			languageCount++;
		
			// Mark the row of the language currently in use
			if(IntlUtils.LOCALE.equalsIgnoreCase( language.getLocaleCode()) ) {
				this.addCheckMark(this);
				currentLocaleCode = language.getLocaleCode();
			}
			
			this.localeCode = language.getLocaleCode();
			this.setListener(this);
		}
		
		private void addCheckMark(LanguageContainer languageRowContainer) {
			UiAsset.LANGUAGE_ROW_CHECK_IMAGE = UiAsset.COMPLETE_STAMP;
			
			TextureAssetImage checkImage = new TextureAssetImage(UiAsset.LANGUAGE_ROW_CHECK_IMAGE);
			checkImage.x = Config.scale(330);
			checkImage.y = Config.scale(0);
			checkImage.scaleY = .65f;
			checkImage.scaleX = .65f;
			languageRowContainer.addActor(checkImage);
			
		}

		@Override
		public void click(WidgetId widgetId) {
			switch(widgetId) {
			 	case LANGUAGE_SETTINGS_ROW:
			 		// Nothing to do if selecting the same locale.
			 		if( !this.localeCode.equals( LanguageSettingsPopUp.currentLocaleCode ) ) {
			 			LanguageConfirmationPopUp langConfirmPopup = new LanguageConfirmationPopUp(UiAsset.BACKGROUND_MEDIUM, WidgetId.LANGUAGE_CONFIRMATION_POPUP);
			 			// The language is looked up in the intl map using the row's code as the
			 			// key, and that entry's locale code is handed to the confirmation popup.
			 			langConfirmPopup.setLocaleCode( IntlFontGenerator.IntlLanguages.getIntlMap().get(this.localeCode).getLocaleCode() );
			 			PopupGroup.addPopUp(langConfirmPopup);
			 		}
			 		break;
			 	default:
			 		break;
			}
		}

		/**
		 * Rows have no focus styling, so both focus hooks are empty.
		 */
		@Override
		public void unfocus() {}


		@Override
		public void focus() {}
	}
}

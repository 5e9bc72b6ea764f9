/*
 * Builds one of two settings sub-popups, chosen by the widget id passed to the constructor.
 * MORE_GAMES_POPUP gets a scrollable list of game tiles, and ABOUT_KIWI_POPUP gets a logo and
 * clickable text labels. Any other id gets only the title and close button. The constructor sets
 * up the title bar first, then adjusts its padding per id, then fills the body. Clicks from the
 * popup's own labels and buttons come back through click. Each game tile handles its own install
 * button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class SettingsMiscPopUp extends SettingsBasicPopUp {

	protected LabelStyle titleLabelStyle;
	
	/**
	 * The title box must exist before the branches below, because they adjust padding on its title
	 * cell and close button cell.
	 */
	public SettingsMiscPopUp(String title, WidgetId widgetId) {
		super(widgetId);
		Cell<Container> titleBox = initTitleAndCloseButton(title, getStyle(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
					
			if(widgetId == WidgetId.MORE_GAMES_POPUP) {
				titleBox.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(87)).padBottom(Config.scale(-13));
				titleBox.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(12));
				initializeMoreGames();
			} else if(widgetId == WidgetId.ABOUT_KIWI_POPUP) {
				titleBox.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(77)).padBottom(Config.scale(-13));
				titleBox.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(12));
				initializeAboutKiwi();			
			}
		setListener(this);
	}
	
	/**
	 * Looks up the popup title style from the shared skin and also caches it in titleLabelStyle,
	 * so the field is set as soon as the constructor runs.
	 */
	public LabelStyle getStyle() {
		titleLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.POPUP_TITLE.getName(), LabelStyle.class);
		return titleLabelStyle;
	}

	
	/**
	 * Tiles are stacked one per row inside a Container wrapped by a FlickScrollPane, so the list
	 * can be dragged when it is taller than the popup.
	 */
	private void initializeMoreGames() {
		Table allGames = new Container();
		FlickScrollPane gamesPane = new FlickScrollPane(allGames);
		
		for (MoreGame game : getOtherKiwiGames()) {
			// A game is dropped if it fails its own validity check or if no icon file exists for
			// it, so the list may end up shorter than the source list, or even empty.
			if(game.isValidGame() == false) {
				continue;
			}
			// The icon file name comes from the game name with spaces and newlines removed, then
			// passed through Utility.toLowerCase, plus ".png". For example, "Farm Town" becomes
			// "FarmTown" before that step.
			String gameIconPath = Utility.toLowerCase(game.name.replaceAll(" ", "").replaceAll("\n", "")) + ".png";
			if (GameAssetManager.TextureAsset.exists(Config.MORE_GAME_ICONS + gameIconPath) == false) {
				continue;
			}
			
			GameAssetManager.TextureAsset gameIcon = GameAssetManager.TextureAsset.get(Config.MORE_GAME_ICONS + gameIconPath, 0, 0, Config.MORE_GAME_ICON_WIDTH, Config.MORE_GAME_ICON_HEIGHT, false);
			GameItem item = new GameItem(gameIcon, game.name, game.description, game.getGameUri());
			allGames.add(item).padBottom(Config.scale(0)).padBottom(Config.scale(-2));
			allGames.row();
		}	
		Cell<FlickScrollPane> cell = add(gamesPane).top().expand().padLeft(Config.scale(12)).padBottom(Config.scale(6));
		// The visible height is two and a half tiles, so a 100-pixel tile gives a 250-pixel pane.
		// The half tile hints that more entries can be scrolled into view.
		cell.prefHeight(UiAsset.MORE_GAME_TILE.getHeight()*5/2);
		// align the list to the top
		allGames.align(2).padTop(Config.scale(3));
	}
	
	/**
	 * Reads the list of games from AssetHelper on each call, with no caching here.
	 */
	private List<MoreGame> getOtherKiwiGames() {
		List<MoreGame> games; 
		games = AssetHelper.getMoreGames();
		return games;
	}
	
	/**
	 * Lays out the logo, the web address as a plain label, and the info address as a clickable
	 * label. A separate bottom container puts the terms and policy links side by side on one row.
	 */
	private void initializeAboutKiwi() {
		addImage(UiAsset.SETTINGS_KIWI_LOGO).top().expand().padTop(Config.scale(10)).padRight(Config.scale(25));
		addCustomLabel(UiText.KIWI_WEB_ADDRESS.getText(), 
				skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), LabelStyle.class), false).padBottom(Config.scale(0)).padTop(Config.scale(-20)).padLeft(Config.scale(12));
			
		addClickLabel(UiText.KIWI_INFO_ADDRESS.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI), WidgetId.SUPPORT_LINK, this).padBottom(Config.scale(-20)).padLeft(Config.scale(13));
			
		Container bottom = new Container();
		
		bottom.addClickLabel(UiText.TERMS.getText(), 
				KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), LabelStyle.class), WidgetId.TERMS_WIDGET, this).padBottom(Config.scale(-20)).expand().padLeft(Config.scale(15));		
		
		bottom.addClickLabel(UiText.POLICY.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), LabelStyle.class), WidgetId.POLICY_WIDGET, this).padRight(Config.scale(32)).padLeft(Config.scale(15)); 
		add(bottom).padBottom(Config.scale(36)).prefWidth(756).padLeft(Config.scale(60));
		
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Every handled case stashes this popup first, so it is hidden before control moves to
		// settings or to an outside app. Ids not listed here are ignored.
		switch (widgetId) {
			case CLOSE_BUTTON:			
				stash(false);
				PopUpCallOuts.showSettings();
				break;
			case TERMS_WIDGET:
				stash(false);
				KiwiGame.intentSender.launchUri("http://www.studio.example/tos");
				break;
			case POLICY_WIDGET:
				stash(false);
				KiwiGame.intentSender.launchUri("http://www.studio.example/privacy");
				break;
			case SUPPORT_LINK:
				stash(false);
				// The email body carries the player's level, read from the XP resource, which
				// gives support that context.
				KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "Userlevel: "+User.getLevel(Resource.XP)+"\n");
				break;
		}		
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		// The tile texture is added to the required assets because every GameItem uses it as its
		// background.
		setRequiredAsset(UiAsset.MORE_GAME_TILE.getAsset());
		super.pushRequiredTextureAssets();
	}

	/**
	 * One row in the games list: the tile background, the game icon, the game name in upper case,
	 * and an install button. It listens to its own button, so each row opens its own gameUri.
	 */
	private class GameItem extends Container implements IClickListener {
		
		private String gameUri;
		
		public GameItem(TextureAsset gameIcon, String gameName, String gameDesc, String gameUri) {
			super(UiAsset.MORE_GAME_TILE);
			this.gameUri = gameUri;
			initialize(gameIcon, gameName, gameDesc);
		}
		
		private void initialize(TextureAsset gameIcon, String gameName, String gameDesc) {
			addImage(new UiAsset(gameIcon)).left().padLeft(Config.scale(17)).padBottom(Config.scale(16)).padRight(Config.scale(20));
			VerticalContainer info = new VerticalContainer();
			info.addCustomLabel(gameName.toUpperCase(), SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_NAME.getName(), LabelStyle.class), false).top().left();
			add(info).expand().padBottom(Config.scale(15));
			
			addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_H, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.MORE_GAMES_INSTALL_BUTTON, UiText.INSTALL.getText(), SettingsMiscPopUp.this.skin.getStyle(Config.SETTINGS_MISC_BUTTON, TextButtonStyle.class), true).right().expand().padRight(Config.scale(37)).padBottom(Config.scale(17));
			setListener(this);
		}

		@Override
		public void click(WidgetId widgetId) {
			switch (widgetId) {
			case MORE_GAMES_INSTALL_BUTTON:
				// Hands the stored URI to the platform intent sender. This popup stays open.
				KiwiGame.intentSender.goToGame(gameUri);
				break;
			}
		}

		/**
		 * Part of IClickListener; a tile has no focus behaviour, so this does nothing.
		 */
		@Override
		public void unfocus() {
			
		}

		/**
		 * Also does nothing, for the same reason as unfocus.
		 */
		@Override
		public void focus() {
			
		}
	}

}

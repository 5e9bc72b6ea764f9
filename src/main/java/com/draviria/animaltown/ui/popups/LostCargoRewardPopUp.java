/*
 * Shows the reward popup for a collected lost cargo and then takes the player to the next one. The
 * constructor stores the tap position before it builds the layout and content, because clicks
 * measure distances from that position. The stored lost-cargo count decides whether the popup
 * offers the search button or a plain OKAY button. A search click closes the popup and moves the
 * camera to the entry in the renderer's lost-cargo list nearest the stored position.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

public class LostCargoRewardPopUp extends RewardPopup {
	
	private int rewardQuantity;
	private IGameItem rewardItem;
	private Container content;
	/**
	 * Tile coordinates passed in by the caller; used only as the origin of the nearest-cargo
	 * search in click.
	 */
	private int xpos, ypos;
	
	public LostCargoRewardPopUp(IGameItem _rewardItem, int _rewardQuantity, WidgetId widgetId, int x, int y) {
		super(_rewardItem, _rewardQuantity, widgetId);
		xpos = x;
		ypos = y;
		initializeLayout();
		initializeContent();
	}
	
	@Override
	protected void initializeLayout() {
		super.initializeLayout();
		// The cell is kept so it can be ignored if the button below is replaced.
		Cell cell = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.PLANT_BUTTON,
				UiText.CLEAN_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).right()
				.padRight(Config.scale(114)).bottom().padBottom(Config.scale(20));

		// Integer.parseInt throws NumberFormatException if the stored value is not a number; a
		// missing value leaves the search button in place.
		String lostCargoCount = User.getUserPreferences().getString(LostCargoActor.LOST_CARGO_COUNT_PREFERENCE_KEY);
		// With a stored count of exactly 1, the plant button is swapped for an OKAY button with
		// the same label and placement. Clicks on OKAY close the popup, as the close button does.
		if (lostCargoCount != null && Integer.parseInt(lostCargoCount) == 1) {

			// Marking the cell ignored stops it from taking layout space once its button is
			// removed.
			cell.ignore();

			Button plantButton = (Button) findActor(WidgetId.PLANT_BUTTON.getName());
			plantButton.remove();
			addTextButton(UiAsset.BUTTON_MEDIUM_LARGE_H, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.OKAY,
					UiText.CLEAN_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true)
					.right().padRight(Config.scale(114)).bottom().padBottom(Config.scale(20));
		}

	}
	
	protected void initializeContent() {
		String harvestText = UiText.LOST_CARGO_REWARD_TEXT.getText();
		super.initializeContent(harvestText);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		
		// An empty lost-cargo list only closes the popup and leaves the camera where it is.
		case PLANT_BUTTON:
			stash(false);
			if(UserAssetRenderer.lostCargoAssetList.size() > 0)
			{
				UserAsset randomuserAsset = UserAssetRenderer.lostCargoAssetList.get(0);
				// squared distance to the first lost cargo; the loop keeps the nearest one
				int min_distance = (randomuserAsset.x - this.xpos)*(randomuserAsset.x - this.xpos) + (randomuserAsset.y - this.ypos)*(randomuserAsset.y - this.ypos);
				for( UserAsset ua : UserAssetRenderer.lostCargoAssetList) {

					// A strict less-than keeps the earlier entry on ties; for example, from
					// (10,10) a cargo at (13,14) scores 9+16=25 and replaces an earlier one only
					// if that one scored above 25.
					if( (ua.x - this.xpos )*(ua.x - this.xpos) + (ua.y - this.ypos)*(ua.y - this.ypos) < min_distance){
						min_distance = (ua.x - this.xpos )*(ua.x - this.xpos) + (ua.y - this.ypos)*(ua.y - this.ypos);
						randomuserAsset = ua;
					}
				}
				if (randomuserAsset != null) {
					TileActor tileactor = TileActor.getTileActorAt(randomuserAsset.x, randomuserAsset.y);
					KiwiGame.gameStage.moveCameraToTileActor(tileactor);
				}
			}
			break;
		case OKAY:
		case CLOSE_BUTTON:
			stash(false);
			break;
		default:
			break;
		}
	}

}

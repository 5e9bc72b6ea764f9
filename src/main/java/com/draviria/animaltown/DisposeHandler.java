package com.draviria.animaltown;

import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.GoldenSeedActor;
import com.draviria.animaltown.actors.HoverCraftActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.AssetScopeManager;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.contract.GeneratorAssetPopUp;
import com.draviria.animaltown.ui.popups.FacebookQuestPopup;
import com.draviria.animaltown.ui.popups.InventoryCollectableItem;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.ui.sale.SubscriptionSalePopup;
import com.draviria.animaltown.ui.social.SelectInviteContainer;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.SubscriptionOrder;

/**
 * Releases the static state that the game's classes keep between sessions, so that a new create,
 * a location switch or a neighbor visit starts from clean caches.
 */
public class DisposeHandler {

	/**
	 * A process can outlive a finished game, so whatever an earlier instance left is released
	 * before a new one is created.
	 */
	public static void disposeBeforeCreate() {
		disposeOnFinish(false);
	}

	/**
	 * Sounds are shared by all locations, so a location switch keeps them.
	 */
	public static void disposeOnFinish(boolean isLocationSwitch) {
		User.disposeOnFinish();
		UserAsset.disposeOnFinish();
		SaleSystem.disposeOnFinish();
		DatabaseLoader.disposeOnFinish();
		DbResource.disposeOnFinish();
		Helper.disposeOnFinish();
		PlanItem.disposeOnFinish();
		ContentBundle.disposeOnFinish();
		Quest.disposeOnFinish();
		GuidedTask.disposeOnFinish();
		ServerApi.disposeOnFinish();
		JackpotInfo.disposeOnFinish();
		JackpotNotifier.disposeOnFinish();
		JackpotUserNotifier.disposeOnFinish();
		SubscriptionOrder.disposeOnFinish();

		TileActor.disposeOnFinish();
		DraggableActor.disposeOnFinish();
		BorderActor.disposeOnFinish();
		LostCargoActor.disposeOnFinish();
		HoverCraftActor.disposeOnFinish();
		GoldenSeedActor.disposeOnFinish();

		PopupGroup.disposeOnFinish();
		ActiveModeHud.disposeOnFinish();
		ActivityStatus.disposeOnFinish();
		Shop.disposeOnFinish();
		ShopItem.ShopItemWrapper.disposeOnFinish();
		QuestIcon.disposeOnFinish();
		FacebookQuestPopup.disposeOnFinish();
		InventoryCombinedPopup.disposeOnFinish();
		InventoryCollectableItem.InventoryCollectableItemWrapper.disposeOnFinish();
		GeneratorAssetPopUp.disposeOnFinish();
		SubscriptionSalePopup.disposeOnFinish();
		SocialWidget.disposeOnFinish();
		SocialInviteFriendsWidget.disposeOnFinish();
		SelectInviteContainer.SelectInviteContainerWrapper.disposeOnFinish();

		UiAsset.disposeOnFinish();
		SoundAsset.disposeOnFinish();
		AssetScopeManager.disposeOnFinish();
		GameAssetManager.TextureAsset.dispose();
		if (!isLocationSwitch) {
			SoundManager.disposeAll();
		}
	}

	/**
	 * The visited town replaces the home town's actors and user rows; the loaded data stays.
	 */
	public static void disposeOnSocialVisiting() {
		FluidStage.disposeOnSocialVisiting();
		TileActor.disposeOnSocialVisiting();
		UserAsset.disposeOnSocialVisiting();
		Helper.disposeOnSocialVisiting();
		InventoryCombinedPopup.disposeOnSocialVisiting();
	}
}

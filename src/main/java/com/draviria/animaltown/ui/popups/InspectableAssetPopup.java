package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shown when the player taps a placed asset that has something to say: the asset's name,
 * picture and message. The assets that quest tasks ask to inspect are the ones that have a message.
 */
public class InspectableAssetPopup extends GenericSmallPopUp {
    private static Map<String, String> assetMessageMap = new HashMap<String, String>();
    private Asset asset;

    public InspectableAssetPopup(Asset asset) {
        super(WidgetId.INSPECTABLE_ASSET_POPUP, asset.name.toUpperCase(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.asset = asset;
        initializeContent();
    }

    /**
     * Collects the message (description) of every asset that an inspect task names; rebuilt when the game data is loaded.
     */
    public static void initializeAssetMessageMap() {
        assetMessageMap.clear();
        try {
            for (AssetInspectTask task : AssetHelper.getAssetInspectTaskDao().queryForAll()) {
                Asset asset = task.getTarget();
                if (asset != null && asset.description != null && asset.description.trim().length() > 0)
                    assetMessageMap.put(asset.id, asset.description);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows the popup for the tapped state's asset, if it has a message; the tap counts for the
     * quest tasks that ask to inspect the asset.
     */
    public static void show(AssetState state) {
        if (state == null || state.getAsset() == null)
            return;
        Asset asset = state.getAsset();
        QuestTask.notifyAction(ActivityTaskType.ASSET_INSPECT, asset, AssetInspectTask.ACTION);
        if (!assetMessageMap.containsKey(asset.id))
            return;
        PopupGroup.addPopUp(new InspectableAssetPopup(asset));
    }

    @Override
    public void initializeContent() {
        TextureAssetImage assetImage = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        // Drawn at half size so the message keeps most of the box.
        announcement.add(assetImage, 0.5f, 0.5f).padLeft(23).padTop(10);
        announcement.row();
        String message = assetMessageMap.containsKey(asset.id) ? assetMessageMap.get(asset.id) : asset.description;
        Label messageLabel = new Label(message == null ? "" : message, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        messageLabel.setAlignment(1, 1);
        messageLabel.setWrap(true);
        announcement.add(messageLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }
}

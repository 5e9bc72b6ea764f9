/*
 * Builds the quest-complete popup: a flare, an announcer image beside the quest name and
 * completion text, and a tile with one icon and "+quantity" label for each regular and special
 * reward, followed by the title and close button. A share button is added only when no guided
 * tasks are pending and the next quest is not guided. Every click, whichever widget it came from,
 * then calls activateNextQuest, which can start the game's guided tasks and activates the quest's
 * dependent quest. Sharing publishes to Facebook with the popup as the response listener: on
 * success it marks itself to stash and shows a toast, and on a different-user login error it logs
 * out and opens the wrong-account popup.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

public class QuestComplete extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {

    Quest quest;
    CustomSkin skin;
    /**
     * Kept as a field so layout can reposition the image and size its container on every layout
     * pass.
     */
    private TextureAssetImage announcerImage;
    private Container announcerImageAndTextContainer;
    Label.LabelStyle descriptionLabelStyle;
    Label.LabelStyle integerLabelStyle;
    public QuestComplete(Quest quest) {
        // The quest id is set as the suffix of the popup's widget id.
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP.setSuffix(quest.id));
        this.quest = quest;
        skin = KiwiGame.getSkin();
        // initializePopup reads quest and skin, so both must be assigned before it runs.
        initializePopup();
    }

    private void initializePopup() {
        descriptionLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        integerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        // Actors are drawn in the order they are added, so the flare goes first to sit behind the
        // announcer and the reward tile.
        addFlare();
        addAnnouncerImageAndText();
        addRewardsTile();

        initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), 363, (int)width - 8,
                UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_COMPLETE_TITLE);
        // This cell only exists after initTitleAndCloseButton has added the close button, so the
        // padding must come after that call.
        getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);
        // Uses the same condition as activateNextQuest, so sharing is offered only when that
        // method would also activate the game's guided tasks.
        if (!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()) {
            UiUtility.addShareButton(this).padBottom(20);
        }
    }

    private void addFlare() {
        Image image = new TextureAssetImage(UiAsset.FLARE);
        // The flare is centred and then shifted 55 right; with a popup width of 600 and a flare
        // width of 200, x = 200 + 55 = 255.
        image.x = (width - image.width) / 2 + 55;
        image.y = -10;
        addActor(image);
    }

    @Override
    public void layout() {
        // The container height uses the scaled image height, e.g. an image 300 high at scale 0.8
        // gives a container 240 high, so the text area matches what is actually drawn.
        announcerImage.x =-8;
        announcerImage.y = 25;
        announcerImageAndTextContainer.width = width;
        announcerImageAndTextContainer.height = announcerImage.height * announcerImage.scaleY;
        announcerImageAndTextContainer.y = 190;
        super.layout();
    }

    private void addAnnouncerImageAndText() {
        announcerImageAndTextContainer = new Container();
        // The announcer image is scaled to 0.8 in both directions here, and layout relies on that
        // scale when it sizes the container.
        announcerImage = new TextureAssetImage(getQuestCompleteAnnouncer());
        float scaleXY = 0.8f;
        announcerImage.scaleX = announcerImage.scaleY = scaleXY;
        announcerImageAndTextContainer.addActor(announcerImage);
        VerticalContainer textContainer = new VerticalContainer();
        com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle titleStyle = skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN);
        Label label = new Label(quest.name.toUpperCase(), titleStyle);
        label.setWrap(true);
        label.setAlignment(2, 1);
        textContainer.add(label);
        Label.LabelStyle descriptionStyle = skin.getStyle(LabelStyleName.NORMAL_18_BLACK);
        label = new Label(quest.questCompleteText, descriptionStyle);
        label.setWrap(true);
        label.setAlignment(2, 1);
        // The negative top padding pulls the completion text 10 units up toward the title.
        textContainer.add(label).expand().top().padTop(-10).minWidth(375);
        // The 100 left padding leaves room for the announcer image, which sits at the container's
        // left edge.
        announcerImageAndTextContainer.add(textContainer).top().expand().padLeft(100).padTop(25);

        addActor(announcerImageAndTextContainer);
    }

    private GameAssetManager.TextureAsset getQuestCompleteAnnouncer() {
        // The announcer file is named after the quest's outro announcer, and bearcub.png is given
        // as the fallback path.
        String imagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + quest.getQuestOutroAnnouncer() + ".png";
        String defaultImagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/bearcub.png";
        return GameAssetManager.TextureAsset.get(imagePath,defaultImagePath,false);
    }

    private void addRewardsTile() {
        Container rewardsTile = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);

        Label msg = new Label(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(),
                skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
        msg.setWrap(true);
        msg.setAlignment(1, 1);
        rewardsTile.add(msg).top().padTop(27).padLeft(40).prefWidth(120);

        // Counts both regular and special rewards; the total decides the scroll pane's preferred
        // width below.
        int rewardCount = 0;
        Table itemsTable = new Container();

        for (QuestReward reward : quest.getRewards()) {
            VerticalContainer rewardItem = new VerticalContainer();

            Container base = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
            String imagePath = Config.QUEST_COMPLETE_ICON_FOLDER + reward.getResource().getAbsoluteName() + "_xlarge.png";
            // Each icon is looked up by the reward's resource name with a "_xlarge.png" suffix,
            // and the default quest reward icon is given as the fallback; it is registered as
            // required before it is displayed.
            GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(imagePath, Config.QUEST_REWARD_DEFAULT_ICON, 0, 0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
            setRequiredAsset(asset);
            Image image = new TextureAssetImage(asset);
            // The icon is centred on its tile using its scaled size, e.g. a tile 100 wide and an
            // icon 80 wide at scale 1 give x = 10.
            image.x = (base.width - image.width * image.scaleX) / 2;
            image.y = (base.height - image.height * image.scaleY) / 2;
            base.addActor(image);
            rewardItem.add(base);

            Label rewardQuantity = new Label("+" + reward.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
            rewardItem.add(rewardQuantity).padTop(-8);

            itemsTable.add(rewardItem).padRight(7);
            rewardCount++;
        }

        for (QuestSpecialReward specialReward : quest.getSpecialRewards()) {
            VerticalContainer rewardItem = new VerticalContainer();

            Container base = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
            Image image;
            // A special reward whose itemId is the literal "inventorycollecatble" shows the empty
            // inventory slot image instead of a per-item file.
            if ("inventorycollecatble".equals(specialReward.itemId)) {
                setRequiredAsset(UiAsset.INVENTORY_EMPTY_SLOT.getAsset());
                image = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
                
            } else {
				// Any other special reward loads "ui/specialrewards/" plus its itemId plus ".png"
				// as a 128 by 128 asset and registers it as required before use.
				UiAsset Special_Reward = new UiAsset("ui/specialrewards/" + specialReward.itemId + ".png", 0, 0, 128,
						128, false);
				setRequiredAsset(Special_Reward.getAsset());
				image = new TextureAssetImage(Special_Reward);
			}
            image.x = (base.width - image.width * image.scaleX) / 2;
            image.y = (base.height - image.height * image.scaleY) / 2;
            base.addActor(image);
            rewardItem.add(base);

            Label rewardQuantity = new Label("+" + specialReward.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
            rewardItem.add(rewardQuantity).padTop(-8);

            itemsTable.add(rewardItem).padRight(7);
            rewardCount++;
        }

        FlickScrollPane scrollPane = new FlickScrollPane(itemsTable);
        // The visible width is capped at three and a half tiles plus 10, so extra rewards have to
        // be scrolled; with a tile width of 100, two rewards give 250 and five rewards give 360.
        if (rewardCount >= 3) {
            rewardsTile.add(scrollPane).prefWidth(
                    UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * 3 + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2 + 10)
                        .padTop(20).padLeft(30);
        } else {
            rewardsTile.add(scrollPane).prefWidth(
                    UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * rewardCount + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2)
                        .padTop(20).padLeft(30);
        }

        // The tile is centred horizontally and fixed 70 units above the popup's bottom.
        rewardsTile.x = (width - rewardsTile.width) / 2;
        rewardsTile.y = 70;
        addActor(rewardsTile);
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // The feed message fills the quest-complete template with the quest's name.
                data.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_QUEST_COMPLETE, quest.name).toString();

                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                break;
            default:
                break;
        }
        // Runs after every click, including close and unhandled widgets, so the next quest is
        // activated however the popup is dismissed.
        activateNextQuest();
    }

    private void activateNextQuest() {
        if (!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()) {
            GuidedTaskGroup.activateGame();
        }
        // The dependent quest is activated whether or not the guided-task check passes.
        quest.activateDependentQuest();
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // The flare and the reward tile background are registered as required textures for this
        // popup.
        setRequiredAsset(UiAsset.FLARE.getAsset(), UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset());
    }

    @Override
    public void onSuccess(Object responseObj) {
        // The popup is only marked to stash rather than stashed at once, and a toast confirms the
        // share.
        markToStash();
        ATToastMessage.displayMessage(UiText.SOCIAL_SHARE.getText());
    }

    @Override
    public void onError(SocialErrors e) {}

    @Override
    public void onError(Exception e) {
        // Only a different-user login is handled: the network named by the exception's source is
        // logged out and the wrong-account popup is shown.
        if (e instanceof FacebookLoginHandler.DifferentUserException) {
            FacebookLoginHandler.DifferentUserException ex = (FacebookLoginHandler.DifferentUserException) e;
            SocialNetwork.logout(SocialNetworkName.get(ex.networkSource.getName()), null);
            FBWrongAccountLoginPopUp.getPopup();
        }
    }

    @Override
    public boolean canOverride() {
        // An open social widget popup is stashed so this popup can take its place; otherwise the
        // base class decides.
        PopUp popup = PopupGroup.getPopup(WidgetId.SOCIAL_WIDGET);
        if (popup != null) {
            popup.stash();
            return true;
        }
        return super.canOverride();
    }
}

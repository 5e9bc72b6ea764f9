/*
 * Shows a pop-up for a quest tied to Facebook, with a title, close button, description, reward
 * image, availability line and countdown. The caller chooses the single action button's id and
 * text. The static check method keeps one cached instance and rebuilds it only when the requested
 * button id differs from the cached widget id's suffix; disposeOnFinish drops the cache. The
 * countdown ends activeFbDuration after the quest's stored hibernate time. When it runs out,
 * endTimer hibernates the quest, records the time, refreshes the quest queue, shows an expired or
 * hibernate notice and stashes itself.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

public class FacebookQuestPopup extends PopUp implements TimerListenter {

    protected Container content;

    protected VerticalContainer itemContainer;

    /**
     * These defaults are always replaced, because the only constructor assigns all three from its
     * arguments.
     */
    private UiText popUpText = UiText.CONNECT_TO_FB_QUEST_DESC;
    private UiText buttonText = UiText.FB_CONNECT;
    private WidgetId buttonWidgetId = WidgetId.FB_CONNECT;
    private Quest quest;

    public FacebookQuestPopup(WidgetId widgetId, UiText popUpText, UiText buttonText, WidgetId buttonWidgetId, Quest quest) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        this.popUpText = popUpText;
        this.buttonWidgetId = buttonWidgetId;
        this.buttonText = buttonText;
        this.quest = quest;
        // The layout must be built first, since initializeContent adds into the content container
        // created there.
        initializeLayout();
        initializeContent();
    }

    protected void initializeLayout() {
        String text = UiText.FB_LOCKED_QUEST_TITLE.getText();
        // The title and close button are positioned relative to the pop-up's height and width, at
        // 70 scaled units below the top and 10 past the right edge.
        initTitleAndCloseButton(text, (int) height - Config.scale(70), (int) width + Config.scale(10), UiAsset.CLOSE_BUTTON,
                UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);
        String path;
        path = Config.HIGH_RESOLUTION?"ui_highres/announcers/cub.png":"ui/announcers/cub.png";

        content = new Container(UiAsset.BACKGROUND_FULLSCREEN);
        add(content).top().padTop(Config.scale(-5)).right().padRight(Config.scale(20));
        // The button's id comes from the caller, so click receives FB_CONNECT or FB_INVITE
        // depending on what check was given.
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, buttonWidgetId, buttonText.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).right().padRight(Config.scale(215)).bottom().padBottom(Config.scale(13));


        Image announcer = new TextureAssetImage(GameAssetManager.TextureAsset.get(path, false));
        // The announcer is shrunk to 85%, mirrored, and placed left of and below the pop-up's
        // origin.
        announcer.scaleY = 0.85f;
        announcer.scaleX = 0.85f;
        announcer.x = Config.scale(-150);
        announcer.y = -Config.scale(30);
        ((TextureAssetImage)announcer).flip();
        addActor(announcer);

        Image facebookSymbol = new TextureAssetImage(UiAsset.getSocialIconAsset("facebook"));
        // These coordinates are not passed through Config.scale, unlike most positions here.
        facebookSymbol.x = 250;
        facebookSymbol.y = 270;
        addActor(facebookSymbol);
    }

    protected void initializeContent() {
        Label announcement = new Label(popUpText.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // 4 = bottom, 1 = center
        announcement.setAlignment(4, 1);
        content.add(announcement).padLeft(Config.scale(304)).padTop(Config.scale(6));
        content.row();

        // The reward image hangs below the origin of an otherwise empty container, scaled to 80%.
        // The container's cell carries 80 units of bottom padding.
        Image rewardImage = new TextureAssetImage(new UiAsset("resources_shop","plan-21"));
        Container payoutContainer = new Container();
        rewardImage.scaleX = 0.8f;
        rewardImage.scaleY = 0.8f;
        rewardImage.y = -170;
        rewardImage.x = 90;
        payoutContainer.addActor(rewardImage);
        content.add(payoutContainer).center().padBottom(80);
        content.row();
        content.addCustomLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE), true).padLeft(Config.scale(304)).center().padBottom(Config.scale(0));
        content.row();

        // The hibernate time is stored per quest id. A missing value reads as 0 and is replaced by
        // the current server time. For example, with a stored time of 1000 and activeFbDuration of
        // 500, the counter ends at 1500.
        long last_hibernate_time = Long.parseLong(IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(quest.id,"0"));
        long current_time = Utility.getCurrentEpochTimeOnServer();
        if (last_hibernate_time == 0) {
            last_hibernate_time = current_time;
        }
        Container timerContainer = new Container();
        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        timerContainer.add(timerIcon).padLeft(10);
        // This pop-up is passed as the TimerListenter, so the counter's callbacks reach endTimer
        // and notifyTimerUpdate below.
        TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), GameParameter.activeFbDuration + last_hibernate_time, this, current_time);
        timerContainer.add(counter).padLeft(5);
        content.add(timerContainer).expand().center().padTop(-25).padLeft(280);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // The pop-up is stashed first. At the default location, the HUD's social widget opens
            // its invites tab; anywhere else, SocialConnectWidget.get is called for Facebook.
            case FB_CONNECT: {
                stash(false);
                if(Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
                    KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
                    break;
                }
                SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                break;
            }
            // Outside the default location this does the same as connect. At the default location
            // it reuses an open invite-friends pop-up if one is found, otherwise builds one for
            // the stored Facebook profile, then adds it.
            case FB_INVITE: {
                stash(false);
                if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                    break;
                }
                SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
                SocialInviteFriendsWidget friendsInviteWidget = (SocialInviteFriendsWidget) PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                if (friendsInviteWidget == null)
                    friendsInviteWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                PopupGroup.addPopUp(friendsInviteWidget);
                break;
            }

            case CLOSE_BUTTON:
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * One cached pop-up shared by every call to check.
     */
    private static FacebookQuestPopup instance;

    public static void check(UiText headerText, UiText buttonText, WidgetId buttonWidgetId, Quest quest) {
        // The cache is matched on the button id only, ignoring case. A later call with the same
        // button id but a different quest or text reuses the old instance unchanged.
        if(instance == null || !instance.widgetId.getSuffix().equalsIgnoreCase(buttonWidgetId.getName())) {
            instance = new FacebookQuestPopup(WidgetId.FACEBOOK_QUEST_POPUP.setSuffix(buttonWidgetId.getName()), headerText, buttonText, buttonWidgetId, quest);
        }
        PopupGroup.addPopUp(instance);
    }

    @Override
    public void endTimer() {
        // The server time is captured once and used for both the hibernate status change and the
        // stored last active time.
        long current_time = Utility.getCurrentEpochTimeOnServer();
        String currentTimeText = current_time+"";
        // Moves the quest to hibernation, on the server too, its hibernate time counted from now,
        // and refreshes the quest queue before choosing the message.
        quest.setStatus(QuestStatus.HIBERNATE, true);
        IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(quest.id, currentTimeText);
        quest.getQuestUI().populateQuestQueueUI();
        // The display count defaults to 0. Counts above fbQuestActivateCount get the expired text,
        // and others get the hibernate text. For example, with a limit of 3, a count of 4 shows
        // expired and a count of 3 shows hibernate.
        int activateCount = Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(quest.id,"0"));
        if(activateCount > GameParameter.fbQuestActivateCount)
            PopupGroup.addPopUp(new HibernateExpiredPopUp("Sorry!",UiText.EXPIRED_QUEST_TEXT));
        else
            PopupGroup.addPopUp(new HibernateExpiredPopUp("Sorry!",UiText.HIBERNATE_QUEST_TEXT));
        // The pop-up stashes itself only after the notice has been queued.
        stash(false);
    }

    /**
     * Nothing is done on each tick; only the end of the countdown matters here.
     */
    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * Clearing the cache makes the next check build a fresh pop-up with that call's quest and
     * texts.
     */
    public static void disposeOnFinish() {
        instance = null;
    }
}

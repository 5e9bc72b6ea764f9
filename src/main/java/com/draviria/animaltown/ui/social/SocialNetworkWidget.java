/*
 * Renders one social-network tile (Facebook or Kiwi) that shows a login or register button until
 * the user is authenticated, then a short form of the user's name. Button clicks start a login
 * through SocialNetwork.login or a Kiwi name check through ServerApi. Results return through an
 * inner listener picked per network, which calls back onRegisterationComplete, retryLogin,
 * onLoginSuccess or setTouchable on this tile. Registered profiles are stored in
 * User.socialProfiles by network source. A LogoutListener switches the tile back to its login view
 * once a logout succeeds.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.social.RefreshInvitesOnFacebookLogin;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookLoginHandler;

public class SocialNetworkWidget extends SocialWidget.SocialContentWidget<SocialNetworkName> implements ISocialRegistration {
    private Cell<Button> loginButtonCell = null;
    private Cell<Button> registerButtonCell = null;
    private Label userNetworkName = null;
    public SocialWidget socialWidget;
    /**
     * Chosen by getNetworkResponseListener from the tile's network, so it is null for any network
     * other than Facebook or Kiwi.
     */
    public SocialNetworkResponseListener<SocialUser> socialResponseListener;
    /**
     * Only built for the Kiwi tile; the register-button click passes it to the server's
     * existing-user check.
     */
    public KiwiGameServerNotifier kiwiGameServerNotifier;
    /**
     * Set when a logged-in tile is clicked and cleared by a successful logout.
     */
    private SocialInviteFriendsWidget friendsInviteWidget;
    private Cell iconImageCell;
    private SocialUser socialUser;

    /**
     * With showAuthWidget set, the logged-in view is shown only if the network reports a session
     * and a stored profile exists for it; otherwise the login or register button is shown.
     */
    public SocialNetworkWidget(SocialNetworkName socialNetwork, boolean showAuthWidget, SocialWidget socialWidget) {
        super(UiAsset.SHOP_ITEM_TILE, socialNetwork, WidgetId.SOCIAL_NETWORK_TILE.setSuffix(socialNetwork.getName()));
        this.socialWidget = socialWidget;
        socialResponseListener = getNetworkResponseListener(socialNetwork, this);
        kiwiGameServerNotifier = null;
        if (socialNetwork == SocialNetworkName.KIWI) {
            kiwiGameServerNotifier = new KiwiGameServerNotifier(socialNetwork, socialResponseListener);
        }

        if (showAuthWidget) {
            SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(target.getName()));
            showAuth(SocialNetwork.isLoggedIn(target) && socialUser != null, socialUser);
        }
    }

    /**
     * Matches the network name case-insensitively against FACEBOOK and KIWI; every other network
     * gets null.
     */
    public SocialNetworkResponseListener<SocialUser> getNetworkResponseListener(SocialNetworkName sn, ISocialRegistration snw) {
        return sn.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) ? new FacebookSocialNetworkReponseListener(snw, sn) :
                sn.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName()) ? new KiwiSocialNetworkResponseListener(snw) : null;
    }

    /**
     * Keeps the first whitespace-separated word and cuts it to 12 characters plus "..". For
     * example, "Bartholomewsky Smith" becomes "Bartholomews..", while "Ann Lee" stays "Ann". An
     * empty name, or one starting with a space, gives "".
     */
    private String userNameDislayString(String name) {
        String result = "";
        if (name.length() > 0) {
            String w[] = name.split("\\s");
            result = w[0];
        }
        if (result.length() > 12) {
            result = result.substring(0, 12).concat("..");
        }
        return result;
    }

    /**
     * Each call adds a new button or label cell to the tile. For Kiwi the state comes from
     * SocialNetwork.isLoggedIn, and the loggedIn argument is not read. For other networks the
     * argument decides which view is shown.
     */
    public void showAuth(boolean loggedIn, SocialUser socialUser) {
        if (SocialNetworkName.KIWI.equals((target))) {
            if (!SocialNetwork.isLoggedIn(target)) {
                registerButtonCell = addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H, WidgetId.SOCIAL_REGISTER_BUTTON, "REGISTER", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true);
                registerButtonCell.expand();
                registerButtonCell.getWidget().visible = true;
            } else {
                if (registerButtonCell != null) {
                    // ignore(true) takes the register cell out of layout, so the name label
                    // appended next does not sit beside an empty slot.
                    registerButtonCell.ignore(true);
                    registerButtonCell.getWidget().visible = false;
                }
                // Uses SocialUser's own display-name method, not the truncating helper that the
                // other networks use.
                userNetworkName = new Label(socialUser.userNameDislayString(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
                add(userNetworkName).padTop(50);
            }
        } else {
            if (!loggedIn) {
                if (userNetworkName != null) {
                    userNetworkName.visible = false;
                    // The label is only marked for removal and hidden, and the reference is
                    // dropped so a later logged-in call builds a fresh label.
                    userNetworkName.markToRemove(true);
                    userNetworkName = null;
                }
                loginButtonCell = addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H, WidgetId.SOCIAL_LOGIN_BUTTON, "LOGIN", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true);
                loginButtonCell.expand();
            } else {
                if (loginButtonCell != null) {
                    loginButtonCell.ignore(true);
                    loginButtonCell.getWidget().visible = false;
                    loginButtonCell.getWidget().markToRemove(true);
                }
                userNetworkName = new Label(userNameDislayString(socialUser.getNetworkUserName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
                add(userNetworkName).padTop(50);
            }
        }
        // Cells were added or ignored above, so the table must re-run its layout.
        invalidateHierarchy();
    }

    @Override
    public void onRegisterationComplete(SocialUser socUser) {
        socialUser = socUser;
        socialUser.networkSource = target.getName();
        User.socialProfiles.put(SocialNetworkSource.get(socialUser.networkSource), socialUser);
        showAuth(true, socialUser);
        // The HUD is notified only when the UI stage and its active HUD both exist.
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
            KiwiGame.uiStage.activeModeHud.onLoginSuccess();
        }

        BaseSocialNetwork.onRequestFinish();

        // The deferred runnable reads the socialUser field when it runs, not the argument, so a
        // later tile click that reassigns the field changes what the quest sees.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, Utility.toLowerCase(socialUser.networkSource), SocialActivityTask.SocialActivity.REGISTER);
            }
        });
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_LOGIN_BUTTON: {
                BaseSocialNetwork.onRequestStart();
                SocialNetwork.login(target, socialResponseListener);
                break;
            }
            case SOCIAL_REGISTER_BUTTON: {
                BaseSocialNetwork.onRequestStart();
                // Its result goes to the Kiwi listener, which either completes registration or
                // retries when the name already exists.
                ServerApi.checkForExistingKiwiUser(kiwiGameServerNotifier);
                break;
            }
            case SOCIAL_NETWORK_TILE: {
                if (SocialNetwork.isLoggedIn(target)) {
                    // Re-reads the stored profile on every click, so the invite popup always gets
                    // the latest registered user.
                    SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(target.getName()));
                    this.socialUser = socialUser;
                    friendsInviteWidget = new SocialInviteFriendsWidget(target, this.socialUser, true, null, socialWidget);
                    PopupGroup.addPopUp(friendsInviteWidget);
                } else {
                    // Returning here skips super.click, so clicks on a tile that is not logged in
                    // are swallowed.
                    return;
                }
                break;
            }
        }
        super.click(widgetId);
    }

    @Override
    protected void initializeLayout() {
        Label nameLabel = new Label(target.title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));

        TextureAssetImage logoImage = new TextureAssetImage(UiAsset.SOCIAL_KIWI_LOGO);
        if (target.equals(SocialNetworkName.FACEBOOK)) {
            logoImage = new TextureAssetImage(UiAsset.SOCIAL_FACEBOOK_LOGO);
        }
        add(logoImage).padTop(20).padRight(15);

        Label description = new Label(target.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK));
        add(description).expandX();

        TextureAssetImage iconImage;
        if (target.equals(SocialNetworkName.FACEBOOK)) {
            iconImage = new TextureAssetImage(UiAsset.SOCIAL_FB_ICON);
        } else {
            iconImage = new TextureAssetImage(UiAsset.SOCIAL_KIWI_ICON);
        }
        // The negative left padding pulls the icon 10 units toward the description.
        iconImageCell = add(iconImage).expandX().padTop(10).padLeft(-10);
    }

    @Override
    public void retryLogin(WidgetId widgetId) {
        click(widgetId);
    }

    @Override
    public void onLoginSuccess(final SocialUser socUser) {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                resetSocialWidget(socUser);
                BaseSocialNetwork.onRequestFinish();
            }
        });

    }

    /**
     * Re-enables touch on the whole panel first, undoing the block the Facebook listener sets. The
     * profile is stored and the invites tab opened only while the social popup is present.
     */
    public void resetSocialWidget(SocialUser socialUser) {
        setTouchable(true);
        if (PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
            PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET).touchable = true;
            socialWidget.isFromActiveModHud = false;
            // Clearing the last tab lets activateAndOpenTab open the invites tab even if it was
            // previously selected.
            socialWidget.setLastSelectedTab(null);
            User.socialProfiles.put(SocialNetworkSource.get(socialUser.networkSource), socialUser);
            socialWidget.activateAndOpenTab(WidgetId.SOCIAL_INVITES);
        }
    }

    @Override
    public void setTouchable(boolean touchable) {
        socialWidget.touchable = touchable;
    }

    /**
     * A user id of "exists" (any letter case) means the Kiwi name is already taken. In that case
     * the register button is shown again, the tried name is saved for the retry popup, and
     * registration is retried. Any other id completes registration. Both error callbacks do
     * nothing.
     */
    private class KiwiSocialNetworkResponseListener implements SocialNetworkResponseListener<SocialUser> {
        private ISocialRegistration parentWidget;

        public KiwiSocialNetworkResponseListener(ISocialRegistration parentWidget) {
            this.parentWidget = parentWidget;
        }

        @Override
        public void onSuccess(SocialUser socialUser) {
            socialUser.networkSource = SocialNetworkName.KIWI.getName();
            if (socialUser.networkUserId.equalsIgnoreCase("exists")) {
                Actor actor = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON);
                actor.visible = true;
                SocialRegisterPopup.isRetry = true;
                SocialRegisterPopup.triedKiwiId = socialUser.getNetworkUserName();
                parentWidget.retryLogin(WidgetId.SOCIAL_REGISTER_BUTTON);
            } else {
                parentWidget.onRegisterationComplete(socialUser);
            }
        }

        @Override
        public void onError(SocialErrors e) {
        }

        @Override
        public void onError(Exception e) {

        }
    }

    /**
     * If a Facebook profile is already stored under this network, a login with a different user id
     * is logged out and the wrong-account popup is shown. A login with the same id is registered
     * on the server again and completed. With no stored profile, the panel is made untouchable and
     * registration is handed to RefreshInvitesOnFacebookLogin.
     */
    private class FacebookSocialNetworkReponseListener implements SocialNetworkResponseListener<SocialUser> {
        private ISocialRegistration parentWidget;
        private SocialNetworkName target;

        public FacebookSocialNetworkReponseListener(ISocialRegistration parentWidget, SocialNetworkName target) {
            this.parentWidget = parentWidget;
            this.target = target;

        }

        @Override
        public void onSuccess(SocialUser socialUser) {
            socialUser.networkSource = SocialNetworkName.FACEBOOK.getName();
            if (User.socialProfiles.containsKey(target)) {
                SocialUser regSocialUser = User.socialProfiles.get(target);
                if (!regSocialUser.networkUserId.equals(socialUser.networkUserId)) {
                    SocialNetwork.logout(target, new LogoutListener(regSocialUser));
                    FBWrongAccountLoginPopUp.getPopup();
                } else {
                    BaseSocialNetwork.onRequestStart();
                    ServerApi.SocialServerApi.registerUser(socialUser);
                    parentWidget.onRegisterationComplete(socialUser);
                }
            } else {
                BaseSocialNetwork.onRequestStart();
                RefreshInvitesOnFacebookLogin refreshInviteNotifications = new RefreshInvitesOnFacebookLogin(parentWidget, socialUser);
                parentWidget.setTouchable(false);
                refreshInviteNotifications.registerUserOnserver();
            }
        }

        @Override
        public void onError(SocialErrors e) {
            // Only an invalid access token is handled, by logging out the stored profile; every
            // other error is ignored.
            switch (e) {
                case INVALID_ACCESS_TOKEN: {
                    SocialNetwork.logout(target, new LogoutListener(User.socialProfiles.get(target)));
                    break;
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // A DifferentUserException logs out the network that the exception names, using the
            // user already on record, and shows the wrong-account popup.
            if (e instanceof FacebookLoginHandler.DifferentUserException) {
                FacebookLoginHandler.DifferentUserException ex = (FacebookLoginHandler.DifferentUserException) e;
                SocialNetwork.logout(SocialNetworkName.get(ex.networkSource.getName()), new LogoutListener(ex.existingUser));
                FBWrongAccountLoginPopUp.getPopup();
            }

        }
    }

    /**
     * Holds the profile that was logged out, so the tile can be redrawn in its logged-out state.
     */
    private class LogoutListener implements SocialNetworkEmptyResponseListener {
        private SocialUser registeredUser;

        public LogoutListener(SocialUser regUser) {
            registeredUser = regUser;
        }

        @Override
        public void onSuccess(Object status) {
            // A false status leaves the tile and the invite widget unchanged. Only a true status
            // switches the tile back to the login view.
            if ((Boolean) status == true) {
                showAuth(false, registeredUser);
                friendsInviteWidget = null;
            }
        }

        @Override
        public void onError(SocialErrors e) {

        }

        @Override
        public void onError(Exception e) {

        }

    }

}

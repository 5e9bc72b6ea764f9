/*
 * Shows a form for choosing a registration ID and checks that ID first on the device and then with
 * the server. The Gdx text dialog feeds RegisterTextInputListener, which cleans the text, limits
 * it to 6–14 characters and checks it against InappropriateNames. It then writes the result onto
 * the ID button and turns the confirm button on or off. The ID button's text is the shared state:
 * confirm reads it and sends it to ServerApi for validation, and this popup receives the reply
 * itself. A valid reply queues the profile-picture popup and hides this one; an invalid reply
 * shows the retry text and lets the user resubmit.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.InappropriateNames;
import com.draviria.social.data.SocialUser;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialRegisterPopup extends PopUp implements GameServerNotifier {

    Container loginAndAnnouncer;
    Container loginContainer;
    Cell<Button> registerCell;
    Cell<Button> confirmCell;
    private GameServerNotifier notifier;
    /**
     * Static, so it is shared by every instance, and it is read only while the layout is built. It
     * must therefore be set before construction to get the retry text and the prefilled ID;
     * closing the popup or a valid reply resets it.
     */
    public static boolean isRetry = false;
    /**
     * Text placed on the ID button when isRetry is true at construction.
     */
    public static String triedKiwiId = "";
    /**
     * Changed to the retry instruction when the server rejects an ID.
     */
    private Label loginLabel = null;
    VerticalContainer mainContainer;

    public SocialRegisterPopup(GameServerNotifier notifier) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.KIWI_REGISTER_POPUP);
        initializeLayout();
        this.notifier = notifier;
        setListener(this);
    }

    public void initializeLayout() {
        initTitleAndCloseButton(UiText.REGISTER_USER_POPUP_TITLE.getText().toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).expand(true, false);
        mainContainer = new VerticalContainer();
        loginAndAnnouncer = new Container();
        loginContainer = new VerticalContainer();
        Image bg = new Image(UiAsset.getNinePatchWindowBackGround());
        bg.width = Config.scale(437);
        bg.height = Config.scale(233);
        loginContainer.addActor(bg);
        // The container is sized to the scaled background, with the float sizes truncated to int.
        loginContainer.size((int)bg.width, (int)bg.height);
        String defaultId = "";
        if (isRetry) {
            defaultId = triedKiwiId;
        }
        // The label of this button stores the candidate ID: the input listener writes it and the
        // confirm handler reads it back.
        registerCell = loginContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON, defaultId, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true).padTop(40).padLeft(30);
        if (isRetry) {
            loginLabel = new Label(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        } else {
            loginLabel = new Label(UiText.SOCIAL_REGISTER_INSTRUCTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        }
        loginContainer.add(loginLabel).padTop(10).padLeft(40);
        loginAndAnnouncer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(10);
        loginAndAnnouncer.add(loginContainer);
        mainContainer.add(loginAndAnnouncer).expand();
        mainContainer.setListener(this);
        loginContainer.setListener(this);
        // Confirm button; its touchable flag is turned off while a validation request is pending.
        confirmCell = mainContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON, "Confirm", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().padTop(10);
        add(mainContainer);

    }


    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
                // mainContainer is passed because it holds the confirm button that the listener
                // enables or disables.
                RegisterTextInputListener listener = new RegisterTextInputListener((TextButton)registerCell.getWidget(), mainContainer, loginContainer);
                String defaultId = "";
                // The current button text becomes the dialog's default, so the user edits the last
                // value instead of starting empty.
                if((((TextButton)registerCell.getWidget()).getText()).length() > 0) {
                    defaultId = ((TextButton)registerCell.getWidget()).getText().toString();
                }
                Gdx.input.getTextInput(listener, "Enter Your Kiwi ID", defaultId);
                break;
            case SOCIAL_REGISTER_CONFIRM_BUTTON:
                // Runs before the length check, so a rejection by that check leaves no request
                // started; onRequestStart is reached only for IDs of 6 or more characters.
                BaseSocialNetwork.onRequestCancel();
                String kiwiId = ((TextButton)registerCell.getWidget()).getText().toString();
                // Checked here again because the button text can come from triedKiwiId without
                // going through the listener; for example "abc" opens the min-length popup and
                // sends nothing.
                if(kiwiId.length() < 6){
                    PopupGroup.addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MIN_LENGTH, loginContainer));
                    break;
                }
                BaseSocialNetwork.onRequestStart();
                // Confirm is made untouchable right after sending so repeated taps do not send
                // more validations; only the invalid branch of onGameServerResponse makes it
                // touchable again.
                ServerApi.SocialServerApi.validateKiwiId(kiwiId, this);
                ((TextButton)confirmCell.getWidget()).touchable = false;
                break;
            case CLOSE_BUTTON:
                // Resets the retry state, shows the register button again and unlocks the invite
                // widget tabs if those widgets exist.
                isRetry = false;
                Actor registerButton = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON);
                if(registerButton != null) {
                    registerButton.visible = true;
                }
                SocialInviteFriendsWidget friendsWidget = (SocialInviteFriendsWidget)PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                if(friendsWidget != null) {
                    friendsWidget.setTabsTouchable(true);
                }
                BaseSocialNetwork.onRequestCancel();
                break;
        }
        // Runs for every widget ID after the switch, so the base class still handles CLOSE_BUTTON
        // itself.
        super.click(widgetId);
    }


    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        try {
            String info = response.itemId;
            // The reply's itemId carries a JSON object with "id" and "valid"; if either key is
            // missing, getString throws JSONException and the rest of the block is skipped.
            JSONObject responseObj = new JSONObject(info);
            final String suggestedId = responseObj.getString("id");
            final String validity = responseObj.getString("valid");
            BaseSocialNetwork.onRequestFinish();
            // Compared ignoring case, so "TRUE" also counts as valid; any other value takes the
            // retry branch.
            if (validity.compareToIgnoreCase("true") == 0) {
                // kiwiId is valid
                final SocialUser registerUser = new SocialUser(Long.parseLong(User.getUserId()), "kiwi", null, suggestedId);
                // The next popup is passed to KiwiGame.setRunnable instead of being added here;
                // the runnable captures the new user and the notifier given to the constructor.
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PopupGroup.addPopUp(new SocialProfilePicPopup(registerUser, SocialRegisterPopup.this.notifier));
                    }
                });
                stash(false);
                isRetry = false;
            } else {
                // Leaves the ID on the button and turns confirm back on so the user can edit the
                // ID and submit again.
                loginLabel.setText(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText());
                ((TextButton)confirmCell.getWidget()).touchable = true;
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void onGameServerRequestFailure() {

    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }


    public static class RegisterTextInputListener implements Input.TextInputListener {
        private Container loginContainer;
        private TextButton button;
        private Container confirmButtonContainer;

        public RegisterTextInputListener(TextButton button,  Container mainContainer, Container loginContainer){
            this.button = button;
            this.confirmButtonContainer = mainContainer;
            this.loginContainer = loginContainer;
        }

        @Override
        public void input(String text) {
            // Removes double quotes, turns each run of whitespace into one underscore, then drops
            // anything other than letters, digits and underscore; for example ` my "cool" id! `
            // becomes "_my_cool_id_" (12 characters).
            String finalText = text.replaceAll("\"", "").replaceAll("\\s+", "_").replaceAll("[^a-zA-Z0-9_]", "");
            // Longer text is cut to 14 characters and still checked for bad names; shorter than 6
            // characters shows the warning, keeps the short text and disables confirm without the
            // name check.
            if(finalText.length() > 14){
                finalText = finalText.substring(0, 14);
            } else if(finalText.length() < 6){
                PopupGroup.addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MIN_LENGTH, loginContainer));
                button.setText(finalText);
                confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
                return;
            }
            // A bad name leaves the button's previous text in place but disables confirm; an
            // accepted name replaces the text and enables confirm.
            if(InappropriateNames.isInappropriate(finalText)){
                PopupGroup.addPopUp(new InappropriateNamePopup(UiText.INAPPROPRIATE_NAME_DESCRIPTION, loginContainer));
                confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
            } else {
                button.setText(finalText);
                confirmButtonContainer.enableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
            }

        }

        @Override
        public void canceled() {

        }
    };

}

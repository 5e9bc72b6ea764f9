/*
 * Builds the scrollable settings window. It shows on/off rows for music, sound and the three
 * notification kinds, a language row, and one logout row per social network other than KIWI. Below
 * them sit link buttons whose presence depends on the build, subscription flags, server
 * environment and sale settings. Each row is a SettingsItem that relabels its own button and then
 * forwards the row's id to this popup's click handler, which flips the matching UserGameSettings
 * value or opens another popup. Contents are built once, from the constructor, so rows start from
 * the values read at that moment.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.SubscriptionBundleSalePopup;
import com.draviria.animaltown.ui.sale.SubscriptionInfoPopup;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.facebook.FacebookLoginHandler;

public class SettingsPopUp extends SettingsBasicPopUp implements SocialNetworkEmptyResponseListener {
    /**
     * Skin name of the TextButtonStyle shared by the lower buttons; buttons that get their own
     * copy receive a clone of it instead.
     */
    public static String SETTINGS_MAIN_BUTTON = "settings_main_button";

    public SettingsPopUp() {
        super(WidgetId.SETTINGS_POPUP);

        Cell<Container> title = initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        // The negative bottom padding pulls the title down toward the content, and the close
        // button is nudged into the corner.
        title.getWidget().getCell(POPUP_TITLE).padLeft(55).padBottom(Config.scale(-13));
        title.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(10)).padRight(Config.scale(5));

        // Called after the title row exists, so the scroll pane is added to the table below it.
        initializeContents();
    }

    @Override
    protected void initializeContents() {
        VerticalContainer itemsTable = new VerticalContainer();
        FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsTable);
        fillInItemMenuTable(itemsMenuScrollPane);

        Cell<FlickScrollPane> cell = add(itemsMenuScrollPane);
        // The pane takes the background window's size, so rows taller than that area scroll inside
        // it.
        cell.prefHeight((int) windowBg.height).prefWidth((int) windowBg.width);
        cell.padLeft(Config.scale(5)).padTop(Config.scale(30)).padBottom(Config.scale(40));

        // Plain buttons added directly to the table report here; rows handle their own button
        // first and forward their id.
        itemsTable.setListener(this);
        // Opens slightly scrolled, by 20 scaled units.
        itemsMenuScrollPane.setScrollY(Config.scale(20));
    }

    private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane) {
        Cell<Button> buttonCell;

        // The cast holds because initializeContents wraps a VerticalContainer in the pane.
        VerticalContainer itemsTable = (VerticalContainer) itemsMenuScrollPane.getWidget();

        Label.LabelStyle mainMenuStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_MENU.getName(), Label.LabelStyle.class);

        itemsTable.add(new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON, this, UserGameSettings.getMusic(), null)).padBottom(Config.scale(8));
        itemsTable.add(new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON, this, UserGameSettings.getSound(), null)).padBottom(Config.scale(8));
        // Always passed as on, with the current language name as button text, so this row takes
        // the text-button path in SettingsItem.
        itemsTable.add(new SettingsItem(UiText.SETTINGS_LANGUAGE_LABEL.getText(), WidgetId.SETTINGS_LANGUAGE_BUTTON, this, true,  IntlFontGenerator.IntlLanguages.getUserLanguage(IntlUtils.LOCALE))).padBottom(8);
        // One logout row per network except KIWI, shown as on when that network is logged in; the
        // row id carries the network name as a suffix.
        for (SocialNetworkName socialNetwork : SocialNetworkName.values()) {
            if (!SocialNetworkName.KIWI.equals(socialNetwork)) {
                itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LOGOUT_LABEL.getText(true), WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON.setSuffix(socialNetwork.name()),  this, SocialNetwork.isLoggedIn(socialNetwork), null)).padBottom(Config.scale(-3));
            }
        }

        itemsTable.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(), mainMenuStyle)).padRight(Config.scale(12)).padTop(Config.scale(10)).padBottom(Config.scale(10));

        itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON, this, UserGameSettings.getSocialNotifications(), null)).padBottom(Config.scale(8));
        itemsTable.add(new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(),  WidgetId.SETTINGS_HARVEST_BUTTON, this, UserGameSettings.getHarvestNotifications(), null)).padBottom(Config.scale(8));
        itemsTable.add(new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON, this, UserGameSettings.getReminderNotifications(), null)).padBottom(Config.scale(22));

        TextButton.TextButtonStyle style = skin.getStyle(SETTINGS_MAIN_BUTTON, TextButton.TextButtonStyle.class);

        // The transfer button exists only in Google builds, and the click handler checks the same
        // flag again.
        if(KiwiGame.deviceApp.isGoogleBuild()){
            buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H,   WidgetId.SETTINGS_TRANSFERGAME_BUTTON, UiText.SETTINGS_TRANSFER_GAME.getText(), UiUtility.cloneTextButtonStyle(style), true).padBottom(14);
        }
        buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H,   WidgetId.MORE_GAMES_BUTTON, UiText.SETTINGS_MORE_GAMES.getText(true), style, true).padBottom(Config.scale(14));
        // Pads and fills the first cell inside the created button, aligning its contents.
        buttonCell.getWidget().getCells().get(0).padLeft(Config.scale(5)).fill();
        buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.ABOUT_KIWI_BUTTON, UiText.SETTINGS_ABOUT_KIWI.getText(), style, true).center();
        buttonCell.getWidget().getCells().get(0).padLeft(Config.scale(3)).fill();

        buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, UiAsset.SETTINGS_BUTTON_LARGE_H, WidgetId.TERMS_BUTTON, UiText.SETTINGS_COMMUNITY.getText(), style, true).padBottom(Config.scale(10));
        buttonCell.padTop(Config.scale(13));

        // The label is chosen from Config.isSubscribed when the popup is built, and the click
        // handler re-reads the flag to pick which popup to open.
        if(Config.subscriptionFeatureEnabled){
            if(Config.isSubscribed){
                buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, UiAsset.SETTINGS_BUTTON_LARGE_H, WidgetId.SUB_BUTTON, UiText.SUBSCRIPTION_SETTING.getText(), UiUtility.cloneTextButtonStyle(style), true).padBottom(10);
            } else {
                buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, UiAsset.SETTINGS_BUTTON_LARGE_H, WidgetId.SUB_BUTTON, UiText.JOIN_SUBSCRIPTION.getText(), UiUtility.cloneTextButtonStyle(style), true).padBottom(10);
            }
            buttonCell.getWidget().getCells().get(0).padBottom(Config.scale(10));
        }

        // The QA console button appears only when the server is not the real production
        // environment.
        if(!ServerConfig.isRealEnvProduction()){
            buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.QA_CONSOLE_BUTTON, "QA Console", UiUtility.cloneTextButtonStyle(style), false).padBottom(14);
            buttonCell.getWidget().getCells().get(0).padBottom(10);
        }
        if(SaleSystem.isUpdateInfoOn()){
            buttonCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.UPDATE_INFO_BUTTON, "What's New", UiUtility.cloneTextButtonStyle(style), false).padBottom(14);
            buttonCell.getWidget().getCells().get(0).padBottom(10);
        }


        itemsTable.addCustomLabel(UiText.RIGHTS_RESERVED.getText(), skin.getStyle(LabelStyleName.SETTINGS_COPYRIGHT.getName(), Label.LabelStyle.class), true);
    }

    /**
     * One settings row: a label on the left and a small button on the right. The row listens to
     * its own button, updates the button text, then forwards the row's own id so the popup knows
     * which setting was pressed.
     */
    private class SettingsItem extends Container implements IClickListener{

        TextButton button;
        IClickListener superListener;

        public SettingsItem(String text, WidgetId widgetId, IClickListener _listener, boolean isOn, String buttonText) {
            super(UiAsset.SETTINGS_ROW, widgetId);

            this.addCustomLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), Label.LabelStyle.class), true).left().padLeft(15).padBottom(Config.scale(5));
            KiwiGame.getSkin().useOrigFont  = true;//use original font

            TextButton.TextButtonStyle style;
            if(buttonText==null){
                style = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK, true);
            }else{
                style = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK, true);
            }
            // With no buttonText the row is an on/off toggle with id SETTINGS_BUTTON and label ON
            // or OFF; with text, for example the language name, the text is shown as given and the
            // id is SETTINGS_TEXT_BUTTON.
            Cell<Button> buttonCell = this.addTextButton(buttonText==null?UiAsset.SETTINGS_BUTTON_SMALL_D:UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL, buttonText==null?WidgetId.SETTINGS_BUTTON:WidgetId.SETTINGS_TEXT_BUTTON, buttonText==null?(isOn?"ON":"OFF"):buttonText, style).right().expand().padRight(Config.scale(5)).padTop(Config.scale(2));
            button = (TextButton)buttonCell.getWidget();
            // The checked state mirrors the initial value; toggleOnOffButton later reads it to
            // choose the label.
            if (isOn){
                button.setChecked(true);
            }
            // A logout row for a network that is not logged in cannot be pressed.
            if(WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == widgetId && !isOn){
                button.touchable = false;
            }
            this.setListener(this);
            superListener = _listener;

        }

        @Override
        public void unfocus() {
        }

        @Override
        public void focus() {
        }

        /**
         * SETTINGS_BUTTON deliberately falls through to the forwarding case. For example, pressing
         * the music toggle relabels it from its checked state, then sends SETTINGS_MUSIC_BUTTON to
         * the popup, which inverts the music setting.
         */
        @Override
        public void click(WidgetId widgetId) {

            switch (widgetId) {
                case SETTINGS_SOCIAL:
                    toggleTextButton();
                    superListener.click(WidgetId.getValue(this.name));
                    break;
                case SETTINGS_BUTTON:
                    toggleOnOffButton();
                case SETTINGS_TEXT_BUTTON:
                    superListener.click(WidgetId.getValue(this.name));
                    break;
            }
        }

        /**
         * Acts only when the button is unchecked, switching it to the connect label and disabling
         * further presses.
         */
        private void toggleTextButton() {
            if (!button.isChecked()) {
                button.setText(UiText.SETTINGS_CONNECT_LABEL.getText());
                button.touchable = false;
            }
        }

        private void toggleOnOffButton() {
            if (button.isChecked()) {
                button.setText(UiText.SETTINGS_ON_LABEL.getText());
            } else {
                button.setText(UiText.SETTINGS_OFF_LABEL.getText());
            }
        }

        private void setFaceBookButton(){

            if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)){
                button.setText("ON");
                button.setChecked(true);
            } else {
                button.setText("OFF");
                button.setChecked(false);
            }
        }

        /**
         * On every act, a row whose name resolves to the logout id resyncs its label and checked
         * state with the Facebook login state. This is how the row catches up after a logout
         * finishes.
         */
        @Override
        public void act(float delta) {
            WidgetId widgetId  = WidgetId.getValue(this.name);
            if(widgetId == WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON){
                setFaceBookButton();
            }
            super.act(delta);
        }

    }

    /**
     * Toggle cases invert the stored value rather than reading the button, so the stored value and
     * the label stay in step only while each press arrives here exactly once.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SETTINGS_MUSIC_BUTTON:
                UserGameSettings.setMusic(!UserGameSettings.getMusic());
                break;
            case SETTINGS_SOUND_BUTTON:
                UserGameSettings.setSound(!UserGameSettings.getSound());
                break;
            case SETTINGS_SOCIAL_LOGOUT_BUTTON:
                // Logout runs only in Android game mode and always targets FACEBOOK. Its results
                // are ignored here; the row's act loop updates the display.
                if(KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.ANDROID))
                SocialNetwork.logout(SocialNetworkName.FACEBOOK, new SocialNetworkEmptyResponseListener(){

                    @Override
                    public void onSuccess(Object responseObj) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onError(SocialErrors socialError) {
                    }
                    });
                break;
            case SETTINGS_LANGUAGE_BUTTON:
                PopupGroup.addPopUp(new LanguageSettingsPopUp(WidgetId.LANGUAGE_SETTINGS_POPUP));
                break;
            case SETTINGS_TRANSFERGAME_BUTTON:
                if(KiwiGame.deviceApp.isGoogleBuild())
                    PopupGroup.addPopUp(new TransferGamePopup());
                break;
            case SETTINGS_SOCIAL_BUTTON:
                UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
                break;
            case SETTINGS_HARVEST_BUTTON:
                UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
                break;
            case SETTINGS_REMINDERS_BUTTON:
                UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
                break;
            case MORE_GAMES_BUTTON:
                // The settings popup is deactivated before the next popup opens.
                deactivate();
                PopupGroup.addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_KIWI_GAMES.getText() + "!").toUpperCase(), WidgetId.MORE_GAMES_POPUP));
                break;
            case ABOUT_KIWI_BUTTON:
                deactivate();
                PopupGroup.addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(), WidgetId.ABOUT_KIWI_POPUP));
                break;
            case TERMS_BUTTON:
                deactivate();
                KiwiGame.intentSender.launchUri("http://support.example");
                break;
            case QA_CONSOLE_BUTTON:
                PopupGroup.addPopUp(new QAConsole());
                stash(true);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            case SUB_BUTTON:
                if(Config.isSubscribed){
                    PopupGroup.addPopUp(new SubscriptionInfoPopup());
                } else {
                    PopupGroup.addPopUp(new SubscriptionBundleSalePopup("settings_popup"));
                }
                break;
            case UPDATE_INFO_BUTTON:
                UpdateInformationPopup.getPopup();

        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        super.pushRequiredTextureAssets();
        // Registers the row and button textures used by the rows and link buttons, on top of the
        // base popup's assets.
        setRequiredAsset(UiAsset.SETTINGS_ROW.getAsset(), UiAsset.SETTINGS_BUTTON_SMALL_D.getAsset(), UiAsset.SETTINGS_BUTTON_SMALL.getAsset(), UiAsset.SETTINGS_BUTTON_MIDDLE.getAsset(), UiAsset.SETTINGS_BUTTON_MIDDLE_H.getAsset(), UiAsset.SETTINGS_BUTTON_LARGE.getAsset(), UiAsset.SETTINGS_BUTTON_LARGE_H.getAsset());
    }

    @Override
    public void onSuccess(Object responseObj) {

    }

    @Override
    public void onError(SocialErrors e) {

    }

    /**
     * Only a different-user error is handled: it logs out the network named in the exception and
     * shows the wrong-account popup. All other errors are ignored.
     */
    @Override
    public void onError(Exception e) {
        if(e instanceof FacebookLoginHandler.DifferentUserException){
            FacebookLoginHandler.DifferentUserException ex = (FacebookLoginHandler.DifferentUserException)e;
            SocialNetwork.logout(SocialNetworkName.get(ex.networkSource.getName()), null);
            FBWrongAccountLoginPopUp.getPopup();
        }
    }
}

package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.ConnectionErrorType;

/**
 * Shown while the game cannot reach its server. RETRY reconnects and resumes the pending server
 * calls; the stage stashes the popup once the connection is back. A second device on the same
 * account can only exit. The popup cannot be closed otherwise.
 */
public class ConnectionErrorPopup extends GenericSmallPopUp {
    public ConnectionErrorType connectionErrorType;
    private boolean retrying = false;
    private Label promptLabel;

    public ConnectionErrorPopup(ConnectionErrorType connectionErrorType) {
        super(WidgetId.GAME_CONNECTION_ERROR_POPUP, getTitle(connectionErrorType), UiAsset.CONNECTION_LOST_ANNOUNCER, getButtonText(connectionErrorType), false);
        this.connectionErrorType = connectionErrorType;
        initializeContent();
        // The base always adds a close button; this popup cannot be closed.
        hideButton(WidgetId.CLOSE_BUTTON);
    }

    private static String getTitle(ConnectionErrorType type) {
        return type == ConnectionErrorType.NO_NETWORK ? UiText.POPUP_NETWORK_ERROR_TITLE.getText() : UiText.POPUP_SERVER_ERROR_TITLE.getText();
    }

    private static String getDescription(ConnectionErrorType type) {
        switch (type) {
            case NO_NETWORK:
                return UiText.POPUP_NETWORK_ERROR_DESC.getText();
            case MULTI_DEVICE_CONNECTION:
                return UiText.MULTI_DEVICE_CONNECTION_DESC.getText();
            default:
                return UiText.POPUP_SERVER_ERROR_DESC.getText();
        }
    }

    private static String getButtonText(ConnectionErrorType type) {
        return type == ConnectionErrorType.MULTI_DEVICE_CONNECTION ? UiText.EXIT.getText() : UiText.RETRY.getText();
    }

    @Override
    public void initializeContent() {
        promptLabel = new Label(getDescription(connectionErrorType), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    public void updateConnectionErrorType(ConnectionErrorType connectionErrorType) {
        this.connectionErrorType = connectionErrorType;
        setTitle(getTitle(connectionErrorType));
        promptLabel.setText(getDescription(connectionErrorType));
        updateTextButton(getCell(WidgetId.YES_BUTTON), UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, UiAsset.BUTTON_MID, getButtonText(connectionErrorType));
        retrying = false;
        enableMainButton();
    }

    public boolean isRetrying() {
        return retrying;
    }

    public void setRetrying(boolean retrying) {
        this.retrying = retrying;
    }

    public void enableMainButton() {
        enableButton(WidgetId.YES_BUTTON);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case YES_BUTTON:
                if (connectionErrorType == ConnectionErrorType.MULTI_DEVICE_CONNECTION) {
                    KiwiGame.deviceApp.exit();
                    break;
                }
                // The button stays off until this attempt has ended one way or the other.
                retrying = true;
                disableButton(WidgetId.YES_BUTTON);
                if (connectionErrorType != ConnectionErrorType.SERVER_IMPROPER_RESPONSE)
                    KiwiGame.deviceApp.retryNetworkConnection();
                if (KiwiGame.serverSyncManager != null)
                    KiwiGame.serverSyncManager.resume(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Play cannot go on without the server, so back does not dismiss this popup.
    }
}

/*
 * Base for modal popups: it builds title rows and close buttons, centres the popup on the UI
 * viewport, and coordinates its lifecycle with the shared PopupGroup and the game and UI stages.
 * Setting a background centres the popup and re-parents it into a group placed at its centre, so
 * the optional open animation scales around the middle. activate asks PopupGroup for permission,
 * notifies both stages and re-arms one-time work for the next act and draw; deactivate and the
 * stash methods undo this. Configured name prefixes decide whether showing or closing is logged,
 * with payloads and extra parameters that subclasses can change.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Map;

public abstract class PopUp extends VerticalContainer implements IClickListener{

    /**
     * Passed as the third Label3D argument for every title label built in this class.
     */
    public static String POPUP_TITLE = "titleName";
    protected CustomSkin skin;
    public Label3D titleLabel;
    protected Label.LabelStyle titleLabelStyle;
    protected TextButton.TextButtonStyle buttonStyle;
    protected abstract void pushRequiredTextureAssets();
    protected Label.LabelStyle smallIntegerLabelStyle;
    Group iGroup = new Group();
    /**
     * Set only by initializeIGroup; draw reads it on the first drawable frame after activation.
     */
    private boolean playAnimation = false;
    /**
     * Re-armed by activate; draw runs its one-time steps while this is true and the popup is
     * drawable, then clears it.
     */
    public boolean firstDraw = true;
    /**
     * Re-armed by activate so that the first act after each activation calls PopupGroup.activate
     * exactly once.
     */
    boolean firstAct = true;
    /**
     * Read in act, so a stash requested through markToStash takes effect on the next act rather
     * than at the moment of the request.
     */
    public boolean isMarkedToStash = false;
    /**
     * Payloads sent with the generic shown and close events; the widget-id constructor sets them
     * to "shown" and "close".
     */
    private String eventPayloadOnShow;
    private String eventPayloadOnClose;

    /**
     * Every other constructor chains here, so styles, the click listener and the default payloads
     * are set before any background or layout work.
     */
    public PopUp(WidgetId widgetName) {
        super(widgetName);
        initializeDefaultLayout();
        this.setListener(this);
        eventPayloadOnShow = "shown";
        eventPayloadOnClose = "close";
    }

    public WidgetId getWidgetId() {
        return this.widgetId;
    }

    public PopUp(final int width, final int height, WidgetId widgetId) {
        this(widgetId);
        setBackground(width, height);
    }

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     */
    public String setEventPayloadOnShow(String eventPayloadOnShow) {
        this.eventPayloadOnShow = eventPayloadOnShow;
        return this.eventPayloadOnShow;
    }

    public String setEventPayloadOnClose(String eventPayloadOnClose) {
        this.eventPayloadOnClose = eventPayloadOnClose;
        return this.eventPayloadOnClose;
    }

    public String getEventPayloadOnShow() {
        return this.eventPayloadOnShow;
    }
    public String getEventPayloadOnClose() {
        return this.eventPayloadOnClose;
    }
    public PopUp(final UiAsset uiAssetBG, WidgetId widgetId) {
        this(widgetId);
        setBackground(uiAssetBG);
        // Besides the listener set by the chained constructor, this constructor also registers the
        // popup through setClickListener.
        this.setClickListener(this);
    }

    // Wraps the popup in a group centred on it so the open animation scales around the centre
    private void initializeIGroup() {
        iGroup.addActor(this);
        iGroup.x = this.x + this.width / 2;
        iGroup.y = this.y + this.height / 2;
        // Example: a popup at x 100 with width 600 puts the group at x 400 and the popup at x
        // -300, so the popup's centre sits on the group's origin.
        this.x = -this.width / 2;
        this.y = -this.height / 2;
        // The open animation is enabled only when the width lies strictly between the medium
        // background's width and the viewport width.
        if(this.width > UiAsset.BACKGROUND_MEDIUM.getWidth() && this.width < Config.UI_VIEWPORT_WIDTH) {
            playAnimation = true;
        }
    }

    @Override
    public void setBackground(UiAsset backgroundAsset) {
        // setPosition and initializeIGroup read width and height, so they run only after the
        // background is applied.
        super.setBackground(backgroundAsset);
        this.setPosition();
        initializeIGroup();
    }

    /**
     * Used by the size-only constructor; the size is stored first because centring and grouping
     * depend on it.
     */
    protected void setBackground(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.setPosition();
        initializeIGroup();
    }

    private void initializeDefaultLayout() {
        skin = KiwiGame.getSkin();
        titleLabelStyle = skin.getStyle(LabelStyleName.POPUP_TITLE.getName(), Label.LabelStyle.class);
        buttonStyle = skin.getStyle(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class);
        smallIntegerLabelStyle = skin.getStyle(Config.SKIN_SMALL_INTEGER_DESCRIPTION, Label.LabelStyle.class);
    }

    /**
     * The shorter overloads fill in the default title style, the popup itself as close listener,
     * or the default close images, then delegate to the five-argument builders.
     */
    protected Cell<Container> initTitleAndCloseButton(String labelText){
        return initTitleAndCloseButton(labelText,titleLabelStyle,this,
                UiAsset.CLOSE_BUTTON,UiAsset.CLOSE_BUTTON_H);
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText,UiAsset closeButton, UiAsset closeButton_h){
        return initTitleAndCloseButton(labelText,titleLabelStyle,this,
                closeButton,closeButton_h);
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle titleStyle,UiAsset closeButton, UiAsset closeButton_h){
        return initTitleAndCloseButton(labelText, titleStyle, this, closeButton, closeButton_h);
    }

    protected Cell<Container> initTitleAndCloseButton(String titleText, String popUpText, UiAsset closeButton, UiAsset closeButton_h){
        return initTitleAndCloseButton(titleText, popUpText, this, closeButton, closeButton_h);
    }

    protected void setTitle(String title) {
        if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    /**
     * Builds one row with the title and a right-aligned close button, adds it to this popup as a
     * top, horizontally filled cell, and returns the cell so callers can adjust it.
     */
    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle style, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h){
        Container titleAndCloseTable = new Container();
        // Close clicks go to closeListener; when that is the popup itself, they reach click, which
        // stashes on CLOSE_BUTTON.
        titleAndCloseTable.setListener(closeListener);

        titleLabel = new Label3D(labelText, style , POPUP_TITLE);
        int fontSize = Utility.getFontSize(style);

// The title is fitted to the popup width minus the close button width and a scaled 45-unit margin;
// for example, width 600 with a 60-wide button leaves 540 minus scale(45).
Utility.getOptimizedLabel3D(titleLabel, labelText, fontSize, KiwiSkin.FontWeight.BOLD, Utility.getFontColor(style.fontColor), 0, (int) this.width - closeButton.getWidth() - Config.scale(45));

        titleAndCloseTable.add(this.titleLabel).expand();
        Utility.getPopUpType(this);
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(10)).padTop(Config.scale(4));
        Cell<Container> title = this.add(titleAndCloseTable).expand().fillX().top();
        return title;
    }

    /**
     * Same row as the style-based builder, but the title area is a two-row box with the title
     * above a bold announcement line, and the title always uses titleLabelStyle.
     */
    protected Cell<Container> initTitleAndCloseButton(String labelText, String popUpText, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(closeListener);

        Table titleBox = new Container();

        titleLabel = new Label3D(labelText, this.titleLabelStyle, POPUP_TITLE);
        int fontSize = Utility.getFontSize(this.titleLabelStyle);
        
Utility.getOptimizedLabel3D(this.titleLabel, labelText, fontSize, KiwiSkin.FontWeight.BOLD, Utility.getFontColor(this.titleLabelStyle.fontColor), 0, (int)this.width - closeButton.getWidth() - Config.scale(45));
        
        titleBox.add(this.titleLabel).expand();

        titleBox.row();
        Label announcement = new Label(popUpText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BLACK.getName(), Label.LabelStyle.class));
        titleBox.add(announcement).expand();

        titleAndCloseTable.add(titleBox).expand();

        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(7));
        Cell<Container> title = this.add(titleAndCloseTable).expand().fillX().top();
        return title;
    }

    /**
     * These title variants place a GameStack by absolute y and add the close button as a separate
     * top-right cell of this popup.
     */
    protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName){
        GameStack titleStack = initTitle(titleText, titleHeight, stackWidth, labelStyleName, false);
        addImageButton(closeButton,closeButton_h,WidgetId.CLOSE_BUTTON).top().right().expand().padRight(Config.scale(10)).padTop(Config.scale(10));
        return titleStack;
    }

    protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName, boolean useEnglishFont){
        GameStack titleStack = initTitle(titleText, titleHeight, stackWidth, labelStyleName, useEnglishFont);
        addImageButton(closeButton,closeButton_h,WidgetId.CLOSE_BUTTON).top().right().expand().padRight(Config.scale(10)).padTop(Config.scale(10));
        return titleStack;
    }

    protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, LabelStyleName labelStyleName, boolean useEnglishFont){
        GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, stackWidth, 0);
        // This local label shadows the titleLabel field, so setTitle does not change the text
        // shown here.
        Label3D titleLabel = new Label3D(titleText, KiwiGame.getSkin().getStyle(labelStyleName, useEnglishFont), POPUP_TITLE);
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(labelStyleName, useEnglishFont);
        int fontSize = Utility.getFontSize(style);
        
Utility.getOptimizedLabel3D(titleLabel, titleText, fontSize, KiwiSkin.FontWeight.BOLD, Utility.getFontColor(style.fontColor), 0, stackWidth - Config.scale(45), useEnglishFont);
        
        int headingOffset = Utility.getPopUpHeadingOffset(Utility.getPopUpType(this));
        Label3D tempLabel = new Label3D(titleText, KiwiGame.getSkin().getStyle(labelStyleName, useEnglishFont), POPUP_TITLE);
        // Fitting can make the label shorter than an unfitted copy, and adding half the height
        // difference keeps it centred on titleHeight; for example, titleHeight 400 with heights 40
        // and 30 gives y 405. TTF locales that are not forced to the English font also add the
        // popup type's heading offset.
        int titleY;
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE) && !useEnglishFont) {
            titleY = (int) (titleHeight + (headingOffset + (tempLabel.getPrefHeight() - titleLabel.getPrefHeight()) / 2));
        } else {
            titleY = (int) (titleHeight + (tempLabel.getPrefHeight() - titleLabel.getPrefHeight()) / 2);
        }

        titleLabel.setAlignment(4, 1);
        titleStack.addActor(titleLabel);

        titleStack.y = titleY;

        addActor(titleStack);
        return titleStack;
    }

    protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset closeButton, UiAsset closeButton_h,
            int requiredSize, KiwiSkin.FontWeight weight, KiwiSkin.FontColor color, int thresholdHeight, int thresholdWidth){
        GameStack titleStack = initTitle(titleText, titleHeight, stackWidth, requiredSize, weight, color, thresholdHeight, thresholdWidth);
        addImageButton(closeButton, closeButton_h,WidgetId.CLOSE_BUTTON).top().right().expand().padRight(Config.scale(20)).padTop(Config.scale(12));
        return titleStack;
    }

    /**
     * Sizes the title from an explicit size, weight and colour, each scaled by Config.scale, and
     * builds a new fitted label instead of fitting a styled one.
     */
    protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, int requiredSize, KiwiSkin.FontWeight weight, KiwiSkin.FontColor color, int thresholdHeight, int thresholdWidth) {
        GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, stackWidth, 0);
        Label3D titleLabel = Utility.getOptimizedLabel3D(null, titleText, Config.scale(requiredSize), weight, color, Config.scale(thresholdHeight), Config.scale(thresholdWidth));
        Label tempLabel = new Label(titleText, KiwiGame.getSkin().getLabelStyle(requiredSize, weight, color));
        titleLabel.setAlignment(4, 1);
        titleStack.addActor(titleLabel);
        // Same centring rule as the style-based initTitle, plus a fixed padding for TTF locales;
        // high-resolution builds then add 30 more units.
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            titleStack.y = titleHeight + (tempLabel.getPrefHeight() - titleLabel.getPrefHeight()) / 2 + Config.SPECIAL_TTF_FONT_PADDING;
        } else {
            titleStack.y = titleHeight + (tempLabel.getPrefHeight() - titleLabel.getPrefHeight()) / 2;
        }
        if(Config.HIGH_RESOLUTION) {
            titleStack.y += 30;
        }
        addActor(titleStack);
        return titleStack;
    }
    
    /**
     * Stacks the title above the subtitle in a table placed at the given height, adds a top-right
     * close button, and returns the table rather than its stack.
     */
    protected Table initTitleDescAndCloseButton(String title, String subTitle, LabelStyleName titleStyle, LabelStyleName subTitleStyle,
            int height,  int padSubtitleBelowTitle, int stackWidth, UiAsset closeButton, UiAsset closeButton_h) {
        GameStack titleStack = new GameStack();
        titleStack.width = stackWidth;
        titleStack.y = height;
        Table titleTable = new Container();
        Label3D titleLabel = new Label3D(title, KiwiGame.getSkin().getStyle(titleStyle), POPUP_TITLE);
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(titleStyle);
        int fontSize = Utility.getFontSize(style);
        Utility.getOptimizedLabel3D(titleLabel, title, fontSize, KiwiSkin.FontWeight.BOLD, Utility.getFontColor(style.fontColor), 0, stackWidth - Config.scale(45));
        titleLabel.setAlignment(4, 1);
        titleTable.add(titleLabel);
        titleTable.row();
        
        Label titleDesc = new Label(subTitle, KiwiGame.getSkin().getStyle(subTitleStyle));
        titleDesc.setAlignment(4, 1);
        // padSubtitleBelowTitle is applied as given, unlike the scaled close-button padding.
        titleTable.add(titleDesc).padTop(padSubtitleBelowTitle);
        
        titleStack.addActor(titleTable);
        
        this.addActor(titleStack);
        addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(Config.scale(20)).padTop(Config.scale(10));
        
        return titleTable;
    }
    
    /**
     * Centres the popup on the UI viewport; for example, a viewport width of 800 and a popup width
     * of 600 give x 100.
     */
    protected void setPosition() {
        this.x = (Config.UI_VIEWPORT_WIDTH - this.width)/2;
        this.y = (Config.UI_VIEWPORT_HEIGHT - this.height)/2;
    }

    @Override
    public void deactivate() {
        // A plain deactivate does not kill the popup; both stash methods pass true instead.
        this.deactivate(false);
    }

    /**
     * Hands the popup to PopupGroup and notifies both stages; a missing game stage is skipped,
     * while the UI stage is always notified.
     */
    public void deactivate(boolean kill) {
        super.deactivate();
        PopupGroup.getInstance().deactivatePopUp(this, kill);
        if (KiwiGame.gameStage != null) {
            KiwiGame.gameStage.onPopupDeactivate(this);
        }
        KiwiGame.uiStage.onPopupDeactivate(this);
    }

    @Override
    public boolean activate() {
        // When PopupGroup refuses, no stage is notified, nothing is logged and false is returned.
        if(PopupGroup.getInstance().checkAndActivatePopUp(this)) {
            if (KiwiGame.gameStage != null) {
                KiwiGame.gameStage.onPopupActivate(this);
            }
            KiwiGame.uiStage.onPopupActivate(this);
            // Re-arming these flags makes the next act and draw repeat their one-time steps for
            // this activation.
            firstAct = true;
            firstDraw = true;
            boolean isActivated = super.activate();
            String popupName = Utility.toLowerCase(popupWidgetName());
            // Logs the shown event at most once, for the first configured prefix that the
            // lower-cased widget name starts with; logging does not change the returned activation
            // result.
            if (GameParameter.genericPopupActivatedEvents != null && GameParameter.genericPopupActivatedEvents.size() > 0){
                for(String event: GameParameter.genericPopupActivatedEvents){
                    if (popupName.startsWith(event) ) {
                        EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT,
                                User.getLevel(DbResource.Resource.XP) , popupName,
                                getEventPayloadOnShow(), getExtraParams(false));
                        return isActivated;
                    }
                }
            }
            return isActivated;
        }
        return false;
    }

    public void setFirstDraw(boolean value) {
        this.firstDraw = value;
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        // The first act after activation lets PopupGroup run its own activation step.
        if (firstAct) {
            PopupGroup.getInstance().activate();
            firstAct = false;
        }
        // A stash requested through markToStash runs here, after the children have acted, and uses
        // the stash that logs nothing.
        if (this.isMarkedToStash) {
            this.isMarkedToStash = false;
            stash();
        }
    }
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // While the popup is not drawable, firstDraw stays true and these steps are retried on a
        // later frame; PopupGroup is told only after firstDraw is cleared.
        if (firstDraw && isDrawable()) {
            if(playAnimation) {
                showOpenAnimation();
            }
            if (KiwiGame.gameStage != null) {
                KiwiGame.gameStage.onPopupDraw(this);
            }
            KiwiGame.uiStage.onPopupDraw(this);
            SoundManager.play(this);
            firstDraw = false;
            PopupGroup.getInstance().onPopupFirstDraw(this);
        }

    }

    private void showOpenAnimation() {
        // Scales the centred group up to 1.04 over 0.15 s, down to 0.96 over 0.05 s, then back to
        // 1.0 over 0.05 s, 0.25 s in total.
        iGroup.action(Sequence.$(ScaleTo.$(1.04f,1.04f,0.15f),ScaleTo.$(0.96f,0.96f,0.05f),ScaleTo.$(1.0f,1.0f,0.05f)));
    }

    @Override
    public void click(WidgetId buttonName) {
        // Only CLOSE_BUTTON is handled here, as a logged close; other widget ids are left to
        // subclass overrides.
        switch (buttonName){
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    public void markToStash() {
        this.isMarkedToStash = true;
    }
    public void onBackPressed() {
        Actor closeButton = KiwiGame.uiStage.getWidget(this, WidgetId.CLOSE_BUTTON);
        Actor backButton = KiwiGame.uiStage.getWidget(this, WidgetId.RETURN_BUTTON);
        // Prefers a return button, then a close button, and routes either one through click; the
        // base click handles only CLOSE_BUTTON. With neither button, the popup is stashed without
        // close logging.
        if (backButton != null) {
            click(WidgetId.RETURN_BUTTON);
        } else if(closeButton != null){
            click(WidgetId.CLOSE_BUTTON);
        }
        else {
            stash(false);
        }
    }

    public String popupWidgetName() {
        return widgetId.name();
    }

    /**
     * Deactivates and kills the popup first. It then shows the device's hidden view when JAM_POPUP
     * may not replace this popup and the priority exceeds 5. Last, when closeAction is true, it
     * logs the close event for the first matching prefix.
     */
    public void stash(boolean closeAction) {
        deactivate(true);
        if(!canBeOverWritten(WidgetId.JAM_POPUP) && getPriority() > 5) {
            KiwiGame.deviceApp.showHiddenView();
        }
        if (closeAction) {
            String popupName = Utility.toLowerCase(popupWidgetName());

            if (GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.size() > 0) {
                for (String event : GameParameter.genericPopupCloseEvents) {
                    if (popupName.startsWith(event)) {
                        EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT,
                                User.getLevel(DbResource.Resource.XP), popupName,
                                getEventPayloadOnClose(), getExtraParams(true));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses; the base returns a new empty map on each call, and closePopup is true
     * for close events and false for shown events.
     */
    protected Map<String, String> getExtraParams(boolean closePopup) {
        return new HashMap<String, String>();
    }

    /**
     * Stash used by act that logs nothing; unlike stash(boolean), it shows the hidden view before
     * deactivating.
     */
    public void stash() {
        if(!canBeOverWritten(WidgetId.JAM_POPUP) && getPriority() > 5) {
            KiwiGame.deviceApp.showHiddenView();
        }
        deactivate(true);
    }

    /**
     * Priority and the override flags come from per-widget metadata; both stash methods compare
     * the priority against 5.
     */
    public int getPriority() {
        return PopUpMetaData.getPriority(widgetId);
    }

    public boolean canOverride() {
        return PopUpMetaData.getCanOverride(widgetId);
    }

    /**
     * A connection-error popup may always replace this one; for any other widget, the answer is
     * this popup's own metadata flag, whichever widget is asking.
     */
    public boolean canBeOverWritten(WidgetId widgetToBeActivated) {
        if (widgetToBeActivated.equals(WidgetId.GAME_CONNECTION_ERROR_POPUP)) {
            return true;
        }
        return PopUpMetaData.getCanBeOverWritten(widgetId);
    }

    public boolean isUnblocked(){
        // Compares the actor's name with the names of nine listed popups, so name must be non-null
        // when this is called.
        if(this.name.equals(WidgetId.JAM_POPUP.getName())||
                this.name.equals(WidgetId.GAME_EXIT_POPUP.getName())||
                this.name.equals(WidgetId.SELL_ITEM_POPUP.getName())||
                this.name.equals(WidgetId.SELL_WARNING_POPUP.getName())||
                this.name.equals(WidgetId.MOVE_ITEM_POPUP.getName())||
                this.name.equals(WidgetId.SHOP_POPUP.getName())||
                this.name.equals(WidgetId.REFILL_POPUP.getName())||
                this.name.equals(WidgetId.SELL_WAREHOUSE_POPUP.getName())||
                this.name.equals(WidgetId.INVENTORY_BUY_POPUP.getName())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Centres a flare image in its own group at (x, y), so the rotation turns it about its centre.
     * It also registers the flare as a required asset of the container and spins it by -75 degrees
     * each second for a billion repeats.
     */
    public static void addRotatingImage(Container container, float scale, float x, float y) {
        Group flareGroup = new Group();
        Image flare = new TextureAssetImage(UiAsset.FLARE);
        flare.x = -UiAsset.FLARE.getWidth()/2;
        flare.y = -UiAsset.FLARE.getHeight()/2;
        flareGroup.addActor(flare);
        container.setRequiredAsset(UiAsset.FLARE.getAsset());
        flareGroup.x = x;
        flareGroup.y = y;
        flareGroup.scaleY = scale;
        flareGroup.scaleX = scale;
        container.addActor(flareGroup);
        flareGroup.action(Repeat.$(RotateBy.$(-75, 1),1000000000));
    }

    /**
     * Hook for subclasses; the base always answers true.
     */
    protected boolean whetherDisplay() {
        return true;
    }

    /**
     * Resolves an announcer texture under ANNOUNCERS_PATH, except that "mino.png" maps to the
     * quest-task folder copy, which also serves as the fallback; the region size is scaled from
     * 256 by 512.
     */
    public GameAssetManager.TextureAsset getAnnouncer(String filename) {
        String localImageUrl = Config.ANNOUNCERS_PATH + filename;
        String defaultImageUrl = Config.ASSET_FOLDER_QUEST_TASKS + "mino.png";
        if (filename.equals("mino.png")) {
            localImageUrl = defaultImageUrl;
        }
        return GameAssetManager.TextureAsset.get(localImageUrl, defaultImageUrl, 0, 0, Config.scale(256), Config.scale(512), false);
    }

    /**
     * Empty hook for subclasses to fill in.
     */
    public void checkAndToggleMainButton() {}

    /**
     * The thresholds are not scaled; for example, 1200 by 600 counts as full screen, while 1280 by
     * 560 does not.
     */
    public boolean isFullScreen() {
        return this.width >= 1200 && this.height >= 580;
    }
}

/*
 * Builds and runs the popup shown when a quest finishes. The constructor assembles a rotating
 * flare with a particle emitter, an announcer picture with a speech bubble holding the quest name
 * and completion text, and a tile listing every reward whose quantity is above zero. It then adds
 * a title bar with a close button, and either an OK button or a share button. Every click ends in
 * activateNextQuest, which may restart the guided game flow and activates the quest's dependent
 * quest. The share path publishes to Facebook and gets its result back through the
 * response-listener callbacks at the bottom of the class.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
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
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

public class QuestCompletePopup extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {

    /**
     * Source of the name, subtitle, completion text, announcer and rewards, and the object whose
     * dependent quest is activated after a click.
     */
    protected Quest quest;
    /**
     * Created in addAnnouncerImageAndText and repositioned on every layout pass. The constructor
     * must build it first, or layout would dereference null.
     */
    protected TextureAssetImage announcerImage;

    protected Container announcerImageAndTextContainer;
    protected Label.LabelStyle descriptionLabelStyle;          
    protected Label.LabelStyle integerLabelStyle;

    /**
     * The widget id carries the quest id as a suffix. initializePopup runs only after the quest is
     * stored, because every builder reads it.
     */
    public QuestCompletePopup(Quest quest) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP.setSuffix(quest.id));
        this.quest = quest;
        initializePopup();

    }
    
    /**
     * The flare is added before the announcer and reward actors, so under scene2d draw order it
     * renders behind them.
     */
    protected void initializePopup() {
        descriptionLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        integerLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        
        addFlare();
        addAnnouncerImageAndText();
        addRewardsTile();
        
        // The title is given a width of 363 scaled units, and the close button sits 8 scaled units
        // in from the popup's right edge.
        GameStack titleStack = initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), Config.scale(363), (int) this.width - Config.scale(8), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_COMPLETE_TITLE);
        Cell closeButton = getCell(WidgetId.CLOSE_BUTTON);
        closeButton.padRight(Config.scale(18));
        closeButton.padTop(Config.scale(11));
        
        // Raises the title stack 10 scaled units above the place the helper put it.
        titleStack.y += Config.scale(10);

        // The same condition, negated, decides in activateNextQuest whether the game flow is
        // reactivated. The OK button therefore appears exactly when a guided task is pending or
        // comes next, and the share button only otherwise.
        if(GuidedTaskGroup.hasPendingTasks() || quest.isNextQuestGuided()){
        Cell<Button> bigButton = addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.QUEST_OKAY , UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true);
        // A negative top pad pulls the OK button up 85 scaled units. The next line raises the
        // first cell inside the button by another 5.
        bigButton.padTop(Config.scale(-85));
        ((Cell)bigButton.getWidget().getCells().get(0)).padTop(Config.scale(-5));
        }else{       
        UiUtility.addShareButton(this).padBottom(Config.scale(20));
        }
        
    }

    /**
     * The flare is centred horizontally and placed below the top edge using the XP popup's padding
     * constant. The emitter is then added on top of it.
     */
    protected void addFlare() {
        float x = this.width/2;
        PopUp.addRotatingImage(this, 1, x, this.height - Config.scale(Config.XP_POPUP_LEVEL_TOP_PADDING));
        particleEmitter emiter = new particleEmitter(0, Config.scale(100), 50, 0, 3);
        this.addActor(emiter);
    }

    @Override
    public void layout() {
        // Sets the announcer to fixed coordinates inside its container on every pass, so any
        // position set elsewhere is overwritten.
        this.announcerImage.x = Config.scale(-35);
        this.announcerImage.y = Config.scale(20);
        this.announcerImageAndTextContainer.width = this.width;
        // The container's height follows the announcer's scaled height. With the scale of 1 set at
        // creation, it equals the image height.
        announcerImageAndTextContainer.height = this.announcerImage.height * this.announcerImage.scaleY;
        announcerImageAndTextContainer.y = Config.scale(190);
        // The superclass runs last so its layout sees the sizes and positions set above.
        super.layout();
    }
    
    protected void addAnnouncerImageAndText(){       
       announcerImageAndTextContainer = new Container();
       
       //Add Announcer Image
       this.announcerImage = new TextureAssetImage(getQuestCompleteAnnouncer());
       float scale = 1;
       this.announcerImage.scaleY = announcerImage.scaleX = scale;
       this.announcerImageAndTextContainer.addActor(announcerImage);
       
       //Add Announcer Speech Bubble
       VerticalContainer textContainer = new VerticalContainer();
       // The speech bubble is added to the popup itself, not the container. Its 225/265 scaled
       // position is therefore in popup coordinates and does not move with the container's y set
       // in layout.
       TextureAssetImage questQialogue = new TextureAssetImage(UiAsset.QUEST_DIALOGUE);
       questQialogue.scaleY = questQialogue.scaleX = .5f;
       questQialogue.x = Config.scale(225);
       questQialogue.y = Config.scale(265);
       this.addActor(questQialogue);
       
       String temp = quest.name.toUpperCase();
       Label.LabelStyle titleStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK);
       Label titleLabel = new Label(temp, titleStyle);
       titleLabel.setWrap(true);
       titleLabel.setAlignment(2, 1);
       // The title and description cells share a 400-unit minimum width so both wrap to the same
       // bubble width.
       Cell titleCell = textContainer.add(titleLabel).padTop(Config.scale(50)).minWidth(Config.scale(400));
       
       Label.LabelStyle descStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK);
       Label descLabel = new Label(quest.questCompleteText, descStyle);
       descLabel.setWrap(true);
       descLabel.setAlignment(2, 1);
       Cell<Label> descLabelCell = textContainer.add(descLabel).padTop(Config.scale(-10));
       descLabelCell.minWidth(Config.scale(400));
       // With no completion text, the title's top pad grows from 50 to 83 scaled units so the
       // single line sits lower in the bubble. Putting the literal first keeps this comparison
       // from throwing on a null text.
       if("".equals(quest.questCompleteText)){
           
           titleCell.padTop(Config.scale(83));
       }
       // A 150-unit left pad places the text column to the right of the announcer image in the
       // shared container.
       this.announcerImageAndTextContainer.add(textContainer).top().expand().padLeft(Config.scale(150)).padTop(Config.scale(25));
       
       this.addActor(this.announcerImageAndTextContainer);
    }
    
    /**
     * The path is built from the quest's announcer name under the quest-complete folder. A fixed
     * default path is passed alongside it for the asset lookup to use.
     */
    protected GameAssetManager.TextureAsset getQuestCompleteAnnouncer() {
        String textureName = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + quest.getQuestAnnouncer() + ".png";
        String defaultTextureName = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + "mino" +".png";
        return GameAssetManager.TextureAsset.get(textureName, defaultTextureName, false);
    }
    
    /**
     * The tile is a fixed 666×183 scaled panel with a nine-patch background filling it. It holds a
     * caption on the left and a horizontally scrolling table of reward columns.
     */
    protected void addRewardsTile() {
        Container rewardsTile = new Container(Config.scale(666), Config.scale(183));
        
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(666);
        backGroundImage.height = Config.scale(183);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        
        rewardsTile.addActor(backGroundImage);
        Label msg = new Label(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        msg.setAlignment(1, 1);
        rewardsTile.add(msg).top().padTop(Config.scale(30)).padLeft(Config.scale(40)).prefWidth(Config.scale(145));
        
        int rewardCount = 0;
        Table itemsTable = new Table();
        // Each reward with a quantity above zero becomes one column: a background at 0.9 scale,
        // the resource icon at 0.8 scale centred on it, and a "+quantity" label. Rewards of zero
        // or less are neither shown nor counted.
        for (QuestReward reward: quest.getRewards()) {
            if(reward.quantity > 0){
                VerticalContainer rewardItem = new VerticalContainer();
                Container base = new Container();
                TextureAssetImage tai = new TextureAssetImage(UiAsset.QUEST_COMPLETE_REWARD_BG);
                tai.scaleY = 0.9f;
                tai.scaleX = 0.9f;
                // The base is sized to the scaled background, because setting an image's scale
                // does not change its width and height.
                base.width = UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()*tai.scaleX;
                base.height = UiAsset.QUEST_COMPLETE_REWARD_BG.getHeight()*tai.scaleY;
                base.add(tai);
                String textureName = Config.ASSET_FOLDER_DOOBERS + "/" + reward.getResource().getAbsoluteName() + "_last_new.png";
                GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(textureName, Config.QUEST_REWARD_DEFAULT_ICON, 0, 0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
                Image image = new TextureAssetImage(asset);
                image.scaleY = .8f;
                image.scaleX = .8f;
                // Centring example: a base 90 wide and an icon 100 wide at 0.8 scale give x = (90
                // − 80) / 2 = 5.
                image.x = (base.width - image.width*image.scaleX)/2;
                image.y = (base.height - image.height*image.scaleY)/2;
                base.addActor(image);
                rewardItem.add(base);
                Label rewardQuantity = new Label("+" + reward.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
                rewardItem.add(rewardQuantity).padTop(Config.scale(-5)).center().padRight(Config.scale(20));
                itemsTable.add(rewardItem).padRight(Config.scale(7));
                rewardCount++;
            }
        }
        
       // Special rewards get the same column layout, but the icon name comes from the lower-cased
       // item id with a "_doober.png" suffix, and their columns follow the regular ones.
       for (QuestSpecialReward specialReward: quest.getSpecialRewards()){
            if(specialReward.quantity > 0){
            VerticalContainer rewardItem = new VerticalContainer();
            Container base = new Container();
            TextureAssetImage tai = new TextureAssetImage(UiAsset.QUEST_COMPLETE_REWARD_BG);
            tai.scaleY = 0.9f;
            tai.scaleX = 0.9f;
            base.width = UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()*tai.scaleX;
            base.height = UiAsset.QUEST_COMPLETE_REWARD_BG.getHeight()*tai.scaleY;
            base.add(tai);
            
            String textureName = Config.ASSET_FOLDER_DOOBERS + "/" + specialReward.itemId.toLowerCase() + "_doober.png";
            GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(textureName, Config.QUEST_REWARD_DEFAULT_ICON, 0, 0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
            Image image = new TextureAssetImage(asset);
            image.scaleY = .8f;
            image.scaleX = .8f;
            image.x = (base.width - image.width*image.scaleX)/2;
            image.y = (base.height - image.height*image.scaleY)/2;

            base.addActor(image);
            rewardItem.add(base);
            Label rewardQuantity = new Label("+" + specialReward.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
            rewardItem.add(rewardQuantity).padTop(Config.scale(-5)).center().padRight(Config.scale(20));
            itemsTable.add(rewardItem).padRight(Config.scale(7));
            rewardCount++;
            }
        }
        
        FlickScrollPane scrollPane =new FlickScrollPane(itemsTable);
        // For a background width w: two rewards give a preferred width of 2w + w/2. Three or more
        // are held at 3w + w/2 plus 10 scaled units, so any extra columns are reached by flicking
        // the pane.
        if(rewardCount >= 3){
        rewardsTile.add(scrollPane).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()*3 + (UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()/2) + Config.scale(10)).padLeft(Config.scale(30));
        }else{
            rewardsTile.add(scrollPane).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()*rewardCount + (UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()/2)).padLeft(Config.scale(30));  
        }
        // Centres the tile horizontally, then shifts it 7 scaled units left.
        rewardsTile.x = (this.width - rewardsTile.width)/2 - Config.scale(7);
        rewardsTile.y =  Config.scale(74);
        this.addActor(rewardsTile);
    }

    @Override
    public void click(WidgetId widgetId) {
        // OK and close stash the popup right away. Share does not stash it here; onSuccess does
        // that later.
        switch (widgetId) {
            case QUEST_OKAY:
                this.stash(true);
                break;
            case CLOSE_BUTTON:
                this.stash(true);
                break;
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // The feed message fills the quest-complete template with the upper-cased quest
                // name and subtitle, separated by a space.
                data.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_QUEST_COMPLETE, quest.name.toUpperCase() + " " + quest.subtitle.toUpperCase()).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);

                //logfacebook
                User.logFaceBookShareEvent( "questComplete",quest.name) ;
                break;
            default:
                break;
        }
        // Runs after every branch, including share and unknown widget ids.
        activateNextQuest();
    }
    
    private void activateNextQuest() {
        // Reactivates the game flow only when no guided task is pending and the next quest is not
        // guided. The dependent quest is activated in every case.
        if(!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()){
            GuidedTaskGroup.activateGame();
        }
        quest.activateDependentQuest();
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    
    /**
     * Declares the reward background texture as required for this popup.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        this.setRequiredAsset(UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset());
    }
    
    @Override
    public void onSuccess(Object responseObj) {
        // Runs when a share publish succeeds. The popup is marked for stashing rather than stashed
        // at once, then a share confirmation toast is shown.
        this.markToStash();
        ATToastMessage.displayMessage(UiText.SOCIAL_SHARE.getText());
    }

    @Override
    public void onError(SocialErrors e) {
    }

    @Override
    public void onError(Exception e) {
        // Only a different-user login error is handled: the network named by the exception's
        // source is logged out, and the wrong-account popup is opened. All other exceptions are
        // ignored.
        if(e instanceof FacebookLoginHandler.DifferentUserException){
            FacebookLoginHandler.DifferentUserException ex = (FacebookLoginHandler.DifferentUserException) e;
            SocialNetwork.logout(SocialNetworkName.get(ex.networkSource.getName()), null);
            FBWrongAccountLoginPopUp.getPopup();
        }
    }
    @Override
    public boolean canOverride() {
        // If a social widget popup is showing, it is stashed and this popup may override.
        // Otherwise the base class decides.
        PopUp popup = PopupGroup.getPopup(WidgetId.SOCIAL_WIDGET);
        if(popup != null) {
            popup.stash();
            return true;
        }
        return super.canOverride();
    }
}

/*
 * Shows a popup that lets the player pay a resource to finish a placeable actor's current activity
 * at once, or give the activity up. The constructor reads the price and the paying resource from
 * the actor's user asset. It then builds the body: a helper layout for BoundHelperActor, or
 * otherwise an action icon, a market image and a timer. Last it adds the abandon and finish
 * buttons. updateTimerValue refreshes the countdown and hides the popup near zero, and act keeps
 * the market image placed to match whether its fallback texture is showing. click handles closing,
 * abandoning, and the paid finish.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.BoundHelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class SpeedUpPopup extends PopUp implements IClickListener{

    private static boolean isFirstTime = true;
    /**
     * Price of finishing now, set once in populateBackedResource from the elapsed time at
     * construction; nothing shown recomputes it while the popup stays open.
     */
    private int speedCost;
    /**
     * Crystal is only the initial value; populateBackedResource replaces it with the resource
     * named by the asset's category.
     */
    private DbResource.Resource speedupResource = DbResource.Resource.CRYSTAL;
    /**
     * Created by whichever body builder runs in the constructor; updateTimerValue writes the
     * countdown text into it.
     */
    private Label timerLabel = null;
    TextureAssetImage marketImage = null;
    /**
     * popupBody sets this true after laying out the real texture and false after fallback
     * placement; act reads it together with isFallBackAssetActive to decide whether to reposition
     * marketImage.
     */
    boolean actualAssetCoordinate = false;
    private PlaceableActor placeableParent;
    
    /**
     * Order matters: width shrinks before the title is built so the close button is placed against
     * the narrower edge, and the close-button cell can only be padded after initTitle has created
     * it. populateBackedResource must run before initializeLayout because the finish button
     * displays speedCost.
     */
    public SpeedUpPopup(PlaceableActor pParent) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPEED_UP_POPUP);
        placeableParent = pParent;
        width -= 10;
        GameStack titleStack = initTitle();
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(7)).padRight(Config.scale(16));
        populateBackedResource(titleStack);
        initializeLayout();
    }

    protected GameStack initTitle() {
    	// The title baseline sits a scaled 63 below the top, and the close button's x is the width
    	// minus its own width, so it touches the right edge.
    	return initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int)height - Config.scale(63),(int) width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SPEEDUP_POPUP_TITLE);
    }
    
    /**
     * Reads the actor's elapsed time so the user asset can price the remaining work. If the
     * category pays in gold, the title text changes to the gold variant.
     */
    private void populateBackedResource(GameStack titleStack){
    	long elapsedTime = placeableParent.getElapsedTime();
    	speedupResource = placeableParent.userAsset.getAsset().getAssetCategory().getSpedResource();
        speedCost = placeableParent.userAsset.getSpeedCost(elapsedTime);
        if(speedupResource.equals(DbResource.Resource.GOLD)){
            ((Label3D)titleStack.findActor(POPUP_TITLE)).setText(UiText.GOLD_SPEEDUP_POPUP_TITLE.getText());
        }
    }
    
    /**
     * Builds a fixed 437 by 232 (scaled) panel at (40, 84) with a nine-patch background, fills it
     * by actor type, then adds the abandon and finish buttons in a bottom row.
     */
    private void initializeLayout() {
        final Activity activity = placeableParent.userAsset.getState().getActivity();
        VerticalContainer announcement = new VerticalContainer(Config.scale(437), Config.scale(233));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(437);
        backGroundImage.height = Config.scale(233);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        announcement.addActor(backGroundImage);
        announcement.x = Config.scale(40);
        announcement.y = Config.scale(84);
        this.addActor(announcement);
        
        if ( placeableParent instanceof BoundHelperActor) {
        	popupBodyForBoundHelper(announcement, activity);
        }	
        else {
        	popupBody( announcement,  activity);
        }   

        // action buttons
        Container buttonContainer = new Container();

        // The abandon button is left-aligned with 20 pixels of right padding; the next line lifts
        // its label by padding the first cell of the text button.
        Cell<Button> nextButtonCell = buttonContainer.addTextButton(UiAsset.BUTTON_XMED, UiAsset.BUTTON_XMED_H, WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON, UiText.SPEEDUP_POPUP_BUTTON1.getText()
                , KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_BUTTON), true).left().padRight(20);
        ((Cell<Label>) ((TextButton) nextButtonCell.getWidget()).getCells().get(0)).padBottom(Config.scale(5));

        // Abandoning is not offered for auto activities, when the next activity is an upgrade, or
        // while the guided task group has a forced task. Ignoring the cell keeps the hidden button
        // out of the layout.
        if ( placeableParent.isCurrentActivityAuto() || placeableParent.userAsset.getNextActivity().isUpgrade() || KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            nextButtonCell.getWidget().visible = false;
            nextButtonCell.ignore(true);
        }
        
        
        // The finish button shows the cost with thousands separators, for example 1200 as 1,200,
        // and reports its clicks to this popup.
        Cell<CompositeButton> compositeButtonCell = buttonContainer.add(new CompositeButton(UiAsset.BUTTON_XMED, UiAsset.BUTTON_XMED_H,
                LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON, UiAsset.CRYSTAL_INSERT, UiAsset.CRYSTAL_INSERT_H, TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON,
                WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, Utility.addCommas(speedCost),
                UiText.SPEEDUP_POPUP_BUTTON2.getText(), this)).right();

        compositeButtonCell.getWidget().getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(Config.scale(20)).padTop(Config.scale(5));
		((Cell<Label>) ((Button) compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0)).center().padLeft(Config.scale(12)).padBottom(Config.scale(3));
		compositeButtonCell.getWidget().subButtonCell.padTop(Config.scale(7)).padLeft(Config.scale(15));
		
		this.add(buttonContainer).bottom().expand().padBottom(Config.scale(23));
		// Routing container clicks here lets click receive the abandon button's WidgetId.
		buttonContainer.setListener(this);
		
	}
	
	 /**
	  * Bound helpers get a two-column body: on the left, the helper's quest-task image found by
	  * asset id; on the right, the helper text, the activity's action icon and the timer.
	  */
	 public void popupBodyForBoundHelper(Container announcement, Activity _activity) {
    	TextureAssetImage speedUpActionIcon = new TextureAssetImage(_activity.getSpeedPopupActionIconTextureAsset());
    	
    	String labeltext = UiText.SPEED_UP_HELPER.getText();
    	
    	Container rightContainer = new VerticalContainer();
    	Asset placeableActorAsset  = placeableParent.userAsset.getAsset();
    	Label label = new Label(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
    	label.setWrap(true);
    	label.setAlignment(1, 1);
    	rightContainer.add(label);
    	// The negative bottom pad lets the icon overlap the timer row added below it.
    	rightContainer.add(speedUpActionIcon).padLeft(Config.scale(50)).padBottom(Config.scale(-40)).padTop(Config.scale(10));
    	
    	Container subAnnouncement = new Container();
    	announcement.add(subAnnouncement).fill().expand().padTop(Config.scale(10));
		
    	Container leftContainer = new VerticalContainer();
    	
    	 String imagePath = Config.ASSET_FOLDER_QUEST_TASKS  + placeableActorAsset.id + ".png";
    	 // The texture is first fetched and loaded at full size only to measure its width without
    	 // transparency. It is then fetched again as a region that width wide and a scaled 211
    	 // tall, and that second image replaces the first.
    	 GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, true);
         TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
         helperImageAsset.load();
         helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, 0, 0, helperImageAsset.getWidthWithoutTransparency(), Config.scale(211), false);
         helperImage = new TextureAssetImage(helperImageAsset);
         
         leftContainer.add(helperImage);
         
         subAnnouncement.add(leftContainer);
         
 		subAnnouncement.add(rightContainer);
		setRequiredImage(speedUpActionIcon);
		
		Container timerContainer = new Container(UiAsset.CLOCK_BACKGROUND);
		timerLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER,true));
		timerLabel.setAlignment(1,1);
		timerContainer.add(timerLabel).expand().left().padLeft(Config.scale(36)).minWidth(Config.scale(50));
		rightContainer.add(timerContainer);
     }
	

    /**
     * Standard body: a caption, then a left reward box holding an action icon and a right reward
     * box holding the asset's market image, then the timer row.
     */
    public void popupBody(Container announcement, Activity _activity) {
    	
    	
    	TextureAssetImage speedUpActionIcon = new TextureAssetImage(placeableParent.userAsset.getState().getActivity().getSpeedPopupActionIconTextureAsset());
    	speedUpActionIcon.scaleX *= 0.7f;
    	speedUpActionIcon.scaleY *= 0.7f;
    	speedUpActionIcon.x = 25;
    	speedUpActionIcon.y = 15;
		
		
		// Every '#' in the FINISH text becomes the lowercased activity description, and every '$'
		// the asset name.
		String labeltext = UiText.FINISH.getText().replace("#", _activity.description.toLowerCase()).replace("$", placeableParent.userAsset.getAsset().name);
		
    	Asset placeableActorAsset  = placeableParent.userAsset.getAsset();
    	
    	// Swaps the action icon by asset type and activity: auto buildings show the silver doober,
    	// contract generators show their primary reward, auto houses show the crystal doober, and
    	// exploring epic artifacts show the silver doober. Bound helpers keep the icon and change
    	// only the caption.
    	if(placeableActorAsset.isBuilding()){
    		if(placeableParent.userAsset.getState().getActivity().isAuto()){
    			speedUpActionIcon = new TextureAssetImage(DbResource.findByResourceId(DbResource.Resource.SILVER.getAbsoluteName()).getDooberTextureAsset());
    		} 
    	}
    	else if(placeableActorAsset.isGenerator()){
    		if(placeableParent.userAsset.getState().getActivity().isContract()){
    			// This cast requires any generator asset on a contract activity to be backed by a
    			// GeneratorActor.
    			speedUpActionIcon =new TextureAssetImage(((GeneratorActor)placeableParent).getPrimaryRewardIcon());
    		}
    	}
    	else if(placeableActorAsset.isHouse()){
    		if(placeableParent.userAsset.getState().getActivity().isAuto()){
    			speedUpActionIcon =new TextureAssetImage(DbResource.findByResourceId(DbResource.Resource.CRYSTAL.getAbsoluteName()).getDooberTextureAsset());
    		}
    	}
    	else if(placeableActorAsset.isEpicArtifact()){
    		
    		if(placeableParent.userAsset.getState().getActivity().isExplore()){
    			speedUpActionIcon =new TextureAssetImage(DbResource.findByResourceId(DbResource.Resource.SILVER.getName()).getDooberTextureAsset());
    		}
    		
    		
    	}
    	
    	else if ( placeableActorAsset.isBoundHelper() ) {
    		
    		labeltext = UiText.SPEED_UP_HELPER.getText();
    		
    	}
    	
    	Label label = new Label(labeltext, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME));
    	label.setWrap(true);
    	label.setAlignment(1, 1);
    	
    	announcement.add(label).padTop(Config.scale(0)).width(Config.scale(410)).height(Config.scale(55));
    	
    	Container subAnnouncement = new Container();
    	announcement.add(subAnnouncement).fill().expand();
		Container leftContainer = new VerticalContainer(UiAsset.BACKGROUND_REWARD);
		leftContainer.x = Config.scale(70);
		leftContainer.y = Config.scale(6);
		subAnnouncement.addActor(leftContainer);
		 // Any earlier scale is reset before the icon goes into the cell. The cell bounds it to
		 // the reward background minus 30 scaled pixels each way.
		 speedUpActionIcon.scaleY = 1;
		 speedUpActionIcon.scaleX = 1;
		
		 leftContainer.add(speedUpActionIcon).center().height(UiAsset.BACKGROUND_REWARD.getHeight() - Config.scale(30)).width(UiAsset.BACKGROUND_REWARD.getWidth() - Config.scale(30)).pad(Config.scale(15), Config.scale(15), 0, 0);
		setRequiredImage(speedUpActionIcon);
		
		
		 Container rightContainer = new VerticalContainer(UiAsset.BACKGROUND_REWARD);
		 rightContainer.x = Config.scale(240);
		 rightContainer.y = Config.scale(6);
		 subAnnouncement.addActor(rightContainer);
		
		 GameAssetManager.TextureAsset marketTextureAsset = placeableParent.userAsset.getAsset().getPopupTextureAsset(placeableParent.userAsset.getLevel());
		
		// A default market texture is passed as the fallback for when the asset's own popup
		// texture is unavailable.
		this.marketImage = new TextureAssetImage(marketTextureAsset, Asset.getDefaultMarketAsset(), true);

		if (placeableParent.userAsset.getAsset().marketTextureAsset == null){}
		// An upgrading generator shows the image for the level it is upgrading to, but only if
		// that file exists; otherwise the market image from above stays.
		if(placeableActorAsset.isGenerator()){
			if(placeableParent.userAsset.getState().getActivity().isUpgrade()){
				
				String lastImagePath ;
				
				if(placeableParent.userAsset.getState().getActivity().isUpgrade())
					lastImagePath = placeableParent.userAsset.getState().getLastImagePathForPopUp(placeableParent.userAsset.getLevel()+1, false);
				else
					lastImagePath = placeableParent.userAsset.getState().getLastImagePathForPopUp(placeableParent.userAsset.getLevel(), false);					
			 	
				if(GameAssetManager.TextureAsset.exists(lastImagePath)){
					GameAssetManager.TextureAsset textureAsset = GameAssetManager.TextureAsset.get(lastImagePath, true);
					textureAsset.load();
					this.marketImage = new TextureAssetImage(textureAsset);
				}
			} 
		} else if(placeableActorAsset.isCrop() && placeableParent.userAsset.getState().getActivity().isContract()){
			// Crops on a contract are cast to GeneratorActor as well, and show the contracted
			// item's image with the contract default as fallback.
			GeneratorActor generator = (GeneratorActor)placeableParent;
			Contractitem contractItem = generator.getCraftitem();
			marketTextureAsset = contractItem.getMarketTextureAsset(Config.ASSET_FOLDER_CONTRACT);
			this.marketImage = new TextureAssetImage(marketTextureAsset, Contractitem.getDefaultMarketAsset(), true);
		}
		//if market asset exists, set dimension to avalable background size
		float scaling = calculateMinScalingForAsset(this.marketImage);
		marketImage.scaleY = marketImage.scaleX = scaling;
		this.marketImage.x =  Config.scale(10);
		this.marketImage.y = Config.scale(12);
		
		//if actual asset exist check for availabe space and measure if image fits with aspect ratio intact then set cordinate
		 if(scaling == 1){
			this.marketImage.x = (Config.scale(10)) + (Config.scale(108)/2) - marketImage.width/2; 
		
			this.marketImage.y = (Config.scale(12)) + (Config.scale(108)/2) - marketImage.height/2;			
		} else if((marketImage.height * scaling) < Config.scale(108)) {
			this.marketImage.y = (Config.scale(12)) + (Config.scale(108)/2) - (marketImage.height * scaling )/2; 
		} 			
		actualAssetCoordinate = true;
		
		// If Asset used is fallback set static coordinate irrespective of asset size
		if(marketImage.isFallBackAssetActive()){
			this.marketImage.x =  Config.scale(16);
			this.marketImage.y = Config.scale(8);
			marketImage.scaleY = marketImage.scaleX = 0.8f;
			actualAssetCoordinate = false;
		}
		
		rightContainer.addActor(marketImage);
		setRequiredImage(marketImage);
		
		Container timerContainer = new Container(UiAsset.CLOCK_BACKGROUND);
		timerLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER,true));
		timerLabel.setAlignment(1,1);
		timerContainer.add(timerLabel).expand().left().padLeft(Config.scale(36)).minWidth(Config.scale(50));
		announcement.add(timerContainer).bottom().padBottom(Config.scale(10));
	}
    
    /**
     * The market image can switch between fallback and real texture after layout, so each frame
     * re-runs the placement matching the texture currently shown before the normal actor update.
     */
    @Override
	public void act(float delta){
		if(this.marketImage != null){
			
			//if the actual asset is shown while fallback coordinates are in use, rescale and recenter it
			if(!marketImage.isFallBackAssetActive() && !actualAssetCoordinate){
				//if actual asset exist check for availabe space and measure if image fits with aspect ratio intact then set cordinate
				float scaling = calculateMinScalingForAsset(marketImage);
				marketImage.scaleY = marketImage.scaleX = scaling;
			    marketImage.x =  Config.scale(10);
				marketImage.y = Config.scale(12);
				
			    if(scaling == 1){
					// Unlike popupBody, this branch centres using the preferred size rather than
					// the current width and height.
					marketImage.x = (Config.scale(10)) + (Config.scale(108)/2) - marketImage.getPrefWidth()/2; 
				
					marketImage.y = (Config.scale(12)) + (Config.scale(108)/2) - marketImage.getPrefHeight()/2;			
				} else if((marketImage.height * scaling) < Config.scale(108)) {
					marketImage.y = (Config.scale(12)) + (Config.scale(108)/2) - (marketImage.height * scaling )/2; 
				} 
			    actualAssetCoordinate = false;
			}
			// if the fallback asset is shown while actual asset coordinates are in use, place it at fixed coordinates
			if(marketImage.isFallBackAssetActive() && actualAssetCoordinate){
				marketImage.x =  Config.scale(16);
				marketImage.y = Config.scale(8);
				marketImage.scaleY = marketImage.scaleX = 0.8f;
				actualAssetCoordinate = true;
			}
		}
		super.act(delta);
	}

	/**
	 * Asset are bounded by the available box, this function fins the ideal scaling required to bound
	 * 
	 * @param image image/asset for which scaling requires calculation
	 * @return scaling of asset as per available area
	 */
	
	private float calculateMinScalingForAsset(TextureAssetImage image){
		float retVal = 1;
		int heightAval = UiAsset.BACKGROUND_REWARD.getHeight() - Config.scale(20);
		int widthAval = UiAsset.BACKGROUND_REWARD.getWidth() - Config.scale(20);
		int imageWidth = (int)image.width,imageHeight = (int)image.height;
		if(imageWidth > widthAval){
			retVal = widthAval/((float)imageWidth);
		}
		if(imageHeight > heightAval){
			float scalingY = ((float)heightAval)/imageHeight;
			retVal = (scalingY < retVal)?scalingY:retVal;
		}
		return retVal;
	}

	/**
	 * Below 2500 ms the popup hides itself without its close behaviour. The visible check means
	 * later ticks do not stash it again.
	 */
	public void updateTimerValue(long remainingTimeInMillis) {
		timerLabel.setText(Utility.getTimeTextFromDuration(remainingTimeInMillis));
		if (remainingTimeInMillis < 2500 && visible) {
			stash(false);
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				break;
			case SPEED_POPUP_ABANDON_TASK_BUTTON:
				PopupGroup.addPopUp(new AbandonTaskPopup(placeableParent));
				stash(false);
				break;
			case SPEED_POPUP_FINISH_BUTTON:
				// If the balance is short, the popup stays open and the resource shortfall popup
				// opens for the same resource and cost.
				if(User.getResourceCount(speedupResource) < speedCost){
					Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
					JamPopup.show(placeableParent.userAsset.getAsset(), speedupResource,speedCost, JamPopup.JamPopupSource.SPEED_UP,"",placeableParent.userAsset.getAssetStateActivityName());
				} else {
					// The difference map carries the negative cost. It goes to the server with the
					// SPEED_UP action and is then applied to the local counts.
					Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
					resourcesDifference.put(speedupResource, -speedCost);
					SoundManager.play(SoundConfig.SoundName.BUTTON_USE_CHEER);
					ServerApi.takeAction(ServerAction.SPEED_UP, placeableParent ,resourcesDifference, true);
					User.updateResourceCount(resourcesDifference);
					// The quest notification reads getNextActivity before completeStateTransition
					// runs on the actor.
					QuestTask.notifyAction(ActivityTaskType.SPEED_UP, placeableParent.userAsset.getAsset(), placeableParent.userAsset.getNextActivity());
					placeableParent.completeStateTransition();
					stash(false);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Declares the large button and crystal button textures this popup needs.
		setRequiredAsset(UiAsset.BUTTON_LARGE.getAsset(), UiAsset.BUTTON_LARGE_H.getAsset(), UiAsset.CRYSTAL_BUTTON.getAsset(), UiAsset.CRYSTAL_BUTTON_H.getAsset());
	}
}

/*
 * Draws the full-screen phases shown before and between gameplay: a fading logo, a loading image
 * with a progress bar, a location-switch version of that image, and a static resume image. render
 * picks the phase from currentState on every frame. The logo animation's completion listener moves
 * LOGO to LOADING, pause moves to RESUMING once the stages exist, and hide moves to INACTIVE after
 * freeing textures. Images and the progress group are built lazily on first render and kept until
 * pause or hide releases them. While a connection error or an available update is flagged, popups
 * from the UI stage are drawn over any active phase.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadingScreen implements Screen {

	/**
	 * Bar step per update; render sets it to 1 for loading and switching and to 5 for visiting and
	 * returning.
	 */
	private static int PER_UPDATE_UNIT										= 1; 
	/**
	 * Integer division evaluated once at class load, giving 1; later assignments to
	 * PER_UPDATE_UNIT do not change it.
	 */
	private static int PER_PERCENTAGE_UPDATE_TIME 							= 1/ PER_UPDATE_UNIT;	//in milliseconds
	/**
	 * If the bar has not moved for this long, it creeps forward on its own even when real progress
	 * is stalled.
	 */
	private static int BUFFER_LOADING_TIME									= 5000;					//in milliseconds
	private static int PROGRESS_BAR_SCALE                                   = 1;
	/**
	 * The idle creep only fires while the bar is below this value.
	 */
	private static int BUFFER_LOADING_MAX_PERCENTAGE						= 90 * PROGRESS_BAR_SCALE;


	enum ScreenState {
		LOGO,
		LOADING,
		RESUMING,
		INACTIVE,
		SWITCHING,
		VISITING,
		RETURNING
	}
	
	public ScreenState			currentState					= null;
	private Image				logo							= null;

	public	Group		        group							= null;
	
	private Image 			    loadingLabel					= null;
	
	private	Matrix4 				projectionMatrix 	= new Matrix4();
	private	SpriteBatch 			batch;
	/**
	 * 0 means the logo fade sequence still has to be attached; reset to 0 when the sequence
	 * completes and on pause.
	 */
	private	int						renderIndex = 0;

	private Label               loadingDescLabel;
	
	private ProgressBar 			progressBar;
	/**
	 * Starts at 0, so the first updateProgress call passes both time checks and only the progress
	 * conditions decide.
	 */
	private long					lastUpdateTime				= 0;
	
	//resume screen specific variables
	private Image 			    resumeImage						= null;
	private Group					resumeGroup						= new Group();
	/**
	 * Texture of the loading or switch image built in initializeProgressbarContainer, kept so hide
	 * can dispose it.
	 */
	private Texture					loadingScreenTexture			= null;
	/**
	 * Scratch list reused by render to restore the groups it hid while drawing popups.
	 */
	private final List<Group>		hiddenGroups					= new ArrayList<Group>();
	private VerticalContainer	progressBarContainer			= new VerticalContainer();		
	
	
	/**
	 * The projection uses the window size at construction; resize leaves it unchanged.
	 */
	public LoadingScreen(SpriteBatch batch)
	{
		this.batch					= batch;
		
		currentState = ScreenState.LOGO;	
		projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	@Override
	public void render(float delta) {
		if(currentState == ScreenState.INACTIVE)
		{
			// nothing is drawn while inactive
		}
		else if(currentState == ScreenState.LOGO)
		{
			renderLogoScreen();
			// Builds the progress group already during the logo phase, using the localized loading
			// image; it is built only while group is null, so the LOADING branch reuses it.
			initializeProgressbarContainer(false);
		}
		else if(currentState == ScreenState.LOADING)
		{	
			PER_UPDATE_UNIT = 1;
			initializeProgressbarContainer(false);
			renderLoadingScreen();
		}
		else if(currentState == ScreenState.SWITCHING)
		{
			PER_UPDATE_UNIT = 1;
			// A group left over from an earlier phase, not cleared by hide, is reused as is and
			// keeps its old image.
			initializeSwitchLocationScreen();
			renderSwitchLocationScreen();			
		}
		else if(currentState == ScreenState.VISITING)
		{
			PER_UPDATE_UNIT = 5;
			initializeSwitchLocationScreen();
			renderSwitchLocationScreen();						
		}
		else if(currentState == ScreenState.RETURNING)
		{
			PER_UPDATE_UNIT = 5;
			initializeSwitchLocationScreen();
			renderSwitchLocationScreen();			
		}
		else if(currentState == ScreenState.RESUMING)
		{			
			renderResumeScreen();
		}
        else
        {
            // Reached only when currentState is null, since every enum value has a branch above.
            renderResumeScreen();
        }
		
		// && binds tighter than ||, so the update-available check applies even when there is no
		// network monitor.
		if(currentState != ScreenState.INACTIVE
				&& (KiwiGame.networkMonitor != null && KiwiGame.networkMonitor.isConnectionError()
				|| KiwiGame.gState == KiwiGame.GState.UPDATE_AVAILABLE)) {
			KiwiGame.uiStage.act(Gdx.graphics.getDeltaTime());
			hiddenGroups.clear();
			// Hides every visible group except the popup group so only popups are drawn; groups
			// that were already hidden are not recorded and stay hidden.
			for(Group group : KiwiGame.uiStage.getGroups())
			{
				if(!PopupGroup.POPUP_GROUP_NAME.equals(group.name) && group.visible)
				{
					group.visible = false;
					hiddenGroups.add(group);
				}
			}
			KiwiGame.uiStage.draw();
			// Restores exactly the groups hidden above.
			for(Group group : hiddenGroups)
			{
				group.visible = true;
			}
			hiddenGroups.clear();
			
		}

	}
	
	private void renderLogoScreen() {
		
		// Logo is null on the first render and after pause or hide has disposed it.
		if(logo == null) initializeLogoScreen();
		
		
		if(renderIndex == 0)
		{
			// Fade in over 1 s, wait 3 s, then fade out over 1 s, about 5 s in all before the
			// listener fires.
			Sequence actions = Sequence.$(FadeIn.$(1f), Delay.$(FadeOut.$(1f), 3f));
			
			actions.setCompletionListener(new OnActionCompleted() {
				
				@Override
				public void completed(Action action) {
					currentState = ScreenState.LOADING ;
					// Reset so a later return to LOGO attaches a fresh sequence.
					renderIndex = 0;
					
				}
			});
			
			logo.action(actions);
			renderIndex ++;
		}
		
		// Clears to the configured loading background colour, whatever that colour is.
		paintWhiteScreen();
		
		logo.act(Gdx.graphics.getDeltaTime());		
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		{
			logo.draw(batch, 1);
		}
		batch.end();

	}
	
	private void updateProgress() {		
		// Loader's percentage scaled to the bar's range, 0 to 100 with the current scale of 1.
		int currentProgress = KiwiGame.getProgress() * PROGRESS_BAR_SCALE;
		long currentTime = System.currentTimeMillis();
        // Catch-up branch: one step per call once more than 1 ms has passed; with the bar at 30,
        // real progress at 40 and a unit of 1, it takes ten calls to catch up.
        if(currentTime - lastUpdateTime >  PER_PERCENTAGE_UPDATE_TIME
                && progressBar.getCurrentProgressValue() < currentProgress)
        {
            progressBar.updateProgressBy(PER_UPDATE_UNIT);
            lastUpdateTime = currentTime;
        }
        else if(currentTime - lastUpdateTime > BUFFER_LOADING_TIME
                && progressBar.getCurrentProgressValue() < BUFFER_LOADING_MAX_PERCENTAGE)
        {
            progressBar.updateProgressBy(PER_UPDATE_UNIT);
            lastUpdateTime = currentTime;
        }
	}
	
	/**
	 * Until this runs, showDataLoadingDesc and hideDataLoadingDesc do nothing; a label created
	 * after the progress group is built is not added to it, because the group reads
	 * loadingDescLabel only when it is built.
	 */
	public void showLoadingDesc(){
        loadingDescLabel = new Label(UiText.LOADING_SCREEN_MESSAGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, true));
        loadingDescLabel.setAlignment(1, 1);
        loadingDescLabel.visible = true;

	}

    public void showDataLoadingDesc(){
        if(loadingDescLabel != null){
            loadingDescLabel.setText("Getting cool stuffs from the server...");
            loadingDescLabel.visible = true;
        }
    }

    public void hideDataLoadingDesc(){
        if(loadingDescLabel != null){
            loadingDescLabel.visible = false;
        }
    }

	/**
	 * progressBar is assigned only in initializeProgressbarContainer, so that has to have run
	 * first; hide does not clear it.
	 */
	public boolean isProgressComplete(){
		return (progressBar.getCurrentProgressValue() >= 100 * PROGRESS_BAR_SCALE);
	}
	
	private void renderLoadingScreen(){
		
		updateProgress();
		
		group.act(Gdx.graphics.getDeltaTime());
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		{
			progressBar.draw(batch, 1);
			group.draw(batch,1);
		}
		batch.end();
	}
	
	public void renderResumeScreen(){

		if(resumeImage == null)
		{		
			// Swaps the "_en.jpg" suffix of the configured image for the current locale's, and
			// resolves the path for the default game location.
			Texture resumeTexture = new Texture(Gdx.files.internal(AssetStorage.getRelativeAssetPath(Config.LOADING_SCREEN_IMAGE.replace("_en.jpg", "_" + IntlUtils.LOCALE + ".jpg"), GameLocation.DEFAULT)));
			resumeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// Crops to the scaled default viewport size; the group's scale then maps it onto the
			// screen.
			TextureRegion resumeScreen = new TextureRegion(resumeTexture, Config.scale(Config.VIEWPORT_DEFAULT_WIDTH), Config.scale(Config.VIEWPORT_DEFAULT_HEIGHT));		
			
			resumeImage = new Image(resumeScreen);
			getLoadingLabel();
			
			// Centres the text horizontally in UI viewport units, 25 scaled units above the
			// bottom.
			loadingLabel.x = Config.UI_VIEWPORT_WIDTH / 2 - loadingLabel.width / 2.0f;
			loadingLabel.y = Config.scale(25);
			
			resumeGroup.clear();
			resumeGroup.addActor(resumeImage);
			resumeGroup.addActor(loadingLabel);
			
			resumeGroup.scaleX = Config.SCALE_X;
			resumeGroup.scaleY = Config.SCALE_Y;
		}	

		resumeImage.act(Gdx.graphics.getDeltaTime());
		loadingLabel.act(Gdx.graphics.getDeltaTime());
		
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		resumeGroup.draw(batch, 1);
		batch.end();
	}
	
	private void paintWhiteScreen(){
		
		//clear screen with the loading background color
		Gdx.gl.glClearColor(	Config.LOADING_BACKGROUND_COLOR.r,
								Config.LOADING_BACKGROUND_COLOR.g,
								Config.LOADING_BACKGROUND_COLOR.b,
								Config.LOADING_BACKGROUND_COLOR.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
	
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		// Each disposed image is rebuilt lazily if its state renders again.
		disposeUnUsedTextures();
	
		if(loadingScreenTexture != null)
		{
			loadingScreenTexture.dispose();
			loadingScreenTexture = null;
		}
		// A null group makes the next loading or switching render rebuild it with a new texture.
		group = null;
		currentState = ScreenState.INACTIVE;
	}

	@Override
	public void pause() {
		// The next logo render starts the fade sequence from the beginning.
		renderIndex = 0;
		
		disposeUnUsedTextures();
		
		// Until the stages exist the state is left unchanged, and the logo or resume visuals
		// rebuild from the cleared fields.
		if(KiwiGame.areStagesInitialized())
		{
			currentState = ScreenState.RESUMING ;
		}
	}

	private void disposeUnUsedTextures() {
		if(logo != null)
		{
			logo.getRegion().getTexture().dispose();
			logo = null;
		}

        if(resumeImage != null)
        {
            resumeImage.getRegion().getTexture().dispose();
            resumeImage = null;
        }

        if(loadingLabel != null)
        {
            loadingLabel.getRegion().getTexture().dispose();
            loadingLabel = null;
        }
	}

	@Override
	public void resume() {
		
	}
	
	@Override
	public void dispose() {

	}
	

	private void initializeLogoScreen() {		
		
		// Loaded in the configured format without mipmaps, then cropped to the scaled default
		// viewport size.
		Texture loadingTexture = new Texture(Gdx.files.internal(Config.LOGO_IMAGE), Config.DEFAULT_TEXTURE_FORMAT, false);	
		loadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        TextureRegion logoTextureRegion = new TextureRegion(loadingTexture, Config.scale(Config.VIEWPORT_DEFAULT_WIDTH), Config.scale(Config.VIEWPORT_DEFAULT_HEIGHT));		
		logo = new Image(logoTextureRegion);
		logo.scaleX = Config.SCALE_X;
		logo.scaleY = Config.SCALE_Y;		
	}	

	
	private void renderSwitchLocationScreen(){
		renderLoadingScreen();	
	}
	
	void initializeSwitchLocationScreen(){
		// Passing true gives a newly built group the location-switch image and an extra message
		// line.
		initializeProgressbarContainer(true);
	}
	
	void initializeProgressbarContainer(boolean locationSwitch)
	{
		// The group is built once per lifetime, so locationSwitch matters only on the call that
		// builds it.
		if(group == null)
		{
			group = new Group();
			progressBarContainer.clear();
			
			// The switch image is used as configured; only the normal loading image gets its
			// locale suffix.
			String	switchImage			= locationSwitch ? Config.LOADING_LOCATION_SWITCH : Config.LOADING_SCREEN_IMAGE.replace("_en.jpg", "_" + IntlUtils.LOCALE + ".jpg");
			Texture	switchImageTexture	= new Texture(Gdx.files.internal(AssetStorage.getRelativeAssetPath(switchImage, GameLocation.DEFAULT)));
			loadingScreenTexture = switchImageTexture;

			Image	loadingScreenImage	= new Image(new TextureRegion(switchImageTexture, Config.scale(Config.VIEWPORT_DEFAULT_WIDTH), Config.scale(Config.VIEWPORT_DEFAULT_HEIGHT)));
			
			group.addActor(loadingScreenImage);
			progressBarContainer.add(loadingDescLabel);
			// Range 0 to 100 scaled, starting at 0, matching the completion test in
			// isProgressComplete.
			progressBar = new ProgressBar(	UiAsset.LOADING_PROGRESSBAR_BG_VALUE,
											UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE,									
											UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,
											UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT,
											0, 
											100 * PROGRESS_BAR_SCALE,
											0);
			progressBar.addPad(0, 2, 0, 0);												
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset());
			progressBarContainer.add(progressBar);
			// Centred at half the scaled default width, 40 scaled units from the bottom.
			progressBarContainer.x           = Config.scale(Config.VIEWPORT_DEFAULT_WIDTH / 2);
			progressBarContainer.y           = Config.scale(40);
			
			if(locationSwitch){
				// This local label shadows the loadingLabel image field, which is left untouched.
				Label loadingLabel = new Label(Config.LOADING_LOCATION_SWITCH_MESSAGE, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, true));
				loadingLabel.setAlignment(1, 1);												
				progressBarContainer.add(loadingLabel);
				// Raised from 40 to 60 to make room for the extra text line.
				progressBarContainer.y = Config.scale(60);
			}
			
			group.addActor(progressBarContainer);
			group.scaleX = Config.SCALE_X;			
			group.scaleY = Config.SCALE_Y;			
		}
				
		// Advances the group's actions on every call, including when the group already existed.
		group.act(Gdx.graphics.getDeltaTime());
	}
	
	private void getLoadingLabel()
	{			
		if(loadingLabel == null)
		{
			Texture loadingText = new Texture(Gdx.files.internal(Config.LOADING_TEXT_IMAGE), Config.DEFAULT_TEXTURE_FORMAT, false);
			loadingText.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			loadingLabel = new Image(loadingText);
		}
	}
	
	/**
	 * Only SWITCHING counts; VISITING and RETURNING return false.
	 */
	public boolean isSwitchingLocation() {
		return currentState == ScreenState.SWITCHING;
	}
}

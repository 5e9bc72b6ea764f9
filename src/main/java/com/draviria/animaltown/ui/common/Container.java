/*
 * Builds Table-based UI panels that do not draw until every asset in their required-asset list has
 * loaded. Each add or background helper registers the textures it uses. act() rechecks that list
 * every frame and drops assets that failed to load. On the first frame everything is ready, it
 * applies the background patch, sizes buttons to their preferred size and invalidates the layout
 * once; until then draw() skips the whole container. Clicks from child buttons reach click(),
 * which turns the clicked cell's name into a WidgetId, plays its sound, passes it to the focused
 * listener and reports a quest action.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.List;

public class Container extends Table implements ClickListener, LazyLoader {
	/**
	 * Source of the background patch, size and transparency test; its texture asset stays in
	 * requiredAssets while it is the current background.
	 */
	private UiAsset backgroundAsset;
	/**
	 * Set together with visible and touchable by activate and deactivate, and read through
	 * isHidden.
	 */
	protected boolean hidden = false;
    /**
     * Receives click() events as WidgetIds; it is focused when set and unfocused when removed.
     */
    private IClickListener listener = null;
    /**
     * Assets that must report loaded before the container draws; entries that fail to load are
     * removed during checkRequiredAssets.
     */
    private List<GameAssetManager.TextureAsset> requiredAssets = new ArrayList();
    /**
     * Images registered through add(), kept without duplicates; adding one resets the load flags.
     */
    private List<TextureAssetImage> requiredImages = new ArrayList();
    /**
     * True only after this frame's check found every required asset loaded; act() clears it each
     * frame before checking again.
     */
    public boolean assetsLoaded = false;
    /**
     * Makes the one-time background and button resize pass run once per load, until reLayoutAssets
     * or clear() resets it.
     */
    public boolean layoutDoneWithAssetsLoaded = false;
    /**
     * U of the background region before any flip; -1 means it has not been recorded yet.
     */
    private float unflippedU = -1;
    private IClickListener tapListener = null;
    /**
     * Id handed to the tap listener; only the WidgetId constructors set it.
     */
    protected WidgetId widgetId;
    
	public Container() {
		
	}
	
	/**
	 * Sets the actor size fields only; unlike setDimensions, it does not set the table's layout
	 * width and height.
	 */
	public Container(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Registers the container as its own click listener and takes its size and required asset from
	 * bg.
	 */
	public Container(UiAsset bg) {
		setClickListener(this);
		setBackground(bg);
	}

	/**
	 * The id's name becomes the Table name, which click() falls back to when the clicked actor has
	 * no cell.
	 */
	public Container(WidgetId wi) {
		super(wi.getName());
		widgetId = wi;
	}
	
    /**
     * Delegates first so that widgetId and the name are set before the background is applied.
     */
    public Container(UiAsset bg,WidgetId widgetId){
    	this(widgetId);
		setClickListener(this);
		setBackground(bg);
	}
	
	@Override
	public void clear() {
		assetsLoaded = false;
		layoutDoneWithAssetsLoaded = false;
		super.clear();
	}

    /**
     * Adds each asset once, skipping duplicates, then resets the load flags even if nothing new
     * was added, so the container stops drawing until the next check confirms every asset.
     */
    public void setRequiredAsset(GameAssetManager.TextureAsset... assets) {
        for (int index = 0; index < assets.length; index++) {
            if (!requiredAssets.contains(assets[index]))
                requiredAssets.add(assets[index]);
        }
        reLayoutAssets();
    }

    /**
     * Removes the asset without resetting the load flags; the next check simply stops waiting for
     * it.
     */
    public void unsetRequiredAsset(GameAssetManager.TextureAsset asset) {
        requiredAssets.remove(asset);
    }
    
    /**
     * Same dedupe and flag reset as setRequiredAsset, applied to a whole image.
     */
    public void setRequiredImage(TextureAssetImage asset) {
        if (!requiredImages.contains(asset))
            requiredImages.add(asset);
        reLayoutAssets();
    }

    public void unSetRequiredImage(TextureAssetImage asset) {
        requiredImages.remove(asset);
    }
    
    /** Mirrors the background horizontally when $flip is true, restores it otherwise.
     *  The U of the first non-null patch region is remembered on first use as the unflipped state. */
    public void flip(boolean flip) {
    	TextureRegion backgroundRegion = null;
    	// getBackgroundPatch() is dereferenced directly, so a background patch must already be
    	// applied; only the first non-null region is flipped.
    	TextureRegion[] patches = getBackgroundPatch().getPatches();
    	for (int index = 0; index < patches.length; index++) {
    		if (patches[index] != null) {
    			backgroundRegion = patches[index];
    			break;
    		}
    	}
    	if (backgroundRegion != null) {
    		// On the first call the region is flipped once here, so the comparison below starts
    		// from the mirrored state. Example: with U=0.25 and U2=0.5 this flip makes U=0.5, so
    		// flip(true) leaves it mirrored while flip(false) flips it back to U=0.25.
    		if (unflippedU < 0) {
    			unflippedU = backgroundRegion.getU();
    			backgroundRegion.flip(true, false);
    		}
    		float currentU = backgroundRegion.getU();
    		// Flips only when the current U disagrees with the requested state, so repeated calls
    		// with the same argument do not toggle the image.
    		if ((flip && unflippedU == currentU) || (!flip && unflippedU != currentU))
    			backgroundRegion.flip(true, false);
    	}
    }
    
    /** Sets background asset to $bg, also recalculates width and height and sets that too.
     *  Also sets the asset $bg as required asset. */
    public void setBackground(UiAsset bg) {
		// Drops the previous background's asset so that a replaced background no longer holds back
		// drawing.
		if (backgroundAsset != null)
			requiredAssets.remove(backgroundAsset.getAsset());
		backgroundAsset = bg;
		
		// bg must not be null; the layout width() and height() calls receive int-truncated values,
		// while the float fields keep the exact ones.
		this.width = backgroundAsset.getWidth();
		width((int)width);
		this.height = backgroundAsset.getHeight();
		height((int)height);
		// Registering bg resets the load flags, so the patch itself is applied later by
		// checkRequiredAssets once the texture has loaded.
		setRequiredAsset(bg.getAsset());
    }
    
    /** Sets dimensions of the Container to dimension of given Container */
    public void setDimensions(Container c) {
    	// Copies c's float width and height fields.
    	setDimensions(c.width, c.height);
    }
    
    /** Sets dimensions of the Container  */
    public void setDimensions(float width, float height) {
    	// For example, 120.7 by 80.2 keeps those values in the fields but sets the layout to 120
    	// by 80.
    	this.width = width;
    	this.height = height;
    	width((int)(this.width));
    	height((int)(this.height));
    }
    
    
    /**
     * Clearing both flags makes the next checkRequiredAssets run the full check and the one-time
     * layout pass again.
     */
    private void reLayoutAssets() {
    	assetsLoaded = false;
    	layoutDoneWithAssetsLoaded = false;
    }

    /**
     * Returns true for a loaded asset and also for a failed one, which is removed so it never
     * blocks drawing; only an asset still pending returns false.
     */
    private boolean checkRequiredAsset(GameAssetManager.TextureAsset asset) {
        boolean assetsLoaded = true;
        if (!asset.isLoaded()) {
        	if (asset.hasFailed()) {
        		if (Config.DEBUG) Gdx.app.debug(getClass().getSimpleName(), "Required Asset Failed, removing from list : " + asset);
        		requiredAssets.remove(asset);
        	} else {
            	assetsLoaded = false;
        	}
        }
        return assetsLoaded;
    }

    public void checkRequiredAssets() {
		// Skipped when a check already succeeded; act() clears assetsLoaded, so this runs once per
		// frame.
		if (!assetsLoaded) {
	        boolean tmpAssetsLoaded = true;
	        // Walks backwards because checkRequiredAsset may remove the current entry, which only
	        // shifts entries already visited. Once one asset is pending, the short-circuit stops
	        // checking the rest for this frame.
	        for (int index = requiredAssets.size() - 1; index >= 0; index--) {
	            if (!tmpAssetsLoaded || !checkRequiredAsset(requiredAssets.get(index))) {
	                tmpAssetsLoaded = false;
	            }
	        }
	        
	        // One-time pass that runs on the first frame all assets are loaded;
	        // layoutDoneWithAssetsLoaded blocks it until the flags are reset.
	        if (tmpAssetsLoaded && !layoutDoneWithAssetsLoaded) {
	        	if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "Name: " + name + "All assets loaded for " + this);
	            if (backgroundAsset != null)
	                setBackground(backgroundAsset.getPatch());
	            List<Cell> cells = getCells();
	            // Buttons are sized to their preferred size, which depends on the textures that
	            // have just loaded.
	            for (Cell<Actor> cell : cells) {
                    Actor widget = cell.getWidget();
                    if (widget instanceof Button) {
                      Button button = (Button)widget;  
                      button.size((int)button.getPrefWidth(), (int)button.getPrefHeight());
                    }
                }
	            // Invalidates up the hierarchy so that parent tables also lay out again around the
	            // new sizes.
	            invalidateHierarchy();
	            layoutDoneWithAssetsLoaded = true;
	        }
	        // A false result keeps draw() suppressed and makes the next call check again.
	        assetsLoaded = tmpAssetsLoaded;
		}
    }
    
    public boolean isDrawable() {
        return assetsLoaded;
    }
    
    @Override
    public void act(float delta) {
        // Forces a fresh check every frame instead of trusting the previous result; the one-time
        // layout pass is still not repeated.
        assetsLoaded = false;
    	checkRequiredAssets();
        super.act(delta);
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Until all required assets are loaded, nothing is drawn, children included.
        if (isDrawable()) {
            super.draw(batch, parentAlpha);
        }
    }
    
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	

	public boolean isHidden() {
		return hidden;
	}
    
    public void deactivate() {
        visible = false;
        touchable = false;
        setHidden(true);
    }

    /**
     * Always returns true.
     */
    public boolean activate() {
        visible = true;
        touchable = true;
        setHidden(false);
        return true;
    }
    
    @Override
    public void click(Actor actor, float x, float y) {
        if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "Container's Actor "+ actor + " clicked at " + x + ", " + y);
        // Clicks are ignored while no listener is set, for example after setTapListener.
        if (listener != null) {
        	String name = null;
        	// A child is identified by the name of the cell that holds it; a click with no
        	// matching cell uses the container's own name.
        	Cell cell = getCell(actor);
        	if (cell != null)
        		name = cell.getName();
	        else
	        	name = this.name;
        	if (name != null) {
	            // The name must match a WidgetId; the sound plays before the listener runs.
	            WidgetId widgetId = WidgetId.getValue(name);
                SoundManager.play(widgetId.getSoundName());
	            listener.click(widgetId);
                // The return-home button is the one widget not reported as a quest widget
                // activity.
                if (!widgetId.equals(WidgetId.HUD_RETURN_HOME_BUTTON)) {
                    QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
                }
        	}
        }
    }
    
    @Override
    public boolean touchDown(float x, float y, int pointer) {
    	// A touch on a transparent pixel of the background is undone: the pressed state is cleared
    	// and false is returned, so the container does not handle it. The coordinates are
    	// truncated to int for the pixel test.
    	boolean touchDown = super.touchDown(x, y, pointer);
    	if (touchDown && isPressed && isTransparent((int)x, (int)y)) {
    		isPressed = false;
    		touchDown = false;
    	}
    	return touchDown;
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        super.touchUp(x, y, pointer);
    }
    
    public boolean isTransparent(int x, int y) {
    	// Without a background, no point counts as transparent.
    	return backgroundAsset == null ? false : backgroundAsset.getAsset().isTransparent(x, y);
    }
    
    public IClickListener getListener() {
        return listener;
    }
    
    public void removeListener() {
        if (listener != null)
            listener.unfocus();
        listener = null;
    }

    public void setListener(IClickListener listener) {
        // Setting the same listener again does nothing. A different one replaces the old one,
        // which is unfocused, and is then focused itself, so it must not be null.
        if (this.listener != listener) {
            removeListener();
            this.listener = listener;
            this.listener.focus();
        }
    }
    
    public Cell<Button> addImageButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId) {
        // Zero offsets keep the image from shifting when pressed, and there is no checked state.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = upButtonAsset.getPatch();
        style.down = downButtonAsset.getPatch();
        style.checked = null;
        style.pressedOffsetX = 0;
        style.pressedOffsetY = 0;
        style.unpressedOffsetX = 0;
        style.unpressedOffsetY = 0;
        ImageButton button = new ImageButton(style, widgetId.getName());
        button.setClickListener(this);
        // Registering under the widget name lets getCell(WidgetId), the show and hide helpers and
        // click() find this button.
        register(widgetId.getName(), button);
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset());
        // The cell takes the up asset's width and height.
        return add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
    }
    
    /**
     * Works like addImageButton, but adds a checked patch whose asset is also required.
     */
    public Cell<Button> addDImageButton(UiAsset upButtonAsset, UiAsset downButtonAsset, UiAsset checkedButtonAsset, WidgetId widgetId) {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = upButtonAsset.getPatch();
        style.down = downButtonAsset.getPatch();
        style.checked = checkedButtonAsset.getPatch();
        style.pressedOffsetX = 0;
        style.pressedOffsetY = 0;
        style.unpressedOffsetX = 0;
        style.unpressedOffsetY = 0;
        DImageButton button = new DImageButton(style, widgetId.getName());
        button.setClickListener(this);
        register(widgetId.getName(), button);
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(), checkedButtonAsset.getAsset());
        return add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
    }
    
    public Cell<TextureAssetImage> addImage(UiAsset uiAsset) {
    	// Goes through the overridden add, so the cell is sized to the image and the image is
    	// registered.
    	var image = new TextureAssetImage(uiAsset.getAsset());
    	return add(image);
    }
    
    /**
     * Wraps a label in a nested Container that uses uiAsset as its background and is its own click
     * listener; the label is its first actor.
     */
    public Cell<Table> addTextImage(UiAsset uiAsset, String text, Label.LabelStyle style) {
    	var table = new Container(uiAsset);
    	var label = new CustomLabel(text, style);
    	table.add(label).center().expand();
    	return add(table);
    }
    
    public Cell<Table> changeTextInTextImage(Cell<Table> table, String text) {
    	// Relies on the label being the first actor of the nested table, as addTextImage creates
    	// it.
    	var label = (Label)table.getWidget().getActors().get(0);
    	label.setText(text);
    	return table;
    }
    
    /**
     * Uses the up asset for the checked state as well and fits the label.
     */
    public Cell<Button> addTextButton(UiAsset buttonAsset, UiAsset downButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style) {
    	return addTextButton(buttonAsset, downButtonAsset, buttonAsset, widgetId, buttonLabel, style, true);
    }
    
    /**
     * Uses one asset for all three states and passes the flag on as optimizeLabel.
     */
    public Cell<Button> addTextButton(UiAsset buttonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style, boolean translate) {
    	return addTextButton(buttonAsset, buttonAsset, widgetId, buttonLabel, style, translate);
    }
    
    /**
     * Uses one asset for all three states and leaves the label unfitted.
     */
    public Cell<Button> addTextButton(UiAsset buttonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style) {
    	return addTextButton(buttonAsset, buttonAsset, widgetId, buttonLabel, style, false);
    }
    
    /**
     * The up asset also serves as the checked state; the flag is passed on as optimizeLabel.
     */
    public Cell<Button> addTextButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style, boolean translate) {
    	return addTextButton(upButtonAsset, downButtonAsset, upButtonAsset, widgetId, buttonLabel, style, translate);
    }
    
    public Cell<Button> addIconButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle passedStyle, UiAsset iconAsset, float iconScaleX, float iconScaleY) {
        // Cloning keeps the caller's shared style from being changed by the patches set below.
        TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);

        style.up = upButtonAsset.getPatch();
        style.down = downButtonAsset.getPatch();
        
        TextButton button = new IconButton(buttonLabel, style, widgetId.getName(), iconAsset, iconScaleX, iconScaleY);
        button.setClickListener(this);
        register(widgetId.getName(), button);
        // Only the up and down assets are required; the checked state is left as cloned.
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset());
        return add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
    }

    
    /**
     * Fits the label by default.
     */
    public Cell<Button> addTextButton(UiAsset upButtonAsset, UiAsset downButtonAsset, UiAsset checkedButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle passedStyle) {
    	return  addTextButton(upButtonAsset, downButtonAsset, checkedButtonAsset, widgetId, buttonLabel, passedStyle, true);
    }
    
    public Cell<Button> addTextButton(UiAsset upButtonAsset, UiAsset downButtonAsset, UiAsset checkedButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle passedStyle, boolean optimizeLabel) {
        // Cloned for the same reason as in addIconButton, so each button owns its style.
        TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);

        style.up = upButtonAsset.getPatch();
        style.down = downButtonAsset.getPatch();
        style.checked = checkedButtonAsset.getPatch();
        
        TextButton button = new TextButton(buttonLabel, style, widgetId.getName());
        {//Updating label for localization
        	TextButton.TextButtonStyle style1 = button.getStyle();
            Label label1 = button.getLabel();
            
            int fontSize = Utility.getFontSize(style1);
            float reduction = 0.2f;
            // Fits the label into 80% of the up asset width; for example, a width of 200 gives an
            // offset of 40 and a limit of 160.
            float offset = reduction * upButtonAsset.getWidth();
            if (optimizeLabel) {
            	Utility.getOptimizedLabel(label1, buttonLabel, fontSize, KiwiSkin.FontWeight.BOLD, Utility.getFontColor(style1.fontColor), 0, (int)((upButtonAsset.getWidth() - offset)));
            }
        }
        
        button.setClickListener(this);
        register(widgetId.getName(), button);
        setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(), checkedButtonAsset.getAsset());
        return add(button).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
    }
    
    public Cell<Button> updateTextButton(Cell<Button> table, UiAsset upButtonAsset, UiAsset downButtonAsset, UiAsset checkedButtonAsset, String buttonLabel) {
    	TextButton button = (TextButton)table.getWidget();
    	// Changes the button's own style object in place; buttons from addTextButton each hold a
    	// cloned style, so other buttons are not affected.
    	button.setText(buttonLabel);
    	button.getStyle().up = upButtonAsset.getPatch();
    	button.getStyle().down = downButtonAsset.getPatch();
    	button.getStyle().checked = checkedButtonAsset.getPatch();
    	// The new assets join the required list; the previous ones stay in it.
    	setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(), checkedButtonAsset.getAsset());
    	return table;
    }
    
    
    public Cell<Label> addCustomLabel(String text, Label.LabelStyle style, boolean translate) {
    	CustomLabel label = new CustomLabel(text, style, translate);
        label.setAlignment(4);
        return add(label);
    }
    
    public Cell<Label> addLabel(String text, Label.LabelStyle style, int width) {
    	int fontSize = Utility.getFontSize(style);
    	// No label is passed in, so the Label returned here is the one added.
    	Label label = Utility.getOptimizedLabel(null, text, fontSize, KiwiSkin.FontWeight.BOLD, Utility.getFontColor(style.fontColor), 0, width);
        label.setAlignment(4);
        return add(label);
    }
    
    public Cell<Label> addLabel(String text, Label.LabelStyle style) {
    	return  addLabel(text, style, 0);
    }
    
    /**
     * The label sends clicks to its own listener and, unlike the WidgetId label helpers, is not
     * registered by name.
     */
    public Cell<Label> addClickLabel(String text, Label.LabelStyle style, WidgetId widgetId, IClickListener listener) {
    	ClickLabel label = new ClickLabel(text, style, widgetId.getName());
        label.setAlignment(4);
        label.setListener(listener);
        return add(label);
    }
    
    public Cell<Label> addCustomLabel(String text, Label.LabelStyle style, WidgetId widgetId, boolean translate) {
    	CustomLabel label = new CustomLabel(text, style, widgetId.getName(), translate);
    	register(widgetId.getName(), label);
        return add(label);
    }
    
    public Cell<Label> addLabel(String text, Label.LabelStyle style, WidgetId widgetId, int width) {
    	int fontSize = Utility.getFontSize(style);
        
    	Label label = new Label(text, style, widgetId.getName());
        
        // Fit the label into 90% of the given width
        float reduction = 0.1f;
        // For example, a width of 300 gives a limit of 270.
        float offset = reduction * width;
        Utility.getOptimizedLabel(label, text, fontSize, KiwiSkin.FontWeight.BOLD, Utility.getFontColor(style.fontColor), 0, (int)((width - offset)));
    	// Registered under the widget name so it can be found by name.
    	register(widgetId.getName(), label);
    	return add(label);
    }
    
    
    
    public void shuffleButtons(String showButton, String hideButton) {
    	
    	// Either name may be absent and is then skipped; a widget that is found must be a Button.
    	Cell showCell = getCell(showButton);
    	if (showCell != null) {
    		Button cServe = ((Button)showCell.getWidget());
    		cServe.visible = true;
    		cServe.touchable = true;
    		// ignore(false) puts the cell back into the layout, and ignore(true) below frees its
    		// space; invalidate() then lays out the table again.
    		showCell.ignore(false);
    	}
    	
    	Cell hideCell = getCell(hideButton);
    	if (hideCell != null) {
    		Button netB = ((Button)hideCell.getWidget());
    		netB.visible = false;
    		netB.touchable = false;
    		hideCell.ignore(true);
    	}
    	invalidate();
    }
    
    /**
     * Returns true only when a hidden button was shown; the layout is invalidated only in that
     * case.
     */
    public boolean showButton(WidgetId widgetId) {
    	boolean changed = false;
    	Cell cell = getCell(widgetId);
    	 if (cell != null) {
    		 Button button = ((Button)cell.getWidget());
    		 if (!button.visible) {
     			button.visible = true;
     			button.touchable = true;
     			cell.ignore(false);
     			invalidate();
     			changed = true;
     		}
    	 }
    	 return changed;
    }
    
    /**
     * Returns true only when a visible button was hidden and its cell taken out of the layout.
     */
    public boolean hideButton(WidgetId widgetId) {
    	boolean changed = false;
    	Cell cell = getCell(widgetId);
    	 if (cell != null) {
    		 Button button = ((Button)cell.getWidget());
    		 if (button.visible) {
     			button.visible = false;
     			button.touchable = false;
     			cell.ignore();
     			invalidate();
     			changed = true;
     		}
    	 }
    	 return changed;
    }
    
    public Cell getCell(WidgetId widgetId) {
    	return getCell(widgetId.getName());
    }

    /**
     * Blocks touches and fades the button to 0.3 alpha over 0.05 seconds; enableButton restores
     * touch and fades it back in.
     */
    public void disableButton(WidgetId widgetId) {
    	Cell cell = getCell(widgetId);
    	if (cell != null) {
    		Button button = ((Button)cell.getWidget());
    		button.touchable = false;
    		button.action(FadeTo.$(0.3F, 0.05f));
    	}
    }
    
    public void enableButton(WidgetId widgetId) {
    	Cell cell = getCell(widgetId);
    	if (cell != null) {
    		Button button = ((Button)cell.getWidget());
    		button.touchable =true;
    		button.action(FadeIn.$(0.05f));
    	}
    }
    
    
    /**
     * Gets the actor's anchor point for the given position in UI stage coordinates, then places
     * this container relative to that point.
     */
    public void attach(Actor actor, RelativePosition position) {
    	Vector2 p = KiwiGame.uiStage.toStageCoordinates(actor , position);
    	setRelativePosition(p, position);
    }
    
	private void setRelativePosition(Vector2 p, RelativePosition position) {
		// For example, CENTER with p=(400,300) and a 200 by 100 container gives x=300, y=250.
		// RIGHTCENTER puts the left edge at p.x, LEFTCENTER puts the right edge there, and
		// BOTTOMCENTER puts the top edge at p.y, centred.
		switch (position) {
	        case RIGHTCENTER:
	        	x = p.x;
	        	y = p.y - (height / 2);
	            break;
	        case LEFTCENTER:
	        	x = p.x - width;
	        	y = p.y - (height / 2);
	            break;
	        case BOTTOMCENTER:
	        	x = p.x - width / 2;
	        	y = p.y - height;
	            break;
	        case CENTER:
	        	x = p.x - (width / 2);
	        	y = p.y - (height / 2);
	            break;
	        default:
	        	// Other positions centre the container horizontally and put its bottom edge at
	        	// p.y.
	        	x = p.x -(width/2);
	        	y = p.y;
	            break;
	    }
	}
	
	/**
	 * Registers the assets of each direct TextureAssetImage and, recursively, of images inside
	 * child groups.
	 */
	public void setAllInitialRequiredImages() {
	    List<Actor> actors = getActors();
	    for (Actor actor : actors) {
	        if (actor instanceof TextureAssetImage) {
	            setRequiredAsset(((TextureAssetImage)actor).getAsset());
	        }
	    }
	    List<Group> groups = getGroups();
	    for (Group group : groups) {
            addGroupAssets(group);
        }
	}
	
    @Override
    public void addActor(Actor actor) {
        // An image added directly becomes a required asset.
        if (actor instanceof TextureAssetImage) {
            setRequiredAsset(((TextureAssetImage)actor).getAsset());
        }
        // The label's current text is used as a translation key and replaced before the label is
        // added.
        if (actor instanceof Label) {
        	((Label)actor).setText(IntlTranslation.getTranslation(((Label)actor).getText().toString()));
        }
        super.addActor(actor);
    }
    
    
    @Override
    public Cell add(Actor actor) {
        // The cell of an image takes the image's current size truncated to int, and the image is
        // registered as required.
        Cell cell = super.add(actor);
        if (actor instanceof TextureAssetImage) {
            cell.height((int)actor.height);
            cell.width((int)actor.width);
            setRequiredImage((TextureAssetImage)actor);
            
        }
        return cell;
    }
    
    public Cell add(TextureAssetImage actor, float scaleX, float scaleY) {
    	// For example, a 64 by 32 image with scales 1.5 and 0.5 gets a 96 by 16 cell.
    	return add(actor).size((int)(actor.width * scaleX), (int)(actor.height * scaleY));
    }
    
    /**
     * Recurses through nested groups to any depth.
     */
    private void addGroupAssets(Group group) {
        List<Actor> groupActors = group.getActors();
        for (Actor a : groupActors) {
            if (a instanceof TextureAssetImage) {
                setRequiredAsset(((TextureAssetImage)a).getAsset());
            }
            if (a instanceof Group) {
                addGroupAssets((Group)a);
            }
        }
    }

	public Cell<Image> addScaledImage(UiAsset uiAsset, float ratio) {
		TextureAssetImage image = new TextureAssetImage(uiAsset);
    	// For example, ratio 0.5 on a 100 by 60 image gives a 50 by 30 cell.
    	return add(image).size((int)(image.width * ratio), (int)(image.height * ratio));
	}

	/**
	 * No lazy setup is done here; subclasses can override it.
	 */
	@Override
	public void lazyInitialize() {
	}
	
	/** Here you can specify a new listener as a listener to receive tap events */
	public void setTapListener(IClickListener listener) {
		// Clears the click listener without unfocusing it, unlike removeListener, so click() does
		// nothing afterward while taps go to the new listener.
		this.listener = null;
		this.tapListener = listener;
	}
	
	public void tap(int count) {
		// tapListener must be set; widgetId may be null here, and in that case no sound plays.
		tapListener.click(widgetId);
        if (widgetId != null)
            SoundManager.play(widgetId.getSoundName());
    }
	
	/**
	 * Empty hook that ContainerObjPool.obtain calls before it hands out a pooled container.
	 */
	public void refreshBeforeUse() {
		
	}
}

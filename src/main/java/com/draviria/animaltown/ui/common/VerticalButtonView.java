/*
 * A vertical container entry that shows a resource icon with a text value and passes clicks to an
 * IClickListener under its widget id. The constructors differ only in layout. One uses an image
 * button with a label placed over it, one puts an image and a label in table cells, and two
 * overlay the label on the image inside a Group sized to the image. Each builds one inner
 * Container and adds it. click uses the stored listener and widget id, then plays the common
 * sound.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;

public class VerticalButtonView extends VerticalContainer {

	/**
	 * Receives the widget id on click; every constructor sets it.
	 */
	IClickListener listener;
	WidgetId widgetId = null;
	/**
	 * Set only by the constructors that take a skin; the others read styles from KiwiGame's skin.
	 */
	Skin skin = null;
	
	public VerticalButtonView(UiAsset background, UiAsset resourceIcon, UiAsset resourceIconH, String resource, IClickListener listener, WidgetId widgetId) {
		super(background, widgetId);
		this.listener = listener;
		this.widgetId = widgetId;
		Label.LabelStyle valueLabelStyle = (Label.LabelStyle)KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true);	
		Container resourceContainer = new Container();
		// The icon is an image button tagged with the same widget id, and the inner container also
		// gets the listener, so taps on the icon are reported as well.
		resourceContainer.addImageButton(resourceIcon, resourceIconH, widgetId).left().padLeft(Config.scale(2)).padTop(Config.scale(5)).expand();
		resourceContainer.setListener(listener);
		Label resourceLabel = new Label(resource, valueLabelStyle);
		// The label is positioned by hand, not in a cell. It starts a scaled 5 left of the icon's
		// half width and is added as a loose actor over the icon.
		resourceLabel.width = Config.scale(40);
		resourceLabel.x = resourceIcon.getWidth()/2 - Config.scale(5); 
		resourceLabel.y = Config.scale(2);
		// centered alignment
		resourceLabel.setAlignment(1, 1);
		resourceContainer.addActor(resourceLabel);
		add(resourceContainer);
	}
	
	public VerticalButtonView(UiAsset background, UiAsset resourceIcon, String resource, IClickListener listener, Skin skin, WidgetId widgetId) {
		super(background, widgetId);
		this.skin = skin;
		this.listener = listener;
		this.widgetId = widgetId;
		Label.LabelStyle valueLabelStyle = (Label.LabelStyle)skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);	
		Container resourceContainer = new Container();
		Image resourceImage = new TextureAssetImage(resourceIcon.getAsset());
		// Negative bottom padding on the image and positive padding on the label push the two
		// apart vertically within one row.
		resourceContainer.add(resourceImage).left().padLeft(3).padBottom(-4);
		Label resourceLabel = new Label(resource, valueLabelStyle);
		resourceContainer.add(resourceLabel).expand().padBottom(4);
		add(resourceContainer);
	}
	
	public VerticalButtonView(UiAsset background, UiAsset resourceIcon, String resource, IClickListener listener, Skin skin, WidgetId widgetId, boolean overlap) {
		super(background, widgetId);
		this.skin = skin;
		this.listener = listener;
		this.widgetId = widgetId;
		Label.LabelStyle valueLabelStyle = (Label.LabelStyle)skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);	
		Container resourceContainer = new Container();
		Image resourceImage = new TextureAssetImage(resourceIcon.getAsset());
		
		Label resourceLabel = new Label(resource, valueLabelStyle);
		
		// The Group takes the image's size, and the label is placed at half that width plus 10, so
		// it overlaps the image instead of following it. A 40-wide image puts the label at x = 30.
		Group imageGroup = new Group();
		imageGroup.width = resourceImage.width;
		imageGroup.height = resourceImage.height;
		
		resourceLabel.x = imageGroup.width / 2 + 10;
		resourceImage.x = 10;
		
		imageGroup.addActor(resourceImage); 
		imageGroup.addActor(resourceLabel);
		resourceContainer.add(imageGroup).left().padLeft(3).padBottom(-4);
		
		add(resourceContainer);
	}

	public VerticalButtonView(UiAsset background, UiAsset resourceIcon, String resource, IClickListener listener, WidgetId widgetId, boolean overlap) {
		super(background, widgetId);
		this.listener = listener;
		this.widgetId = widgetId;
		Label.LabelStyle valueLabelStyle = (Label.LabelStyle)KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);	
		Container resourceContainer = new Container();
		Image resourceImage = new TextureAssetImage(resourceIcon.getAsset());
		// The group below is still sized from the image's unscaled width and height.
		resourceImage.scaleY = 0.83f;
		resourceImage.scaleX = 0.83f;
		Label resourceLabel = new Label(resource, valueLabelStyle);
		
		Group imageGroup = new Group();
		imageGroup.width = resourceImage.width;
		imageGroup.height = resourceImage.height;
		
		// Same overlay as the skin-based variant, but every offset goes through Config.scale.
		resourceLabel.x = imageGroup.width / 2 + Config.scale(10);
		resourceLabel.y = Config.scale(-1);
		resourceImage.x = Config.scale(10);
		resourceImage.y = Config.scale(-5);
		
		imageGroup.addActor(resourceImage); 
		imageGroup.addActor(resourceLabel);
		resourceContainer.add(imageGroup).left().padLeft(Config.scale(3)).padBottom(Config.scale(-4));
		
		add(resourceContainer);
	}
	
	@Override
	public void click(Actor actor, float x, float y){
		listener.click(widgetId);
		SoundManager.play(WidgetId.COMMON.getSoundName());
	}
}

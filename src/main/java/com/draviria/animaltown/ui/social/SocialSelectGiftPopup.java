/*
 * Full-screen popup listing the gifts that can be sent to one neighbor. Its header has a return
 * button, a centred title and a close button, and both buttons close the popup. The constructor
 * stores the neighbor before building the layout because initializeLayout passes it to the
 * SocialGiftList shown in the content panel.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialNeighbor;

public class SocialSelectGiftPopup extends PopUp{

	private SocialNeighbor neighbor =  null;

	public SocialSelectGiftPopup(SocialNeighbor neighbor)
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_SELECT_GIFT_POPUP);
		// Must be set before initializeLayout, which builds the gift list from this neighbor.
		this.neighbor = neighbor;
		initializeLayout();
	}
	
	public void initHeader() {

        Container titleAndCloseContainer = new Container();
        Cell<Button> backButtonCell = titleAndCloseContainer.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON);
        backButtonCell.left().padLeft(12).padBottom(-2);
        // The title stack spans the popup width and is added as a free actor at y 398 rather than
        // as a row. The header container holds only the two buttons, and the expanded close cell
        // pushes the close button to the right.
        GameStack titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int)width, 0);
        Label titleLabel = new Label("SELECT GIFT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_45_WHITE));
        titleLabel.setAlignment(4, 1);
        titleStack.addActor(titleLabel);
        Cell<Button> closeButtonCell = titleAndCloseContainer.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(10).expand();
        titleAndCloseContainer.setListener(this);
        titleStack.y = 398;
        addActor(titleStack);
        titleLabel.setText("SELECT GIFT");
        add(titleAndCloseContainer).expand().fillX().top().padTop(10);
    }
    
	public void initializeLayout()
	{
        initHeader();		
		VerticalContainer verticalContainer = new VerticalContainer();
        Container contentContainer = new Container();
        Image bg = new Image(UiAsset.getNinePatchWindowBackGround());
        // Content panel of 598 by 323 scaled units, with the gift list padded 20 on each side and
        // aligned left.
        bg.width = Config.scale(598);
        bg.height = Config.scale(323);
        contentContainer.addActor(bg);
        contentContainer.add(new SocialGiftList(true, neighbor)).expand().padRight(20).padLeft(20).left();
        contentContainer.size((int)bg.width, (int)bg.height);
        System.out.println((int)bg.width+" "+(int)width);
        verticalContainer.add(contentContainer).expand().padRight(20).padLeft(20);
        add(verticalContainer).expand().padBottom(50);
		
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(WidgetId widgetId) {
		
        // The return and close buttons both go through the base class's close handling; any other
        // id is passed on unchanged.
        switch (widgetId) {
        	case RETURN_BUTTON:
        	case CLOSE_BUTTON:
        		super.click(WidgetId.CLOSE_BUTTON);
        		break;
        	default:
        		super.click(widgetId);
        		break;
        }
	}
	
}

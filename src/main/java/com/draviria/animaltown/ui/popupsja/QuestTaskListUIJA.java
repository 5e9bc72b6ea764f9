/*
 * Replaces the title bar of the quest task list with a title and a smaller subtitle stacked in a
 * nested table. Both are made with Utility.getOptimizedLabel3D, in bold white, capped at a scaled
 * width of 615. A close button sits at the right of the bar, and the bar is added to this table
 * spanning the full width at the top.
 */
package com.draviria.animaltown.ui.popupsja;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.QuestTaskListUI;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

public class QuestTaskListUIJA extends QuestTaskListUI{
	public QuestTaskListUIJA(Quest quest) {
		super(quest);
		
	}
	
	@Override
	protected void initTitleAndCloseContainer(String labelText,
			String subTitle, UiAsset closeButton, UiAsset closeButton_h,
			LabelStyleName labelStyleName) {
		Container titleAndCloseTable = new Container();
		// Sends the container's button clicks, including the close button's, to this list UI.
		titleAndCloseTable.setListener(this);

		Table titleBox = new Table();
		Cell<Label3D> titleLabel = titleBox.add(Utility.getOptimizedLabel3D(null, labelText, Config.scale(32), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, (int)0, Config.scale(615)));
		titleBox.row();
		// The negative top padding tucks the subtitle up under the title.
		Cell<Label3D> subTitleLabel = titleBox.add(Utility.getOptimizedLabel3D(null, subTitle, Config.scale(18), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, (int)0, Config.scale(615))).padTop(	Config.scale(-11));
		
		titleAndCloseTable.add(titleBox).expand().padTop(Config.scale(5));
		Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
		
		closeButtonCell.right().padRight(Config.scale(14)).padTop(Config.scale(9));
		// Padding set on the cells after they are added still applies, since layout runs later.
		titleLabel.padLeft(Config.scale(30)).padTop(Config.scale(0));
		subTitleLabel.padLeft(Config.scale(30));
		// expand with fillX stretches the bar across the full width, and top keeps it at the top
		// edge.
		this.add(titleAndCloseTable).expand().fillX().top();
	}
	
}

/*
 * Replaces the parent task-list popup's header with a Korean layout. The header is a two-row table
 * holding a 32-size title and an 18-size subtitle, both bold white optimized 3D labels. The table
 * sits beside a close button, all inside one container that is appended to the popup and pinned to
 * the top.
 */
package com.draviria.animaltown.ui.popupsko;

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

public class QuestTaskListUIKO extends QuestTaskListUI {

    public QuestTaskListUIKO(Quest quest) {
        super(quest);
    }

    @Override
    protected void initTitleAndCloseContainer(String labelText, String subTitle, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        // Makes clicks on the close button added below reach this popup's listener.
        titleAndCloseTable.setListener(this);

        // title label
        Table titleBox = new Table();
        Cell<Label3D> titleLabel = titleBox.add(Utility.getOptimizedLabel3D(null, labelText, Config.scale(32), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, Config.scale(615)));
        titleBox.row();
        // The negative pad of 7 scaled units tucks the subtitle up against the title row.
        Cell<Label3D> subTitleLabel = titleBox.add(Utility.getOptimizedLabel3D(null, subTitle, Config.scale(18), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, Config.scale(615)))
                .padTop(Config.scale(-7));
        titleAndCloseTable.add(titleBox).expand().padTop(Config.scale(5));

        // add close button
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(14)).padTop(Config.scale(9));
        // Both rows get the same 30-unit left pad so the title and subtitle line up. The cells can
        // still be padded here because layout runs later.
        titleLabel.padLeft(Config.scale(30)).padTop(Config.scale(0));
        subTitleLabel.padLeft(Config.scale(30));
        // fillX stretches the header across the popup's width, and top keeps it at the upper edge
        // even though the cell expands.
        add(titleAndCloseTable).expand().fillX().top();
    }
}

/*
 * Builds a full-screen welcome pop-up in three steps. First come a character image and a logo,
 * then a title, then a nine-patch panel in the lower right with three icon-and-text rows and an
 * okay button. The panel sends its clicks to this class, and click stashes the pop-up when the
 * okay id arrives. The static TASK_ICON_PREFIX is reset from Config.HIGH_RESOLUTION in each
 * constructor before any icon path is built, so it must be set before initializeContents runs.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

public class FUEIntroPopUp extends PopUp {

    /**
     * Shared by all instances. It starts as the low-resolution folder, and every constructor
     * overwrites it, so the value seen anywhere comes from the most recently built pop-up.
     */
    public static String TASK_ICON_PREFIX = "ui/fue_intro_outro/";

    /**
     * Only sizes the pop-up and sets the prefix; no background, title or contents are built here.
     */
    public FUEIntroPopUp(int width, int height, WidgetId widgetId) {
        super(width, height, widgetId);
        TASK_ICON_PREFIX = Config.HIGH_RESOLUTION?"ui_highres/fue_intro_outro/":"ui/fue_intro_outro/";
    }

    public FUEIntroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.WELCOME_SCREEN_POP_UP);
        TASK_ICON_PREFIX = Config.HIGH_RESOLUTION?"ui_highres/fue_intro_outro/":"ui/fue_intro_outro/";
        // Children are added in this order, so the characters and logo come first and sit beneath
        // the title and the panel added after them.
        initializeBackGround();
        initTitle();
        initializeContents();
    }

    private void initializeContents() {
        // The panel and its background image share the same 455 by 317 scaled size, and the image
        // sits at the panel's origin so it covers the panel exactly.
        VerticalContainer contents = new VerticalContainer(Config.scale(455), Config.scale(317));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(455);
        backGroundImage.height = Config.scale(317);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        contents.addActor(backGroundImage);
        // Right-aligns the panel: x is the pop-up width minus the panel width minus 28 scaled
        // units, so the panel's right edge sits 28 scaled units in from the pop-up's right edge.
        contents.x = width - contents.width - Config.scale(28);
        contents.y = Config.scale(18);
        addActor(contents);
        // The okay button is added to this panel, so its clicks only reach click below because of
        // this listener.
        contents.setListener(this);
        // Each row is an icon, a text label and an empty trailing label. This first row uses a
        // fixed bold 22 white style instead of the optimized label used by the next two.
        FUEContentEntry axe = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX+"welcome_kongie_icon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false),
                new Label(UiText.FUI_INTRO_TEXT_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE)),
                new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE)));

        // Cells 0 and 1 are the text and trailing labels, because FUEContentEntry adds its icon as
        // a free actor rather than as a cell.
        axe.getCells().get(0).padBottom(0);
        axe.getCells().get(1).padBottom(0);

        Label magnifyLabel = new Label(KiwiGame.getSkin());
        // The width limit is the panel width minus 100 scaled units. For example, 455 - 100 = 355
        // when Config.scale leaves values unchanged.
        Utility.getOptimizedLabel(magnifyLabel,UiText.FUI_INTRO_TEXT_2.getText(),  Config.scale(22), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE,Config.scale(0),(int)contents.width-Config.scale(100));
        // Only this row's text wraps; the third row's label is not set to wrap.
        magnifyLabel.setWrap(true);
        FUEContentEntry magnify = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX+"hammertaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false),
                magnifyLabel,
                new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE)));

        magnify.getCells().get(0).padBottom(0);
        magnify.getCells().get(1).padBottom(0);

        Label hammerLabel = new Label(KiwiGame.getSkin());
        Utility.getOptimizedLabel(hammerLabel,UiText.FUI_INTRO_TEXT_3.getText(),  Config.scale(22), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE,Config.scale(0),(int)contents.width-Config.scale(100));
        FUEContentEntry hammer = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX+"welcome_planet_icon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false),
                hammerLabel,
                new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE)));

        // Only the last row keeps 15 scaled units of padding under its text, which leaves space
        // above the okay button.
        hammer.getCells().get(0).padBottom(Config.scale(15));
        hammer.getCells().get(1).padBottom(0);

        // All three rows are left-aligned at 20 scaled units in and 60 scaled units high, with top
        // gaps of 18, 10 and 16.
        contents.add(axe).left().padTop(Config.scale(18)).padLeft(Config.scale(20)).height(Config.scale(60));
        contents.add(magnify).left().padTop(Config.scale(10)).padLeft(Config.scale(20)).height(Config.scale(60));
        contents.add(hammer).left().padTop(Config.scale(16)).padLeft(Config.scale(20)).height(Config.scale(60));

        // The button cell expands into the leftover space and is centered. Its negative bottom
        // padding lets the button hang 14 scaled units below that space.
        Cell<Button> okayButtonCell = contents.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.FUE_OKAY_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON), true).center().expand().padBottom(Config.scale(-14));
        // Cell 0 of the button holds its text, which gets no bottom padding and a 1-unit right
        // nudge.
        okayButtonCell.getWidget().getCells().get(0).padBottom(0).padRight(Config.scale(1));
    }

    private void initTitle() {
        Label3D welcome = new Label3D(UiText.FUE_WELCOME.getText(true), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE, true),
                "fue_intro_title");
        // The title is placed at absolute scaled coordinates instead of through the table layout.
        welcome.x = Config.scale(215);
        welcome.y = Config.scale(420);
        addActor(welcome);
    }

    private void initializeBackGround() {
        TextureAssetImage characters = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
        characters.x = Config.scale(18);
        characters.y = Config.scale(10);
        addActor(characters);
        TextureAssetImage logo = new TextureAssetImage(UiAsset.WOODLAND_LOGO);
        // Pins the logo to the top-right corner, 70 scaled units from the right edge and 15 from
        // the top edge.
        logo.x = width - logo.width - Config.scale(70);
        logo.y = height - logo.height - Config.scale(15);
        addActor(logo);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only the okay id is handled; any other id is ignored.
        switch (widgetId) {
            case FUE_OKAY_BUTTON:
                stash(true);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Only the button textures are declared here; the row icons are fetched directly through
        // TextureAsset.get with their own sizes.
        setRequiredAsset(UiAsset.BUTTON_SMALL.getAsset(), UiAsset.BUTTON_SMALL_H.getAsset());
    }

    /**
     * One row of the panel. The icon sits at the row's origin, and the text label starts 70 scaled
     * units to the right of it in a 350-unit-wide cell, followed by the trailing label.
     */
    private class FUEContentEntry extends Container {
        public FUEContentEntry(GameAssetManager.TextureAsset asset, Label task, Label taskTail) {
            addActor(new TextureAssetImage(asset));
            // 8 = left, 1 = center
            task.setAlignment(8, 8);
            taskTail.setAlignment(1, 8);
            this.add(task).padLeft(Config.scale(70)).width(Config.scale(350));
            this.add(taskTail);
        }
    }
}

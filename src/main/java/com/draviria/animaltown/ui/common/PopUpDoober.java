/*
 * Gives a reward doober that pops up inside a container, beats, then hops with a scale animation
 * and shows floating text crediting a resource or collectable. The two getDoober factories are the
 * entry points: they build the doober, attach it to the parent and the game stage's pan listeners,
 * and aim its termination point at the screen's top-right corner. Callers then place it with
 * SetInitialPosition and start the hop with PopupDoober. trash undoes the constructor's
 * registrations.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.util.Utility;

public class PopUpDoober extends Doober
{
    /**
     * Shared base constructor. It clears resourceType, so any chained constructor that needs the
     * field must set it after this call returns.
     */
    private PopUpDoober(GameAssetManager.TextureAsset asset, String name, int quantity, Container parent)
    {
        super(asset, name, quantity);
        touchable = true;
        visible = true;
        terminationPoint = new Vector2(0, 0);
        resourceOrCollectableQuantity = quantity;
        setCreationTime();
        resourceType = null;
        parent.addActor(this);
        KiwiGame.gameStage.addPanListener(this);
        action(Doober.animateHeartBeat());
    }

    /**
     * Callers should place the doober here before PopupDoober, because that animation's MoveBy is
     * relative to the current position.
     */
    public void SetInitialPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    @Override
    public void notifyUserAboutResourceOrCollectableCredit()
    {
        // The resource and collectable branches are independent, so a doober with both set shows
        // two texts. Each text starts at the doober's centre: for x = 100 and width = 40 it starts
        // at x = 120.
        if (resourceType != null) {
            FloatingText resourceCredit = new FloatingText(KiwiGame.getSkin(), Config.CURRENT_LOCATION.getBaseResource(resourceType).getAbsoluteName(), "+ " + resourceOrCollectableQuantity + " " + Utility.toUpperCase(resourceType.getName()), 0L);
            resourceCredit.x = x + this.width / 2;
            resourceCredit.y = y + this.height / 2;
            KiwiGame.uiStage.addActor(resourceCredit);
            resourceCredit.startAnimation();
        }

        if (collectableType != null) {
            FloatingText collectableCredit = new FloatingText(KiwiGame.getSkin(), "specialitems", "+ " + resourceOrCollectableQuantity + " " + Utility.toUpperCase(collectableType.getName()), 0L);
            collectableCredit.x = x + this.width / 2;
            collectableCredit.y = y + this.height / 2;
            KiwiGame.uiStage.addActor(collectableCredit);
            collectableCredit.startAnimation();
        }
    }

    /**
     * collectableType is left unset here; the collectable getDoober assigns it after construction.
     */
    private PopUpDoober(GameAssetManager.TextureAsset asset, Collectable collectable, int quantity, Container parent)
    {
        this(asset, WidgetId.DOOBER.setSuffix(collectable.getName()).getName(), quantity, parent);
    }

    private PopUpDoober(GameAssetManager.TextureAsset asset, DbResource.Resource res, int quantity, Container parent)
    {
        this(asset, WidgetId.DOOBER.setSuffix(res.getName()).getName(), quantity, parent);
        // Assigned after this(...) because the base constructor sets resourceType to null.
        this.resourceType = res;
    }

    public static PopUpDoober getDoober(GameAssetManager.TextureAsset asset, DbResource.Resource res, int quantity, Container wheelGrp)
    {
        PopUpDoober doober = new PopUpDoober(asset, res, quantity, wheelGrp);
        KiwiGame.uiStage.activeModeHud.getCellByWidgetId(ActiveModeHud.getResourceButton(res));
        // The target is the top-right corner in screen pixels, taken from the current display
        // size.
        doober.terminationPoint.x = (Gdx.graphics.getWidth());
        doober.terminationPoint.y = Gdx.graphics.getHeight();

        return doober;
    }


    public static PopUpDoober getDoober(GameAssetManager.TextureAsset asset, Collectable collectable, int quantity, Container parent)
    {
        PopUpDoober doobers = new PopUpDoober(asset, collectable, quantity, parent);
        doobers.collectableType = collectable;
        KiwiGame.uiStage.activeModeHud.getCellByWidgetId(WidgetId.HUD_MARKET_BUTTON);
        doobers.terminationPoint.x = (Gdx.graphics.getWidth());
        doobers.terminationPoint.y = Gdx.graphics.getHeight();
        return doobers;
    }

    @Override
    public void act(float delta)
    {
        // Pop-up doobers use a shorter disappear timeout than the default one
        Config.DOOBER_DISAPPEAR_TIMEOUT = 2;
        super.act(delta);
        // Set to 5 right after the parent's act, so the shorter timeout holds only while this
        // doober updates.
        Config.DOOBER_DISAPPEAR_TIMEOUT = 5;  

    }

    /**
     * Removes the pan listener added in the constructor before detaching from the parent.
     */
    @Override
    public void trash()
    {
        KiwiGame.gameStage.removePanListener(this);
        remove();
    }

    public void PopupDoober()
    {
        int spanWidth = (int) width;
        int spacing = spanWidth / 1;
        if (spacing < Config.DOOBER_WIDTH) spacing = Config.DOOBER_WIDTH;
        // The state is set before the actions start. The sequence squashes to the fall scale, then
        // moves while returning to normal scale, jerks on x, and settles. For width 64 the move is
        // 16 in x and 8 in y. The completion listener calls back into this doober.
        currentState = DooberState.POPPING_UP;
        action(Sequence.$(
                ScaleTo.$(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME),
                Parallel.$(
                        MoveBy.$(width / 4, width / 8, Config.DOOBER_SCALE_TIME),
                        ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)
                ),
                ScaleTo.$(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
                ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)
        ).setCompletionListener(this));
        // The drop sound is suppressed while the game stage is in edit mode.
        if (!KiwiGame.gameStage.editMode) SoundManager.play(SoundConfig.SoundName.DOOBER_DROP);
    }
}

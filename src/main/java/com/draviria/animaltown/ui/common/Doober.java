/*
 * Shows a reward icon on the UI stage that flies along a parabola to a HUD target and credits the
 * player when it gets there. A factory method builds the doober and sets terminationPoint from the
 * HUD cell of either the resource button or the market button, while the constructor adds it to
 * the doober group and registers it for game-stage pans. When a Sequence action ends away from the
 * target, the doober rests with a looping heartbeat until it is tapped or act's timeout fires.
 * Both paths switch to DISAPPEARING, show credit text and fly to terminationPoint, where completed
 * trashes it. deActivate pauses the startTimer countdown and reActivate resumes it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MoveAlongParabolaY;
import com.draviria.animaltown.PanListener;
import com.draviria.animaltown.SymmetricParabolaAlongY;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.animation.SpriteAnimator;
import com.draviria.animaltown.ui.animation.UiAnimationAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class Doober extends TextureAssetImage implements OnActionCompleted, PanListener {
    DbResource.Resource resourceType = null;
    Collectable collectableType = null;
    Vector2 terminationPoint;
    /**
     * Start of the idle countdown, taken from Utility.getCurrentEpochTime; 0 means no countdown is
     * running and Long.MAX_VALUE means deActivate has paused it.
     */
    private long startTimer = 0;
    /**
     * Countdown time already used when deActivate ran, kept so reActivate can resume from the same
     * point.
     */
    private long timeLapsed = 0;
    /**
     * Starts null; completed sets it to RESTING when a Sequence ends away from the target, and a
     * tap or timeout sets DISAPPEARING, which gates touchUp and the credit text.
     */
    public DooberState currentState = null;
    /**
     * Amount credited: trash adds it to the user's count for resources, and the floating text
     * shows it for both kinds.
     */
    int resourceOrCollectableQuantity;

    /**
     * Every doober joins the UI doober group and the game stage's pan listeners right away and
     * starts its countdown; trash undoes both registrations.
     */
    protected Doober(GameAssetManager.TextureAsset textureAsset, String name, int addResource) {
        super(textureAsset, null, false, Scaling.none, 1, name);
        touchable = true;
        visible = true;
        terminationPoint = new Vector2(0, 0);
        resourceOrCollectableQuantity = addResource;
        setCreationTime();
        resourceType = null;
        KiwiGame.uiStage.getDooberGroup().addActor(this);
        KiwiGame.gameStage.addPanListener(this);
    }

    private Doober(GameAssetManager.TextureAsset textureAsset, Collectable collectable, int addResource) {
        this(textureAsset, WidgetId.DOOBER.setSuffix(collectable.id).getName(), addResource);
        this.collectableType = collectable;
    }

    private Doober(GameAssetManager.TextureAsset textureAsset, DbResource.Resource res, int addResource) {
        this(textureAsset, WidgetId.DOOBER.setSuffix(res.getName()).getName(), addResource);
        this.resourceType = res;
    }


    public static Doober getDoober(GameAssetManager.TextureAsset textureAsset, DbResource.Resource res, int addResource) {
        Doober doober = new Doober(textureAsset, res, addResource);
        Cell cell = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(ActiveModeHud.getResourceButton(res));
        // Targets the left edge of the resource button's cell, which is the widget x minus its
        // left pad. The cell keeps that pad as a string, so it must parse as an integer, and null
        // counts as 0.
        doober.terminationPoint.x = cell.getWidgetX() - (Integer.parseInt(cell.getPadLeft() == null ? "0" : cell.getPadLeft()));
        doober.terminationPoint.y = 20;
        return doober;

    }

    public static Doober getDoober(GameAssetManager.TextureAsset textureAsset, Collectable collectable, int addCollectable) {
        Doober doobers = new Doober(textureAsset, collectable, addCollectable);
        doobers.collectableType = collectable;
        // Collectables all fly to the market button, at a scaled height of 58 instead of the fixed
        // 20 used for resources.
        Cell cell = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(WidgetId.HUD_MARKET_BUTTON);
        doobers.terminationPoint.x = cell.getWidgetX() - (Integer.parseInt(cell.getPadLeft() == null ? "0" : cell.getPadLeft()));
        doobers.terminationPoint.y = Config.scale(58);
        return doobers;
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        if (startTimer != 0) {

            // Idle timeout is ceil(DOOBER_VELOCITY + 2 * DOOBER_SCALE_TIME) +
            // DOOBER_DISAPPEAR_TIMEOUT; for example, values 1.2 and 0.3 give ceil(1.8) = 2 plus
            // the timeout. While paused, startTimer is Long.MAX_VALUE, so the difference is
            // negative and this never fires.
            if ((Utility.getCurrentEpochTime() - startTimer) >= (Math.ceil(Config.DOOBER_VELOCITY + 2 * Config.DOOBER_SCALE_TIME) + Config.DOOBER_DISAPPEAR_TIMEOUT)) {
                // In edit mode the doober is not sent off; the countdown restarts instead, so it
                // waits a full timeout after edit mode ends.
                if (!KiwiGame.gameStage.editMode) {
                    KiwiGame.uiStage.activeModeHud.slideUp();
                    // The parabola is fitted between the target and the current position, so the
                    // flight starts from wherever the doober rests or has been panned to.
                    SymmetricParabolaAlongY disAppearPath = new SymmetricParabolaAlongY(terminationPoint, new Vector2(x, y));
                    currentState = DooberState.DISAPPEARING;
                    moveAlongParabola(terminationPoint.x, terminationPoint.y, disAppearPath.getParams(), Config.DOOBER_VELOCITY);
                    // Zeroing startTimer keeps this branch from starting a second flight on later
                    // frames.
                    resetCreationTime();
                } else {
                    startTimer = Utility.getCurrentEpochTime();

                }

            }
        }


    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        return true;
    }

    @Override
    public void touchUp(float x, float y, int pointer) {

        // Only a resting doober reacts; taps in any other state, including the initial null, are
        // ignored.
        if (currentState == DooberState.RESTING) {
            currentState = DooberState.DISAPPEARING;
            SymmetricParabolaAlongY disAppearPath = new SymmetricParabolaAlongY(terminationPoint, new Vector2(this.x, this.y));
            moveAlongParabola(terminationPoint.x, terminationPoint.y, disAppearPath.getParams(), Config.DOOBER_VELOCITY);
            resetCreationTime();
        }
    }

    public void moveAlongParabola(float toX, float toY, float[] params, float duration) {

        // Credit text and the burst animation appear only for the flight to the target, with the
        // animation placed 54 left of the doober's x.
        if (currentState == DooberState.DISAPPEARING) {
            notifyUserAboutResourceOrCollectableCredit();
            SpriteAnimator anime = new SpriteAnimator(this.name, UiAnimationAsset.DOOBER_ANIME, false);
            anime.x = this.x - 54;
            anime.y= this.y;
            anime.touchable = false;
            KiwiGame.uiStage.getNonOverlayGroup().addActor(anime);


        }
        // This doober is the completion listener, so completed decides between resting and
        // finishing.
        this.action(MoveAlongParabolaY.$$(toX, toY, params, duration).setCompletionListener(this));
    }

    public void trash() {
        // Only resources are added to the user's counts here; a collectable doober credits nothing
        // in this method.
        if (this.resourceType != null) {
            User.updateResourceCount(this.resourceType, this.resourceOrCollectableQuantity);
        }
        // Removing the pan listener means later game-stage pans no longer move this actor.
        KiwiGame.gameStage.removePanListener(this);
        this.remove();
    }

    protected void setCreationTime() {
        startTimer = Utility.getCurrentEpochTime();
    }

    private void resetCreationTime() {
        startTimer = 0;
    }

    /**
     * Builds text such as "+ 5 WOOD" for quantity 5 and a resource named wood, centred on the
     * doober. Resources use their location's base-resource name as the style, and collectables use
     * the "specialitems" style.
     */
    public void notifyUserAboutResourceOrCollectableCredit() {
        if (resourceType != null) {
            FloatingText resourceCredit = new FloatingText(KiwiGame.getSkin(), Config.CURRENT_LOCATION.getBaseResource(resourceType).getAbsoluteName(), "+ " + resourceOrCollectableQuantity + " " + Utility.toUpperCase(resourceType.getName()), 0);
            resourceCredit.x = x + this.width / 2;
            resourceCredit.y = y + this.height / 2;

            KiwiGame.uiStage.getNonOverlayGroup().addActor(resourceCredit);
            resourceCredit.startAnimation();
        }
        if (collectableType != null) {
            FloatingText collectableCredit = new FloatingText(KiwiGame.getSkin(), "specialitems", "+ " + resourceOrCollectableQuantity + " " + Utility.toUpperCase(collectableType.getName()), 0);
            collectableCredit.x = x + this.width / 2;
            collectableCredit.y = y + this.height / 2;
            KiwiGame.uiStage.getNonOverlayGroup().addActor(collectableCredit);
            collectableCredit.startAnimation();
        }

    }

    @Override
    public void completed(Action action) {
        // Arrival is detected by exact float equality between the position and terminationPoint.
        if ((this.x == terminationPoint.x && this.y == terminationPoint.y)) {
            SoundManager.play(SoundConfig.SoundName.DOOBER_COLLECT);
            this.trash();
            // The collectable id is the second colon-separated field of the actor name. The event
            // carries it together with the user's current count, for example "id:3".
            if (this.collectableType != null && this.name.split(":").length >1) {
                String collectableId = this.name.split(":")[1];
                int currentQuantity = User.getCollectableCount(collectableId);
                System.out.println("Doober dropped " + collectableId + ":" +currentQuantity);
                GameEventTask.notifyAction(collectableId + ":" + currentQuantity);
            }
        } else if (action instanceof Sequence) {
            currentState = DooberState.RESTING;
            this.action(animateHeartBeat());

        }


    }

    protected static Action animateHeartBeat() {

        // Loops forever in five steps: pulse to the idle scale, return to DOOBER_SCALE, pulse
        // again over twice DOOBER_SCALE_TIME, return again, then hold the scale for
        // IDLE_DOOBER_WAIT_TIME as a pause.
        Action action = Forever.$(Sequence.$(ScaleTo.$(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, Config.IDLE_DOOBER_SCALE_TIME),
                ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
                ScaleTo.$(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, 2 * Config.DOOBER_SCALE_TIME),
                ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
                ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.IDLE_DOOBER_WAIT_TIME)));
        return action;
    }


    public enum DooberState {
        POPPING_UP, RESTING, DISAPPEARING;
    }

    public void deActivate() {
        if (this.visible) {
            this.visible = false;
            this.touchable = false;
            // Records how far the countdown has run and parks a running timer at Long.MAX_VALUE so
            // act never sees it expire; an idle timer stays 0. The visible check makes a second
            // call do nothing.
            timeLapsed = Utility.getCurrentEpochTime() - startTimer;
            startTimer = startTimer == 0 ? 0 : Long.MAX_VALUE;
        }
    }

    public void reActivate() {
        this.visible = true;
        this.touchable = true;
        // Backdates startTimer by the saved elapsed time, so a countdown that was 3000 in when
        // hidden resumes at 3000 instead of restarting; a 0 timer stays idle.
        startTimer = startTimer == 0 ? 0 : (Utility.getCurrentEpochTime() - timeLapsed);
    }

    @Override
    public void pan(float x, float y) {
        this.x += x;
        this.y -= y;
    }

}

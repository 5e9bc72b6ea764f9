/*
 * Draws an animated arrow image beside a target actor on a fixed side. The constructor's direction
 * fixes, once, the image rotation, an offset applied after placement and a looping
 * squeeze-and-bounce animation. attach places the container next to the target through
 * Container.attach and shifts it by the offset. draw hides the arrow while its target is a
 * PlaceableActor that is not yet loaded.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;

class GuidedTaskDirectedPointer extends Container{
    /**
     * Seconds per animation step; the four steps make one cycle of 4 × 0.25 = 1 second.
     */
    private static final float ARROW_ANIMATION_TIME = 0.25f;
    private RelativePosition position = null;
    private Actor pointerImage;
    /**
     * Added to x and y after every attach; setPosition sets them for the rotated directions.
     */
    private float xOffset = 0;
    private float yOffset = 0;
    private Action animationAction;
    /**
     * The actor the animation was last started for.
     */
    private Actor currentActor;
    
    public GuidedTaskDirectedPointer(RelativePosition direction) {
        super(UiAsset.GUIDED_TASK_DIRECTED_POINTER.getWidth(), UiAsset.GUIDED_TASK_DIRECTED_POINTER.getHeight());
        pointerImage = new TextureAssetImage(UiAsset.GUIDED_TASK_DIRECTED_POINTER.getAsset());
        add(pointerImage);
        setPosition(direction);
    }
    
    /**
     * Each direction squeezes the image to 60% width and restores it, then moves it 50 units and
     * back, looping forever. It moves up for TOPCENTER, down for BOTTOMCENTER, right for
     * RIGHTCENTER and CENTER, and left for LEFTCENTER. TOPCENTER and BOTTOMCENTER rotate the image
     * 90 and 270 degrees and shift it right by the container width. LEFTCENTER rotates it 180
     * degrees and shifts it by both width and height. Unlisted directions keep no rotation, zero
     * offsets and a null animation.
     */
    private void setPosition(RelativePosition newPosition){
        position = newPosition;
        switch(position){
            case TOPCENTER:
                pointerImage.rotation = 90f;
                xOffset = width;
                
                animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f,1f,ARROW_ANIMATION_TIME),ScaleTo.$(1f,1f,ARROW_ANIMATION_TIME),MoveBy.$(0, 50, ARROW_ANIMATION_TIME), MoveBy.$(0, -50, ARROW_ANIMATION_TIME)));
                break;
            case BOTTOMCENTER:
                pointerImage.rotation = 270f;
                xOffset = width;
                animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f,1f,ARROW_ANIMATION_TIME),ScaleTo.$(1f,1f,ARROW_ANIMATION_TIME),MoveBy.$(0, -50, ARROW_ANIMATION_TIME), MoveBy.$(0, 50, ARROW_ANIMATION_TIME)));
                break;
            case RIGHTCENTER:
                animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f,1f,ARROW_ANIMATION_TIME),ScaleTo.$(1f,1f,ARROW_ANIMATION_TIME),MoveBy.$(50, 0, ARROW_ANIMATION_TIME), MoveBy.$(-50, 0, ARROW_ANIMATION_TIME)));
                break;
            case LEFTCENTER:
                pointerImage.rotation = 180f;
                yOffset = height;
                xOffset = width;
                animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f,1f,ARROW_ANIMATION_TIME),ScaleTo.$(1f,1f,ARROW_ANIMATION_TIME),MoveBy.$(-50, 0, ARROW_ANIMATION_TIME), MoveBy.$(50, 0, ARROW_ANIMATION_TIME)));
                break;
            // CENTER uses the same unrotated rightward bounce as RIGHTCENTER.
            case CENTER:
                animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f,1f,ARROW_ANIMATION_TIME),ScaleTo.$(1f,1f,ARROW_ANIMATION_TIME),MoveBy.$(50, 0, ARROW_ANIMATION_TIME), MoveBy.$(-50, 0, ARROW_ANIMATION_TIME)));
                break;
        }
    }
    
    /**
     * The animation is started only when the target changes, so repeated attach calls for the same
     * actor do not add the looping action again. The offsets are added after Container.attach has
     * placed the container for the stored direction.
     */
    public void attach(Actor actor) {
        if(currentActor != actor){
            pointerImage.action(animationAction);
            currentActor = actor;
        }
        attach(actor, position);
        x += xOffset;
        y += yOffset;
    }
    
    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha) {
        // Skips drawing while a PlaceableActor target reports not loaded; any other target is
        // drawn normally.
        if(currentActor instanceof PlaceableActor){
            if(((PlaceableActor)currentActor).isLoaded())
                super.draw(spriteBatch, parentAlpha);
        }
        else
            super.draw(spriteBatch, parentAlpha);
    }
}

/*
 * Scroll pane over a VerticalContainer that, besides flick scrolling, can step one row up or down.
 * A step call measures the row at the relevant edge of the view and sets a velocity that covers
 * that row's height in Config.STEP_SCROLL_TIMER seconds. act then moves scrollY every frame until
 * the timer runs out. After each act the pane tells the extension which scroll buttons to show,
 * hiding the down button at the bottom end and the up button at the top end.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;

public class StepScrollPane extends FlickScrollPane implements StepScrollListener{
    enum ScrollState{
        SCROLL_DOWN,
        SCROLL_UP,
        SCROLL_NONE
    };

    /**
     * Placeholders only; setScrollParamaters overwrites both before any step is run.
     */
    private int stepLen = 10;
    private ScrollState scrollDirection = ScrollState.SCROLL_NONE;
    private float scrollTimer =0;
    private int stepScrollVelocity=100;

    private VerticalContainer container;
    private StepScrollBoxExtensionInterface scrollBoxExtension;

    public StepScrollPane(StepScrollBoxExtensionInterface _scrollBoxExtension, Actor widget, String name){
        super(widget, name);
        // The widget must be a VerticalContainer, or this cast throws.
        container = (VerticalContainer)widget;
        scrollBoxExtension = _scrollBoxExtension;
     }

    @Override
    public void act(float delta){
        // Each frame moves velocity*delta; for example, 400 px/s at a 0.016 s frame moves 6.4 px.
        if(scrollTimer > 0){
            switch(scrollDirection){
                case SCROLL_DOWN:
                    setScrollY(getScrollY() - stepScrollVelocity*delta);
                    break;
                case SCROLL_UP:
                    setScrollY(getScrollY() + stepScrollVelocity*delta);
                    break;
                default:
                    break;
            }
            scrollTimer-=delta;

            if(scrollTimer <= 0){
                scrollDirection = ScrollState.SCROLL_NONE;
            }
        }

        super.act(delta);

        // At either end only one button is hidden. A NaN percentage, as when there is no
        // scrollable range, leaves both buttons unchanged.
        if(getScrollPercentY() >= 1.0f){
            scrollBoxExtension.setScrollDownButtonVisibility(false);
        }else if(getScrollPercentY() <= 0.0f){
            scrollBoxExtension.setScrollUpButtonVisibility(false);
        }else if(Float.isNaN(getScrollPercentY()) == false){
            scrollBoxExtension.setScrollDownButtonVisibility(true);
            scrollBoxExtension.setScrollUpButtonVisibility(true);
        }

    }

    @Override
    public void layout() {
        super.layout();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean touchDown (float x, float y, int pointer) {
        boolean result = false;
        // Touches within the quest-icon width go to the pane as usual. Further right, if the pane
        // accepts the touch and already holds pointer 0's focus, it releases that focus and
        // reports false. If it accepts without holding focus, it reports true. If it refuses while
        // some actor holds focus, it still reports true.
        if(x <= UiAsset.QUEST_ICON_BG.getWidth()){
            result = super.touchDown(x, y, pointer);
        }else{
            if(super.touchDown (x, y, pointer)){
                if(stage.getTouchFocus(0) == this){
                    stage.unfocus(this);
                }else{
                    result = true;
                }
            }else if(stage.getTouchFocus(0) != null){
                result = true;
            }
        }

        return result;
    }

    @Override
    public void touchUp (float x, float y, int pointer) {
        super.touchUp(x, y, pointer);
    }

    @Override
    public void stepScrollUp(){
        // Ignored while a step is still running.
        if(scrollDirection == ScrollState.SCROLL_NONE){
            // In the container's y-up coordinates this point lies 10 px below the view's top edge;
            // container height 1000 and scrollY 200 give 790.
            setScrollParamaters(container.height - getScrollY() - 10);
            scrollDirection = ScrollState.SCROLL_UP;
        }
    }

    @Override
    public void stepScrollDown(){
        if(scrollDirection == ScrollState.SCROLL_NONE){
            // This probe lies 10 px above the view's bottom edge, so a step covers the row that is
            // about to scroll in.
            setScrollParamaters(container.height - getScrollY() - height + 10);
            scrollDirection = ScrollState.SCROLL_DOWN;
        }
    }

    private void setScrollParamaters(float posY){
        int row = container.getRow(posY);
        // Clamps the row to the last cell, because the probe may fall past the final row.
        if(row >= container.getCells().size()){
            row = container.getCells().size()-1;
        }
        Cell cell = (Cell) container.getCells().get(row);
        stepLen = getCellVLength(cell);
        // The int cast truncates; for example, a 120 px row with a 0.3 s timer gives 400 px/s.
        stepScrollVelocity = (int)(stepLen/Config.STEP_SCROLL_TIMER);

        scrollTimer = Config.STEP_SCROLL_TIMER;
    }

    private int getCellVLength(Cell cell){
        // Missing paddings count as 0, and any padding that is set must parse as an integer. A
        // widget 100 high with padTop "5" and padBottom "10" measures 115.
        int padAttr = Integer.parseInt(cell.getPadBottom() == null?"0":cell.getPadBottom());
        int h = cell.getWidgetHeight()+padAttr;
        padAttr = Integer.parseInt(cell.getPadTop() == null?"0":cell.getPadTop());
        h+=padAttr;
        return h;
    }
}

/*
 * Keeps a pooled item attached to this container only while the container keeps being drawn. When
 * no item is held, draw obtains one from the subclass's pool, removes old children, attaches the
 * item and calls refreshData. When no draw happened since the previous act, act returns the item
 * to the pool. Because act clears the drawn flag after every frame, a wrapper that stops being
 * drawn gives up its item on its next act.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;

import java.util.List;

public abstract  class PoolItemWrapper extends Container implements IClickListener {
    protected ItemPool.IPoolItem item;
    private boolean isBeingDrawn = false;
    protected Container parentContainer;

    public PoolItemWrapper() {
        // The wrapper is its own listener, so click can pass widget ids on to the item when the
        // item also listens.
        this.setListener(this);
    }

    public PoolItemWrapper(Container parentContainer) {
        this.parentContainer = parentContainer;
        this.setListener(this);
    }

    public PoolItemWrapper(Container parentContainer, UiAsset background) {
        super(background);
        this.parentContainer = parentContainer;
        this.setListener(this);
    }

    public ItemPool.IPoolItem getItem() {
        return item;
    }

    public void setItem(ItemPool.IPoolItem item) {
        this.item = item;
    }

    public void act(float delta) {
        // An item that was not drawn in the last frame goes back to the pool
        if (!isBeingDrawn) {
            if(item!=null){
                getPool().free(item);
                item = null;
            }
        }
        super.act(delta);
        isBeingDrawn = false;
    }

    public void draw(SpriteBatch batch, float parentAlpha) {
        this.isBeingDrawn = true;
        if (item == null) {
            item = getPool().obtain();
            // The item receives the stored parent container, which stays null when the no-argument
            // constructor was used.
            item.setParentContainer(parentContainer);

            List<Actor> actors = getActors();
            if (actors != null && actors.size() > 0) {
                clear();
            }
            addActor((Actor) item);
            getPool().releaseFromFreeObjects(item);
            refreshData();
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Items that are not click listeners ignore clicks, and so does a wrapper that currently
        // holds no item, since instanceof is false for null.
        if (item instanceof IClickListener) {
            ((IClickListener) item).click(widgetId);
        }
    }

    public abstract void refreshData();
    public abstract ItemPool<ItemPool.IPoolItem> getPool();

    public void unfocus() {
    }

    public void focus() {
    }
}

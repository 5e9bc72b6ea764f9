/*
 * Pools Container subclasses and calls refreshBeforeUse on each obtained instance, so reused
 * containers can reset themselves; free defers to Pool.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.utils.Pool;

public abstract class ContainerObjPool<T extends Container> extends Pool<T>{
    
    public ContainerObjPool (int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    @Override
    public T obtain() {
        T elem = super.obtain();
        elem.refreshBeforeUse();
        return elem;
    }
    
    @Override
    public void free(T object) {
        super.free(object);
    }
}

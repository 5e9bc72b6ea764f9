package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/**
 * A group whose children lie on top of each other, each stretched over the stack's own size (a
 * title label centred across a popup's width, for instance).
 */
public class GameStack extends Group {

	public GameStack() {
		super();
	}

	public GameStack(WidgetId widgetId, int width, int height) {
		super(widgetId.getName());
		this.width = width;
		this.height = height;
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		// Size is taken at add time; callers set the stack's width first (see PopUp).
		actor.x = 0;
		actor.y = 0;
		actor.width = width;
		actor.height = height;
		if (actor instanceof Table)
			((Table) actor).invalidate();
	}
}

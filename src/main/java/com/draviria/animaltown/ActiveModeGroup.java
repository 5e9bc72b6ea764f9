package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.List;

/**
 * Holds what floats over the map while playing: activity statuses, upgrade buttons and the like.
 */
public class ActiveModeGroup extends Group {

	public ActiveModeGroup(String name) {
		super(name);
	}

	/**
	 * After a resume the textures are gone, so every image in the group drops its backing region
	 * and takes it up again on its next draw.
	 */
	public void reloadAnimations() {
		reloadAnimations(this);
	}

	private static void reloadAnimations(Group group) {
		List<Actor> children = group.getActors();
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			if (child instanceof TextureAssetImage) {
				((TextureAssetImage) child).unLoad();
			}
			else if (child instanceof Group) {
				reloadAnimations((Group) child);
			}
		}
	}
}

package com.draviria.animaltown;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * The ground layer of the map: one TileActor per iso cell, found by the name built from its iso
 * coordinates. Children outside the camera's view are skipped while drawing.
 */
public class BaseGroup extends Group {

	private OrthographicCamera cullingCamera;
	private List<Actor> culledActors = new ArrayList<Actor>();

	public BaseGroup(String name) {
		super(name);
	}

	/**
	 * The name every tile carries, e.g. (3,-1) gives "tile_3_-1".
	 */
	public static String getTileName(int isoX, int isoY) {
		return "tile_" + isoX + "_" + isoY;
	}

	public TileActor getTileAt(int isoX, int isoY) {
		return (TileActor) findActor(getTileName(isoX, isoY));
	}

	public TileActor getTileAt(int isoX, int isoY, boolean createIfNeeded) {
		return getTileAt(isoX, isoY, createIfNeeded, TiledAsset.BASE_TILE);
	}

	/**
	 * A missing tile is created with the given asset and added to this group only when asked to.
	 */
	public TileActor getTileAt(int isoX, int isoY, boolean createIfNeeded, TiledAsset tile) {
		TileActor tileActor = getTileAt(isoX, isoY);
		if (tileActor == null && createIfNeeded) {
			tileActor = new TileActor(tile, isoX, isoY);
			addActor(tileActor);
		}
		return tileActor;
	}

	/**
	 * The camera whose view decides which children are drawn. It is read at every draw, so later
	 * camera moves need no new call.
	 */
	public void setCulling(OrthographicCamera camera) {
		this.cullingCamera = camera;
	}

	/**
	 * Whether the actor overlaps the camera's view. Positions are in this group's space, which the
	 * root scales, so the view is divided by that scale first.
	 */
	protected boolean isInView(Actor actor) {
		if (cullingCamera == null || stage == null) {
			return true;
		}
		float scaleX = parent != null ? parent.scaleX : 1;
		float scaleY = parent != null ? parent.scaleY : 1;
		float halfWidth = stage.width * cullingCamera.zoom / 2;
		float halfHeight = stage.height * cullingCamera.zoom / 2;
		float left = (cullingCamera.position.x - halfWidth) / scaleX - x;
		float right = (cullingCamera.position.x + halfWidth) / scaleX - x;
		float bottom = (cullingCamera.position.y - halfHeight) / scaleY - y;
		float top = (cullingCamera.position.y + halfHeight) / scaleY - y;
		return actor.x <= right && actor.x + actor.width >= left && actor.y <= top && actor.y + actor.height >= bottom;
	}

	/**
	 * Children out of view are hidden for this draw only and shown again afterwards.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		culledActors.clear();
		List<Actor> children = getActors();
		for (int i = 0; i < children.size(); i++) {
			Actor child = children.get(i);
			if (child.visible && !isInView(child)) {
				child.visible = false;
				culledActors.add(child);
			}
		}
		super.draw(batch, parentAlpha);
		for (Actor child : culledActors) {
			child.visible = true;
		}
		culledActors.clear();
	}
}

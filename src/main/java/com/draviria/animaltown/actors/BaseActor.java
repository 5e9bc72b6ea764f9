package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;

import java.util.Map;

/**
 * Anything on the game map: a ground tile or a placed object. The stage hands it taps, and helpers
 * are sent to it.
 */
public abstract class BaseActor extends TextureAssetImage {

	public BaseActor(String name, TiledAsset asset, TiledAsset fallbackAsset, boolean tryLoadingActualAsset) {
		super(asset, fallbackAsset, tryLoadingActualAsset);
		this.name = name;
	}

	/**
	 * Takes a touch on its opaque part, so the stage gives it the taps and drags there (a plain
	 * image takes none).
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		return hit(x, y) != null && !isTransparent((int) x, (int) y);
	}

	/**
	 * A tap that the gesture detector recognised on this actor; count is the number of taps.
	 */
	public abstract void tap(int count);

	/**
	 * Distance in tiles from this actor to the tile, or -1 when it cannot be told.
	 */
	public abstract float distanceFrom(TileActor tile);

	/**
	 * Sends the helper to act on this actor.
	 */
	public abstract void doHelperAction(HelperActor helperActor);

	/**
	 * The helper sent by doHelperAction has arrived.
	 */
	public abstract void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourcesDifference);

	/**
	 * Undoes a fade, showing the actor fully again.
	 */
	public void show() {
		visible = true;
		fadeIn();
	}

	/**
	 * A point of this actor in screen pixels, y growing upward: the top centre, or the middle of
	 * the left or right side.
	 */
	public Vector2 toScreenCoordinates(RelativePosition rp) {
		switch (rp) {
		case RIGHTCENTER:
			return toScreenCoordinates(x + width, y + height / 2f);
		case LEFTCENTER:
			return toScreenCoordinates(x, y + height / 2f);
		default:
			return toScreenCoordinates(x + width / 2f, y + height);
		}
	}

	/**
	 * Takes a point in this actor's parent space up through the scaled groups to the game stage,
	 * then through the camera to screen pixels. With the camera at the point and zoom 1 the point
	 * lands in the middle of the screen.
	 */
	public Vector2 toScreenCoordinates(float localX, float localY) {
		float stageX = localX, stageY = localY;
		for (Group group = parent; group != null; group = group.parent) {
			stageX = group.x + stageX * group.scaleX;
			stageY = group.y + stageY * group.scaleY;
		}
		float viewportWidth = KiwiGame.gameStage.width;
		float viewportHeight = KiwiGame.gameStage.height;
		float zoom = KiwiGame.gameStage.camera.zoom;
		float screenX = ((stageX - KiwiGame.gameStage.camera.position.x) / zoom + viewportWidth / 2) * Config.VIEWPORT_WIDTH / viewportWidth;
		float screenY = ((stageY - KiwiGame.gameStage.camera.position.y) / zoom + viewportHeight / 2) * Config.VIEWPORT_HEIGHT / viewportHeight;
		return new Vector2(screenX, screenY);
	}
}

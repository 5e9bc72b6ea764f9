package com.draviria.animaltown.actors;

import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.SpriteAnimation;

import java.util.HashMap;
import java.util.Map;

/**
 * An animated character that walks the map tile by tile. It stands on tiles without occupying
 * them, so it never blocks placement; its states drive what it shows and does.
 */
public abstract class ActionActor extends PlaceableActor {

	public enum ActionActorState {
		IDLE, WALKING, REACHED, BUSY, CELEBRATING, RESUMED
	}

	/**
	 * The animation names of a character's sprite sheets. getName() is the lower-case constant,
	 * plus "_" and the suffix when one is set, e.g. ACTIVITY with suffix "water" gives
	 * "activity_water".
	 */
	public enum ActionType {
		IDLE, WALK, ACTIVITY, ACTIVITY_CELEBRATE;

		private String suffix;

		/**
		 * Constants are shared, so the suffix stays set until the next call.
		 */
		public ActionType setSuffix(String suffix) {
			this.suffix = suffix;
			return this;
		}

		public String getName() {
			String name = name().toLowerCase();
			return suffix == null ? name : name + "_" + suffix;
		}

		/**
		 * The animation a character shows in the given state, e.g. IDLE for IDLE.
		 */
		public static ActionType valueOf(ActionActorState state) {
			switch (state) {
			case WALKING:
				return WALK;
			case BUSY:
				return ACTIVITY;
			case CELEBRATING:
				return ACTIVITY_CELEBRATE;
			default:
				return valueOf(state.name());
			}
		}
	}

	/**
	 * Footprint of the character itself, set by whoever creates it; 0 reads as 1.
	 */
	public int tilesX = 1;
	public int tilesY = 1;

	protected SpriteAsset defaultAsset;
	protected ActionActorState currentState = ActionActorState.IDLE;
	protected TileActor targetTile;

	private ActionActorState pendingState;
	private TileActor stepTile;
	private Map<String, SpriteAsset> actionAssets = new HashMap<String, SpriteAsset>();

	public ActionActor(String name, SpriteAsset defaultAsset, SpriteAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, defaultAsset, fallbackAsset, baseTile, isFlipped);
		this.defaultAsset = defaultAsset;
	}

	protected abstract float getWalkSpeed();

	protected abstract SpriteAnimation getSpriteAnimation(ActionType actionType);

	/**
	 * The next tile on the path from the current tile, or null when there is none.
	 */
	protected abstract TileActor getNextTile();

	protected abstract void destinationReached();

	protected abstract void nextTileUnavailable();

	protected abstract void resetPath(TileActor startTile, TileActor endTile);

	protected abstract boolean canMoveToNextTile(TileActor tile);

	@Override
	public int getTilesX(boolean considerPreviousFlipStatus) {
		return tilesX > 0 ? tilesX : 1;
	}

	@Override
	public int getTilesY(boolean considerPreviousFlipStatus) {
		return tilesY > 0 ? tilesY : 1;
	}

	@Override
	public boolean canPlaceOn(TileActor baseTile) {
		return baseTile != null && baseTile.isWalkable();
	}

	/**
	 * The character only stands on the tile: nothing is locked, it is just moved there.
	 */
	@Override
	public boolean initializeBasePrimaryTile(TileActor baseTile, boolean checkForInconsistency) {
		if (baseTile == null) {
			return false;
		}
		setBasePrimaryTile(baseTile);
		baseTile.move(this);
		return true;
	}

	@Override
	protected void placeAroundBasePrimaryTile() {
		if (getBasePrimaryTile() != null) {
			getBasePrimaryTile().move(this);
		}
	}

	public ActionActorState getState() {
		return currentState;
	}

	public boolean isWalking() {
		return currentState == ActionActorState.WALKING;
	}

	/**
	 * The state is taken up on the next act(), on the render thread.
	 */
	public void asyncSetState(ActionActorState newState) {
		pendingState = newState;
	}

	protected void setState(ActionActorState newState) {
		currentState = newState;
		if (newState != ActionActorState.WALKING) {
			stepTile = null;
		}
	}

	/**
	 * The sprite for the action, loaded once per animation name; null when the character has no
	 * such animation.
	 */
	public SpriteAsset getAsset(ActionType actionType) {
		String actionName = actionType.getName();
		if (!actionAssets.containsKey(actionName)) {
			SpriteAnimation animation = getSpriteAnimation(actionType);
			actionAssets.put(actionName, animation != null ? animation.getAsset(false) : null);
		}
		return actionAssets.get(actionName);
	}

	public void walkToTarget(TileActor tileActor) {
		checkAndSetTarget(tileActor);
	}

	/**
	 * Starts the walk and returns true, unless the character already stands on the tile, which
	 * counts as arrived at once.
	 */
	protected boolean checkAndSetTarget(TileActor tileActor) {
		if (tileActor == null || getBasePrimaryTile() == null) {
			return false;
		}
		targetTile = tileActor;
		if (tileActor == getBasePrimaryTile()) {
			destinationReached();
			return false;
		}
		resetPath(getBasePrimaryTile(), tileActor);
		setState(ActionActorState.WALKING);
		return true;
	}

	/**
	 * After a celebration the character goes back to what it was doing.
	 */
	@Override
	public void resume() {
		super.resume();
		if (currentState == ActionActorState.CELEBRATING) {
			setState(ActionActorState.RESUMED);
		}
	}

	@Override
	public void act(float delta) {
		if (pendingState != null) {
			ActionActorState newState = pendingState;
			pendingState = null;
			setState(newState);
		}
		if (currentState == ActionActorState.WALKING && pendingState == null && getBasePrimaryTile() != null) {
			walk(delta);
		}
		super.act(delta);
	}

	/**
	 * Moves toward the next tile at getWalkSpeed() pixels per second and enters it on arrival,
	 * facing the way it goes.
	 */
	private void walk(float delta) {
		if (stepTile == null) {
			TileActor next = getNextTile();
			if (next == null) {
				destinationReached();
				return;
			}
			if (!canMoveToNextTile(next)) {
				nextTileUnavailable();
				return;
			}
			stepTile = next;
			SpriteAsset walkAsset = getAsset(ActionType.WALK);
			if (walkAsset != null && getAsset() != walkAsset) {
				setAsset(walkAsset);
			}
		}
		float targetX = stepTile.x - (width / 2 - stepTile.width / 2);
		float targetY = stepTile.y;
		float dx = targetX - x;
		float dy = targetY - y;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		float step = getWalkSpeed() * delta;
		if (dx != 0) {
			isFlipped = dx > 0;
		}
		if (distance <= step) {
			x = targetX;
			y = targetY;
			TileActor reached = stepTile;
			stepTile = null;
			setBasePrimaryTile(reached);
			IsometricRenderer.updateZOrderForActionActor(this, 3, true);
			if (reached == targetTile) {
				destinationReached();
			}
		}
		else {
			x += dx / distance * step;
			y += dy / distance * step;
		}
	}
}

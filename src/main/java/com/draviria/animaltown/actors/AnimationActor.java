package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.SpriteAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A placeable with sprite animations drawn over its image: the continuous ones always, and those
 * tied to an activity while that activity runs.
 */
public class AnimationActor extends DraggableActor {

	private List<TextureAssetImage> activeAnimations = new ArrayList<TextureAssetImage>();
	/** Shows every animation of the asset in every state, e.g. a vehicle that is the animation. */
	protected boolean showAlways = false;
	/** The animations' drift from the actor, in pixels, and its speed in pixels per second. */
	protected float moveX, moveY, speedX, speedY;

	public AnimationActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	public List<TextureAssetImage> getActiveAnimations() {
		return activeAnimations;
	}

	/**
	 * For an actor that does not transition: only the continuous animations run.
	 */
	public void initializeContinuousAnimations() {
		resetStateAnimations(userAsset != null ? userAsset.getState() : null);
	}

	/**
	 * Picks the animations for the state: every continuous animation without an activity, and,
	 * while transitioning, those whose activity is the state's activity.
	 */
	public void resetStateAnimations(AssetState state) {
		activeAnimations.clear();
		if (userAsset == null || userAsset.getAsset() == null) {
			return;
		}
		String activityId = (isTransitioning && state != null && state.getActivity() != null) ? state.getActivity().id : null;
		for (SpriteAnimation animation : userAsset.getAsset().getAnimations(userAsset.getLevel())) {
			boolean show = showAlways || (animation.getActivity() == null ? animation.isContinuous() : animation.getActivity().equals(activityId));
			if (show) {
				TextureAssetImage image = new TextureAssetImage(animation.getAsset(getTilesX(), getTilesY(), false), null, true);
				image.runAnimationInLoop = animation.isContinuous() || activityId != null;
				if (isFlipped) {
					image.flip();
				}
				activeAnimations.add(image);
			}
		}
	}

	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost) {
		super.startStateTransition(stateTransitionCost);
		resetStateAnimations(userAsset.getState());
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int rewardsLevel) {
		super.afterStateTransition(prevState, currentState, specialRewards, rewardsLevel);
		resetStateAnimations(currentState);
	}

	@Override
	public void flip() {
		super.flip();
		for (TextureAssetImage image : activeAnimations) {
			image.flip();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		for (TextureAssetImage image : activeAnimations) {
			image.act(delta);
		}
	}

	/**
	 * The animations share the actor's position and colour, so a fade applies to them too.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		for (TextureAssetImage image : activeAnimations) {
			image.x = x + moveX;
			image.y = y + moveY;
			image.color.a = color.a;
			image.draw(batch, parentAlpha);
		}
	}
}

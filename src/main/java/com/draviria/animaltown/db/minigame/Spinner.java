/*
 * Animates one slot-machine reel as a vertical strip of shuffled symbols; each cell is
 * spinnerHeight plus a 4 px margin tall. startSpin picks where the strip must stop for the reward
 * symbol. act then drives a state machine from STARTING through STARTED, STOPPING and REVERSING to
 * STOPPED, wrapping position around the strip. draw renders the two symbols visible at that
 * position. The owning SlotReel is told to stop once the spin time passes and is notified when the
 * spin completes.
 */
package com.draviria.animaltown.db.minigame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.animaltown.ui.common.Container;

import java.util.Collections;
import java.util.List;

public class Spinner extends Container {
	/**
	 * Tuning values shared by every spinner; velocities are px per frame at 60 fps, while
	 * acceleration and deceleration are px per frame gained or lost per second.
	 */
	public static float maxVelocity = 35.0f; // px/frame 
	public static float acceleration = 10.0f;
	public static float deceleration = 12.0f;
	public static float stopSpeed = 4.0f; // px/frame
	
	public float position; // px
	public float velocity; // px/frame
	public float endPosition;
	
	/**
	 * Point past endPosition where the slow reel turns back, giving a small overshoot before it
	 * settles.
	 */
	private float rollbackStartPosition;
	
	public long spinStartTime;

	private int spinnerHeight;
	private float spinnerHeightPlusMargin;
	private float margin;
	private int spinnerWidth;
	private State state;

	private List<SlotReel.Symbol> symbols;
	private SlotReel parentReel;

	
	
	public Spinner(List<SlotReel.Symbol> symbols, int spinnerHeight, SlotReel parentReel) {
		this.symbols = symbols;
		this.parentReel = parentReel;
		this.spinnerHeight = spinnerHeight;
		this.margin = 4f;
		this.spinnerHeightPlusMargin = spinnerHeight + margin;
		this.spinnerWidth = symbols.get(0).textureAsset.width;
		this.state = State.STOPPED;
	}

	public void startSpin(DbResource.Resource rewardResource) {
		int count = 0;
		Collections.shuffle(symbols);
		for(SlotReel.Symbol symbol : symbols) {
			if(symbol.resource.equals(rewardResource)) {
				// Lines the reward's cell up with the viewport: with 4 symbols, 104 px cells and
				// the reward at index 1, endPosition is 3*104-1=311. If the reward appears more
				// than once the last match wins; if it is absent, the previous value stays.
				endPosition = ((symbols.size()-count) * spinnerHeightPlusMargin) - 1.0f;
			}
			count++;
		}
		position = 0.0f;
		velocity = 0.0f;
		// A quarter cell past the end, so 311+26=337; with the reward at index 0 the end is 415
		// and 441 exceeds the 416 px strip, so it wraps to 26.
		rollbackStartPosition = endPosition + (spinnerHeightPlusMargin * 0.25f);
		if(rollbackStartPosition > symbols.size() * spinnerHeightPlusMargin ) {
			rollbackStartPosition = spinnerHeightPlusMargin * 0.25f;
		}
		this.spinStartTime = System.currentTimeMillis();
		state = State.STARTING;
	}

	public void stopSpin() {
		state = State.STOPPING;
	}
	
	@Override
	public void act(float delta) {
		long currentTime = System.currentTimeMillis();
		// Failsafe: after twice the spin duration, any moving state snaps to its end.
		if(state != State.STOPPED && currentTime - spinStartTime >  Config.spinDurationInMillis*2) {
			parentReel.stopSpin();
			position = endPosition;
			velocity = 0;
			state = State.STOPPED;
			parentReel.onSpinCompleted();
		}
		
		if(state == State.STARTING) {
			// At 10 px/frame gained per second, reaching 35 takes 3.5 s of delta time.
			velocity += acceleration * delta;
			if(velocity >= maxVelocity) {
				// Max speed achieved
				velocity = maxVelocity;
				state = State.STARTED;
			}
		}
		else if(state == State.STARTED) {
			if(currentTime - spinStartTime > Config.spinDurationInMillis) {
				parentReel.stopSpin();
			}
		}
		else if(state == State.STOPPING) {
			if(velocity <= stopSpeed ) {
				velocity = stopSpeed;
				// At crawl speed, waits until the position enters a half-cell window starting at
				// the rollback point, so reversal begins just past the reward.
				if(position >= rollbackStartPosition &&  position < rollbackStartPosition + spinnerHeightPlusMargin * 0.5f) {
					state = State.REVERSING;
				}
			}
			else {
				velocity -= deceleration * delta;
				if(velocity <= stopSpeed) {
					velocity = stopSpeed;
				}
			}
		}
		else if(state == State.REVERSING) {
			// Reverses at 8 px/frame until back at endPosition; when the rollback point wrapped
			// near zero, the second clause keeps reversing through the wrap, for example 26, 18,
			// 10, 2, then 410, which is below 415 and stops.
			if( position > endPosition || (rollbackStartPosition < spinnerHeightPlusMargin && position < spinnerHeightPlusMargin ) ) {
				velocity  = -stopSpeed * 2;
			}
			else {
				position = endPosition;
				velocity = 0;
				state = State.STOPPED;
				parentReel.onSpinCompleted();
			}
		}
		else if (state == State.STOPPED) {
			velocity = 0;
		}
	    // The delta*60 factor converts px/frame into this frame's movement; Java's % keeps the
	    // sign, so negative positions from reversing are shifted back into the strip.
	    position += velocity * delta*60;
	    position %= symbols.size() * spinnerHeightPlusMargin;
	    if(position < 0) {
	    	position += (symbols.size() * spinnerHeightPlusMargin);
	    }
	    super.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	    // Measures from the strip's end; with position 311 and 104 px cells, inversePosition is
	    // 104, index 1 and breakPoint 0, so only symbol 1 is drawn, whole.
	    float inversePosition = ( symbols.size() * spinnerHeightPlusMargin) - position-1;
	    int index = (int) (inversePosition / spinnerHeightPlusMargin);
	    if(index >= 4) {
	    	index = 0;
	    }
	    // Splits the output: the first breakPoint rows of the next symbol are drawn at the base,
	    // and the current symbol's rows from breakPoint on are drawn above them.
	    int breakPoint = (int) (inversePosition % spinnerHeightPlusMargin); 
	    int upperIndex = index;
	    int lowerIndex = index == symbols.size()-1 ? 0 : index+1;
	    TextureRegion tr1 = new TextureRegion(symbols.get(lowerIndex).textureAsset.getTextureRegion(), 0, 0, spinnerWidth, breakPoint);
	    TextureRegion tr2 = new TextureRegion(symbols.get(upperIndex).textureAsset.getTextureRegion(), 0, breakPoint, spinnerWidth, spinnerHeight-breakPoint);
	    // Reels are laid out horizontally by slot machine id, one column every spinnerWidth+25 px.
	    batch.draw(tr1, (parentReel.slotMachine.id - 1 )*(spinnerWidth + 25) - 180, -147);
	    batch.draw(tr2, (parentReel.slotMachine.id - 1 )*(spinnerWidth + 25) - 180, breakPoint-147);
	}

	public State getState() {
		return state;
	}
	
	public boolean isSpinning() {
		return state != State.STOPPED;
	}
	
	public static enum State {
		STOPPED, STARTING, STARTED, STOPPING, REVERSING
	}
}

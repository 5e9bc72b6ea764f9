/*
 * Moves the game camera by an offset over a time in milliseconds, moving one slice per
 * updateCamera call and snapping to the exact target when the time runs out. panOverTime sets the
 * target and the time budget, and isPanPending stays true until that snap.
 */
package com.draviria.animaltown;

public class PanHandler {

    private float remainingX = 0f;
	private float remainingY = 0f;
	private float remainingTime = 0f;
	private float targetX = 0f;
	private float targetY = 0f;
	private boolean isPanPending = false;
    private float waitingTime = 0f;

	public void panOverTime(float deltaX, float deltaY, float time){
		this.remainingX = deltaX;
	    this.remainingY = deltaY;
        targetX = KiwiGame.gameStage.camera.position.x + deltaX;
        targetY = KiwiGame.gameStage.camera.position.y + deltaY;
        isPanPending = true;
        // Neighbour villages add 500 ms to the pan and wait 2000 ms before it starts.
        if(KiwiGame.isNeighborVillage)
        {
            // neighbor villages get extra pan time and an initial waiting period
            this.remainingTime = 500f + time;
            waitingTime = 2000f;
        }
        else{
            this.remainingTime = time;
        }
	}

	public void updateCamera(float delta){
        delta = delta * 1000f;      // converting delta time into milliseconds

        // waiting period before the pan starts
        if(waitingTime >= 0f){
            waitingTime -= delta;
        }
        else{
            remainingTime -= delta;
            if(remainingTime <= 0f){
                // The snap absorbs float drift; later calls keep setting the same target.
                KiwiGame.gameStage.camera.position.x = targetX;
                KiwiGame.gameStage.camera.position.y = targetY;
                isPanPending = false;
            }
            else{
                // Moves the share of the remaining distance equal to delta over the time left
                // before this frame, which keeps the speed constant; with 100 left, 500 ms left
                // and a delta of 100 it moves 20, leaving 80 and 400 ms.
                float x = remainingX * delta / (remainingTime + delta);
                float y = remainingY * delta / (remainingTime + delta);
                remainingX -= x;
                remainingY -= y;
                KiwiGame.gameStage.camera.translate(x, y, 0);
                // Listeners receive x negated and y unchanged.
                KiwiGame.gameStage.notifyToPanListeners(-x, y);
            }
        }
	}

	public boolean isPanPending(){
        return this.isPanPending;
    }

	public void resetPanPending(){
        this.isPanPending = false;
    }

}

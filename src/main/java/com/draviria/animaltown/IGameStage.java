package com.draviria.animaltown;

/**
 * What KiwiGame drives on each of its stages: the render-loop hooks, the staged initialization and
 * the edit, purchase and inventory modes.
 */
public interface IGameStage {

	void create();

	void firstRender();

	void secondRender();

	void render();

	void resize(int width, int height);

	void pause();

	void resume();

	void dispose();

	/**
	 * Called before the stage's groups exist.
	 */
	void beforeInitialize();

	/**
	 * Called once per frame with a rising step index until it returns true.
	 */
	boolean afterInitialize(int step);

	void startEditMode();

	void stopEditMode();

	void startPurchaseMode();

	void stopPurchaseMode();

	void startInventoryMode();

	void stopInventoryMode();

	void onVisitingNeighbor();

	void onReturningHome();
}

package com.draviria.animaltown;

import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A* search over tiles: 8-way neighbours, straight-line distance as both step cost and estimate.
 */
public class PathFinder {
private TileActor startTile = null;
private TileActor targetTile = null;
private List<TileActor> opened = new ArrayList<TileActor>();
private List<TileActor> closed = new ArrayList<TileActor>();
private HashMap<TileActor, Float> G_map = new HashMap<TileActor, Float>();
private HashMap<TileActor, TileActor> child_parent = new HashMap<TileActor, TileActor>();
public HashMap<TileActor, TileActor> parent_child = new HashMap<TileActor, TileActor>();

/**
 * Resets state and searches at once. Afterwards, walk the path from startTile using getNextTile.
 */
public void setStartAndGoal(TileActor startTile, TileActor targetTile) {
	this.startTile = startTile;
	this.targetTile = targetTile;
	opened.clear();
	closed.clear();
	child_parent.clear();
	parent_child.clear();
	findShortestPath();
}

/**
 * Follows parents back from the target to the start and stores each link forwards, parent to
 * child.
 */
private void getFinalPath() {
	TileActor temp2 = targetTile;
	TileActor temp = null;
	while(temp != startTile){
	 temp = child_parent.get(temp2);
	 parent_child.put(temp, temp2);
	 temp2 = temp;
	}
}

/**
 * Number of steps, not counting the start tile. It is 0 when start equals target or no path was
 * found.
 */
public int getFinalPathLength(){
	return parent_child.size();
}

public TileActor getNextTile(TileActor parentActor){
	return parent_child.get(parentActor);
}


/**
 * If the target can't be reached, opened runs empty and parent_child stays empty.
 */
public void findShortestPath() {
	if(startTile == targetTile) return;
	float beforeX = 0;
	float nextX = 0;
	float beforeY = 0;
	float nextY = 0;
	TileActor tempBankTile;
	
	// The search box is ±10 tiles around the start's isoX and the target's isoY.
	int minX = startTile.isoX - 10;
	int maxX = startTile.isoX + 10;
	int minY = targetTile.isoY - 10;
	int maxY = targetTile.isoY + 10;
	
	if(startTile.isoX - 1 < minX) beforeX = minX; else beforeX = startTile.isoX - 1;
	if(startTile.isoX + 1 > maxX) nextX = maxX; else nextX = startTile.isoX + 1;
	if(startTile.isoY - 1 < minY) beforeY = minY; else beforeY = startTile.isoY - 1;
	if(startTile.isoY + 1 > maxY) nextY = maxY; else nextY = startTile.isoY + 1;
	//add neighbours of start tiles into open list
	for(int i = (int) beforeX; i <= nextX; i++){
		for(int j = (int) beforeY; j <= nextY; j++){
			tempBankTile = TileActor.getTileActorAt( i, j);
			if(tempBankTile != null && tempBankTile.isWalkable() && tempBankTile != startTile){
					child_parent.put(tempBankTile, startTile);
					opened.add(tempBankTile);
					float g_value = distance(tempBankTile, startTile);
					G_map.put(tempBankTile,g_value);
			}
		}
		
	}
	// The start's neighbours are opened first with the start as parent; the start itself is
	// closed.
	closed.add(startTile);
	
	TileActor tempBest;
	
	while(opened.size() > 0)
	{
		tempBest = findBest_F_Value();
		opened.remove(tempBest);
		closed.add(tempBest);

		if(isEqual(tempBest,targetTile))
		{
			getFinalPath();
			return;
		}
		
		if(tempBest.isoX - 1 < minX) beforeX = minX; else beforeX = tempBest.isoX - 1;
		if(tempBest.isoX + 1 > maxX) nextX = maxX; else nextX = tempBest.isoX + 1;
		if(tempBest.isoY - 1 < minY) beforeY = minY; else beforeY = tempBest.isoY - 1;
		if(tempBest.isoY + 1 > maxY) nextY = maxY; else nextY = tempBest.isoY + 1;
		
		//loop all neighbours of current nearest tile and add the unvisited neighbours to open list
			for(int i = (int) beforeX; i <= nextX; i++){
				for(int j = (int) beforeY; j <= nextY; j++){
				tempBankTile = TileActor.getTileActorAt( i, j);
				if (tempBankTile != null && !closed.contains(tempBankTile) && tempBankTile.isWalkable() && tempBankTile != tempBest) {	
					
					// Diagonal steps cost about 1.414 (sqrt 2), straight steps 1.
					float tentative_g_score = G_map.get(tempBest) + distance(tempBankTile, tempBest);
					boolean tentative_is_better = true;

					if (!opened.contains(tempBankTile))
					{
						opened.add(tempBankTile);
						tentative_is_better = true;
					}
					else if(tentative_g_score < G_map.get(tempBankTile))
					{
						tentative_is_better = true;
					}
					else
					{
						tentative_is_better = false;
					}
					
					if(tentative_is_better)
					{
						//update current to parent
						child_parent.remove(tempBankTile);
						// Records the cheaper route: a new parent and a new g score.
						child_parent.put(tempBankTile, tempBest);
						G_map.remove(tempBankTile);
						G_map.put(tempBankTile,tentative_g_score);
					}
					
				}
			}	
		}
	}
	return;
}

/**
 * Linear scan of the open list; on ties, the first tile found wins.
 */
private TileActor findBest_F_Value() {
	TileActor best = null;
	for(TileActor T : opened)
	{
		if(best == null || get_F_Value(T) < get_F_Value(best))
			best = T;
	}
	return best;
}

float distance(TileActor current, TileActor targetTile)
{
	float x_d = targetTile.isoX - current.isoX, y_d = targetTile.isoY - current.isoY;
	return (float) Math.sqrt( x_d * x_d + y_d * y_d );
}

float get_F_Value(TileActor current)
{
	return G_map.get(current) + distance(current, targetTile);
}

/**
 * Matches tiles by their x and y position, not by isoX and isoY.
 */
boolean isEqual(TileActor best, TileActor targetTile)
{
	return (Float.compare(best.x, targetTile.x) == 0) && (Float.compare(best.y, targetTile.y) == 0);
}
}

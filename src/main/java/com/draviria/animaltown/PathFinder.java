/*
 * Finds a walking route between two tiles with A* search over 8-neighbour moves, using the
 * straight-line distance between iso coordinates as both the step cost and the estimate to the
 * goal. setStartAndGoal clears the open and closed lists and both link maps, then searches at
 * once. On success, parent_child maps each tile to the next one, and getNextTile walks it from the
 * start. The search is confined to 10 tiles either side of the start's isoX and of the target's
 * isoY. If start equals target or no route is found, parent_child stays empty and the length is 0.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PathFinder {
private TileActor startTile = null;
private TileActor targetTile = null;
private List<TileActor> opened = new ArrayList<TileActor>();
private List<TileActor> closed = new ArrayList<TileActor>();
/**
 * Best known cost from the start to each reached tile.
 */
private HashMap<TileActor, Float> G_map = new HashMap<TileActor, Float>();
/**
 * Back-link from each reached tile to the tile it was reached from.
 */
private HashMap<TileActor, TileActor> child_parent = new HashMap<TileActor, TileActor>();
public HashMap<TileActor, TileActor> parent_child = new HashMap<TileActor, TileActor>();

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
 * Walks the back-links from the target to the start and stores forward links; start A, then B,
 * then target C gives A to B and B to C, so the length is 2.
 */
private void getFinalPath() {
	TileActor child = targetTile;
	TileActor parent = null;
	while(parent != startTile){
	 parent = child_parent.get(child);
	 parent_child.put(parent, child);
	 child = parent;
	}
}

public int getFinalPathLength(){
	return parent_child.size();
}

public TileActor getNextTile(TileActor parentActor){
	return parent_child.get(parentActor);
}


public void findShortestPath() {
	if(startTile == targetTile) return;
	float beforeX = 0;
	float nextX = 0;
	float beforeY = 0;
	float nextY = 0;
	TileActor neighbour;
	
	// The x window is centred on the start tile and the y window on the target tile.
	int minX = startTile.isoX - 10;
	int maxX = startTile.isoX + 10;
	int minY = targetTile.isoY - 10;
	int maxY = targetTile.isoY + 10;
	
	// Clamps the one-tile neighbour range to the window.
	if(startTile.isoX - 1 < minX) beforeX = minX; else beforeX = startTile.isoX - 1;
	if(startTile.isoX + 1 > maxX) nextX = maxX; else nextX = startTile.isoX + 1;
	if(startTile.isoY - 1 < minY) beforeY = minY; else beforeY = startTile.isoY - 1;
	if(startTile.isoY + 1 > maxY) nextY = maxY; else nextY = startTile.isoY + 1;
	//add neighbours of start tiles into open list
	for(int i = (int) beforeX; i <= nextX; i++){
		for(int j = (int) beforeY; j <= nextY; j++){
			neighbour = TileActor.getTileActorAt( i, j);
			// Seeds the open list with the start's walkable neighbours, at cost 1 straight or
			// about 1.414 diagonal.
			if(neighbour != null && neighbour.isWalkable() && neighbour != startTile){
					child_parent.put(neighbour, startTile);
					opened.add(neighbour);
					float g_value = distance(neighbour, startTile);
					G_map.put(neighbour,g_value);
			}
		}
		
	}
	closed.add(startTile);
	
	TileActor current;
	
	while(opened.size() > 0)
	{
		current = findBest_F_Value();
		opened.remove(current);
		closed.add(current);

		// The goal test compares positions x and y, not iso coordinates.
		if(isEqual(current,targetTile))
		{
			getFinalPath();
			return;
		}
		
		if(current.isoX - 1 < minX) beforeX = minX; else beforeX = current.isoX - 1;
		if(current.isoX + 1 > maxX) nextX = maxX; else nextX = current.isoX + 1;
		if(current.isoY - 1 < minY) beforeY = minY; else beforeY = current.isoY - 1;
		if(current.isoY + 1 > maxY) nextY = maxY; else nextY = current.isoY + 1;
		
		//loop all neighbours of current nearest tile and add the unvisited neighbours to open list
			for(int i = (int) beforeX; i <= nextX; i++){
				for(int j = (int) beforeY; j <= nextY; j++){
				neighbour = TileActor.getTileActorAt( i, j);
				if (neighbour != null && !closed.contains(neighbour) && neighbour.isWalkable() && neighbour != current) {	
					
					// Cost of reaching the neighbour through current: current's cost plus one
					// step.
					float tentative_g_score = G_map.get(current) + distance(neighbour, current);
					boolean tentative_is_better = true;

					if (!opened.contains(neighbour))
					{
						opened.add(neighbour);
						tentative_is_better = true;
					}
					else if(tentative_g_score < G_map.get(neighbour))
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
						child_parent.remove(neighbour);
						child_parent.put(neighbour, current);
						G_map.remove(neighbour);
						G_map.put(neighbour,tentative_g_score);
					}
					
				}
			}	
		}
	}
	return;
}

/**
 * Linear scan for the lowest f; on ties the earliest entry in the open list wins.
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
	// f is the cost so far plus the straight-line distance to the target.
	return G_map.get(current) + distance(current, targetTile);
}

boolean isEqual(TileActor best, TileActor targetTile)
{
	return (Float.compare(best.x, targetTile.x) == 0) && (Float.compare(best.y, targetTile.y) == 0);
}
}

package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which of several images a tile position shows, so that neighbours vary while one
 * position always shows the same image. Images are chosen evenly, or by given percentages.
 */
public class PositionModel {

	private final List<Integer> indices = new ArrayList<Integer>();
	private final List<Integer> percentages = new ArrayList<Integer>();

	public PositionModel(int imageCount) {
		for (int i = 0; i < imageCount; i++) {
			indices.add(i);
			percentages.add(1);
		}
	}

	public PositionModel(List<Integer> indices, List<Integer> percentages) {
		this.indices.addAll(indices);
		this.percentages.addAll(percentages);
	}

	/**
	 * The image index for the iso position.
	 */
	public int getIndex(int isoX, int isoY) {
		int total = 0;
		for (Integer percentage : percentages) {
			total += percentage;
		}
		if (total <= 0) {
			return indices.isEmpty() ? 0 : indices.get(0);
		}
		int hash = (isoX * 73856093) ^ (isoY * 19349663);
		int draw = Math.abs(hash % total);
		int sum = 0;
		for (int i = 0; i < indices.size(); i++) {
			sum += percentages.get(i);
			if (draw < sum) {
				return indices.get(i);
			}
		}
		return indices.get(indices.size() - 1);
	}
}

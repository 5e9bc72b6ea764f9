package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws an index from a list of probabilities. A normalized model draws relative to the total,
 * so it always gives an index; otherwise each value is the chance itself (0 to 1) and the draw
 * gives -1 when it falls past them all.
 */
public class DistributedProbabilityModel {

	protected final List<Float> probabilities;
	protected final boolean normalized;
	protected final Random random = new Random();

	public DistributedProbabilityModel(List<Float> probabilities, boolean normalized) {
		this.probabilities = new ArrayList<Float>(probabilities);
		this.normalized = normalized;
	}

	public int getNextIndex() {
		float total = 0;
		for (Float probability : probabilities) {
			total += probability;
		}
		if (probabilities.isEmpty() || (normalized && total <= 0)) {
			return -1;
		}
		float draw = random.nextFloat() * (normalized ? total : 1f);
		float sum = 0;
		for (int i = 0; i < probabilities.size(); i++) {
			sum += probabilities.get(i);
			if (draw < sum) {
				return i;
			}
		}
		return normalized ? probabilities.size() - 1 : -1;
	}
}

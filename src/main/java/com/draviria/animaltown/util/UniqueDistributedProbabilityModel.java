package com.draviria.animaltown.util;

import java.util.List;

/**
 * A model that draws without repeating: a drawn index leaves the list, so the indices of later
 * draws count among the remaining entries, as the caller's list does once it removes the drawn
 * entry.
 */
public class UniqueDistributedProbabilityModel extends DistributedProbabilityModel {

	public UniqueDistributedProbabilityModel(List<Float> probabilities, boolean normalized) {
		super(probabilities, normalized);
	}

	@Override
	public int getNextIndex() {
		int index = super.getNextIndex();
		if (index >= 0) {
			probabilities.remove(index);
		}
		return index;
	}

	/**
	 * Puts entries back at the end, in the order the caller adds them back to its list.
	 */
	public void addProbabilitiesBackToDpmUsingFloatList(List<Float> values) {
		probabilities.addAll(values);
	}
}

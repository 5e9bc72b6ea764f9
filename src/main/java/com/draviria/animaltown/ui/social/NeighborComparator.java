package com.draviria.animaltown.ui.social;

import com.draviria.social.data.SocialNeighbor;

import java.util.Comparator;

/**
 * Default neighbors first, then the others by network user name, ignoring case.
 */
public class NeighborComparator implements Comparator<SocialNeighbor> {

	@Override
	public int compare(SocialNeighbor n1, SocialNeighbor n2) {
		if (n1.isDefaultNeighbor != n2.isDefaultNeighbor)
			return n1.isDefaultNeighbor ? -1 : 1;
		String name1 = n1.getNetworkUserName() == null ? "" : n1.getNetworkUserName();
		String name2 = n2.getNetworkUserName() == null ? "" : n2.getNetworkUserName();
		return name1.compareToIgnoreCase(name2);
	}
}

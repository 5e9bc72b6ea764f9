package com.draviria.animaltown.ui.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A set of tabs of which one is chosen at a time. With a listener, a click on a tab also reaches
 * that listener under the tab's widget id.
 */
public class ContainerGroup {
	public List<FriendContainer> containerList = new ArrayList<FriendContainer>();

	public ContainerGroup(FriendContainer... containers) {
		containerList.addAll(Arrays.asList(containers));
		for (FriendContainer container : containerList)
			container.setGroup(this);
	}

	public ContainerGroup(IClickListener listener, FriendContainer... containers) {
		this(containers);
		for (FriendContainer container : containerList)
			container.setListener(listener);
	}

	/**
	 * Puts every tab back in its resting look.
	 */
	public void initializeAllContainers() {
		for (FriendContainer container : containerList)
			container.activateContainer();
	}

	public void choose(FriendContainer chosen) {
		initializeAllContainers();
		chosen.deactivateContainer();
	}
}

package com.draviria.animaltown.user;

/**
 * Progress of one quest task, as the diff sends it.
 */
public class UserQuestTask {
	private int questTaskId;
	private int currentCount;

	public UserQuestTask() {
	}

	public int getQuestTaskId() {
		return questTaskId;
	}

	public int getCurrentCount() {
		return currentCount;
	}
}

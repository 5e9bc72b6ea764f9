package com.draviria.animaltown.user;

/**
 * Progress of one quest task, as the diff sends it.
 */
public class UserQuestTask {
	private String questTaskId;
	private int currentCount;

	public UserQuestTask() {
	}

	public String getQuestTaskId() {
		return questTaskId;
	}

	public int getCurrentCount() {
		return currentCount;
	}
}

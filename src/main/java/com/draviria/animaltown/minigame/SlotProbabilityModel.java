package com.draviria.animaltown.minigame;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.SlotMachine;

import java.util.Random;

/**
 * Decides what a spin of a slot machine pays: a multiple of the wager in the machine's resource,
 * drawn by fixed odds, never above the machine's top prize; the rarest outcome is the top prize
 * itself.
 */
public class SlotProbabilityModel {

	/**
	 * Payout as a multiple of the wager, and its chance. A multiplier of 0 stands for the top
	 * prize.
	 */
	private static final float[] MULTIPLIERS = { 0.5f, 1f, 2f, 5f, 0f };
	private static final float[] PROBABILITIES = { 0.45f, 0.30f, 0.15f, 0.07f, 0.03f };

	private static Random random = new Random();

	public static class SlotReward {
		public DbResource.Resource resource;
		public int quantity;

		public SlotReward(DbResource.Resource resource, int quantity) {
			this.resource = resource;
			this.quantity = quantity;
		}
	}

	public static int getWagerAmount(SlotMachine slotMachine) {
		return slotMachine.wager;
	}

	/**
	 * E.g. a wager of 10 on a machine with top prize 100 pays 5, 10, 20, 50 or 100, at least 1.
	 */
	public static SlotReward getReward(SlotMachine slotMachine, int wager) {
		float draw = random.nextFloat();
		int outcome = 0;
		float cumulative = PROBABILITIES[0];
		while (outcome < PROBABILITIES.length - 1 && draw >= cumulative) {
			outcome++;
			cumulative += PROBABILITIES[outcome];
		}
		int maximum = slotMachine.getMaximumReward();
		int quantity = MULTIPLIERS[outcome] == 0 ? maximum : Math.round(wager * MULTIPLIERS[outcome]);
		if (maximum > 0) {
			quantity = Math.min(quantity, maximum);
		}
		return new SlotReward(slotMachine.getResource(), Math.max(quantity, 1));
	}
}

package com.draviria.monsterplanet;

import static com.draviria.monsterplanet.Town1JobsTest.*;
import static com.draviria.monsterplanet.TownCJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

import java.util.Arrays;

import org.junit.Test;

/** J20 explore sinks. */
public class TownCExploreTest extends GameTestCase {

	/**
	 * J20: the cave of the quest "Explore the cave" shows its cost; with too little silver its YES opens the "not
	 * enough" popup and nothing starts; with enough, the silver is paid and the helper sets out to explore;
	 * its end pays the quest task's rewards.
	 */
	@Test
	public void exploreCaveRefusedWithoutSilverThenStarted() throws Exception {
		freeTheTown();
		finishTheFirstQuest();
		PlaceableActor cave = (PlaceableActor) townActor("explore_cave");
		// the cave lies under the quest column at the screen's left: the town is panned right first
		drag(400, 300, 700, 300);
		GameConsole.frames(30);
		int silver = User.getResourceCount(Resource.SILVER), xp = User.getResourceCount(Resource.XP), binoculars = User.getResourceCount(Resource.BINOCULARS);
		User.updateResourceCount(Resource.SILVER, 50 - silver);
		tapActor(cave);
		waitFor("the explore popup", () -> visible("explore_sinker_popup") != null, 60);
		assertEquals("Cost: 100 Silver", ((Label) find(visible("explore_sinker_popup"), a -> a instanceof Label && ((Label) a).getText().toString().startsWith("Cost"))).getText().toString());
		tapActor(find(visible("explore_sinker_popup"), a -> "yes_button".equals(a.name)));
		waitFor("the jam popup", () -> visible("jam_popup") != null, 60);
		assertFalse(cave.isTransitioning);
		assertEquals(50, User.getResourceCount(Resource.SILVER));
		tapActor(find(visible("jam_popup"), a -> "close_button".equals(a.name)));
		GameConsole.frames(20);

		User.updateResourceCount(Resource.SILVER, silver - 50);
		tapActor(find(visible("explore_sinker_popup"), a -> "yes_button".equals(a.name)));
		waitFor("the exploration", () -> cave.isTransitioning, 600);
		assertEquals(silver - 100, User.getResourceCount(Resource.SILVER));
		waitFor("the server's silver", () -> serverRow("userResources", "id", "silver").get("quantity").getAsInt() == silver - 100, 300);
		// the cost and the rewards come once, as the popup says: 100 silver paid, 50 silver and 15 XP back, no binoculars
		waitFor("the exploration's end", () -> !cave.isTransitioning, 1500);
		collectDoobers();
		assertEquals(Arrays.asList(silver - 50, xp + 15, binoculars), Arrays.asList(User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.XP), User.getResourceCount(Resource.BINOCULARS)));
		waitFor("the server's rewards", () -> serverRow("userResources", "id", "silver").get("quantity").getAsInt() == silver - 50, 300);
	}
}

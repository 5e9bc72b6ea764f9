package com.draviria.monsterplanet;

import static com.draviria.monsterplanet.TownCJobsTest.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.CitizenProducerActor;
import com.draviria.animaltown.user.User;

import gameserver.GameServerMain;

import org.junit.Test;

/** J19 citizens and houses. */
public class TownCCitizenTest extends GameTestCase {

	/**
	 * J19: the cottage is a citizen producer: when its harvest is done its citizen, the Bunny, moves in (server
	 * "userAnimalCitizens") and the new-citizen popup tells it; OKAY closes it. She moves in once: the next harvest,
	 * also after a new start, brings no one. The "not enough coolness" check has no reachable caller (only SaleItem,
	 * which nothing builds).
	 */
	@Test
	public void aHarvestedCottageBringsItsCitizen() throws Exception {
		TownPlayTest.passTheFirstQuest();
		TownActivityTest.tapTheCottage();
		CitizenProducerActor cottage = (CitizenProducerActor) Town1JobsTest.townActor("house_cottage");
		waitFor("the harvest under way", () -> cottage.isTransitioning, 300);
		waitFor("the new citizen's popup", () -> visible("new_animal_citizen_popup") != null, 2500);
		assertNotNull(find(visible("new_animal_citizen_popup"), a -> a instanceof Label && ((Label) a).getText().toString().startsWith("Bunny has moved")));
		waitFor("the server's citizen", () -> GameServerMain.playerRows(User.getUserId()).get("userAnimalCitizens").getAsString().contains("bunny"), 300);
		Town1JobsTest.tapStill("new_animal_helper_popup_main_button");
		waitFor("the popup closed", () -> visible("new_animal_citizen_popup") == null, 100);
		harvestNowBringsNoOne();
		// the next start in a new process: what the last one kept in memory is gone
		CitizenProducerActor.setCitizensInTown(null);
		comeBack(2, 24, -1, -1, true);
		harvestNowBringsNoOne();
	}

	/** The cottage's harvest finished at once for a gold: no new citizen. */
	private static void harvestNowBringsNoOne() throws Exception {
		CitizenProducerActor cottage = (CitizenProducerActor) Town1JobsTest.townActor("house_cottage");
		TownContractTest.tapUntil(cottage, () -> cottage.isTransitioning);
		TownContractTest.tapUntil(cottage, () -> visible("speed_popup_finish_button") != null);
		Town1JobsTest.tapStill("speed_popup_finish_button");
		waitFor("the harvest finished", () -> !cottage.isTransitioning, 100);
		// a new citizen's popup waits for the helpers' 2 s cheer
		GameConsole.frames(30);
		waitFor("the cheer over", () -> !KiwiGame.gameStage.helperInCelebrationAnimation, 600);
		GameConsole.frames(30);
		assertNull(visible("new_animal_citizen_popup"));
	}
}

/*
 * Drives the settings screen to switch the game from English to Spanish. Picking the language
 * already in use asks nothing, while picking another brings up a restart question. Confirming it
 * finishes the activity. A freshly built activity then stands in for the player's next start,
 * which must load in Spanish.
 */
package com.draviria.monsterplanet;

import static com.draviria.monsterplanet.MiscJobsTest.closeWelcome;
import static com.draviria.monsterplanet.MiscJobsTest.in;
import static com.draviria.monsterplanet.MiscJobsTest.label;
import static com.draviria.monsterplanet.MiscJobsTest.openSettings;
import static com.draviria.monsterplanet.MiscJobsTest.tapInList;
import static com.draviria.monsterplanet.MiscJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.intl.IntlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J56: the language switch, alone in its class (its process keeps the new language's state for the rest). */
public class MiscLanguageTest extends GameTestCase {

	@Test
	public void languagePickedRestartsTheGameAndTheNextStartSpeaksIt() throws Exception {
		closeWelcome();
		openSettings();
		tapInList(in("settings_language_button", "settings_text_button"));
		waitFor("the languages", () -> visible("language_settings_popup") != null, 100);
		GameConsole.frames(30);
		// the language in use: no question
		tapInList(label((Group) visible("language_settings_popup"), "English").parent);
		assertNull(visible("language_confirmation_popup"));
		// The tap goes to the label's parent, the list row that holds it.
		tapInList(label((Group) visible("language_settings_popup"), "Spanish").parent);
		waitFor("the restart question", () -> visible("language_confirmation_popup") != null, 100);
		GameConsole.frames(30);
		tap("restart_button");
		waitFor("the game ended", () -> controller.get().isFinishing(), 100);
		// The finished game still reports English: the new language takes effect only at the next
		// start.
		assertEquals("en", IntlUtils.LOCALE);
		// the player starts the game again
		controller.pause().stop().destroy();
		// The old activity runs its full pause, stop, destroy sequence before the replacement is
		// built.
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		GameConsole.frames(1);
		waitFor("the town", () -> KiwiGame.gState == KiwiGame.GState.ALL_LOADED && KiwiGame.gameStage != null, 3000);
		// The locale changes only after the rebuilt game has fully loaded.
		assertEquals("es", IntlUtils.LOCALE);
		openSettings();
		assertNotNull(label((Group) visible("settings_popup"), "AJUSTES"));
		// The language button still reads "Spanish" as its label.
		assertEquals("Spanish", text(in("settings_language_button", "settings_text_button")));
	}
}

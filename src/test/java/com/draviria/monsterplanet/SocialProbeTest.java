package com.draviria.monsterplanet;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;

import org.junit.Test;

public class SocialProbeTest extends GameTestCase {
	@Test
	public void probe() throws Exception {
		waitFor("the welcome", () -> visible("fue_okay_button") != null, 600);
		tap("fue_okay_button");
		GameConsole.frames(30);
		User.updateResourceCount(DbResource.Resource.XP, 60);
		GameConsole.frames(100);
		System.out.println("LEVEL " + User.getLevel(DbResource.Resource.XP));
		GameConsole.show();
		for (String c : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/social/cmds"))).split(";")) {
			String[] w = c.trim().split("\\s+");
			if (w[0].equals("tap")) GameConsole.tapNamed(w[1]);
			else if (w[0].equals("frames")) GameConsole.frames(Integer.parseInt(w[1]));
			else if (w[0].equals("show")) { System.out.println("=== SHOW"); GameConsole.show(); }
			else if (w[0].equals("type")) GameConsole.type(w[1]);
			else if (w[0].equals("back")) GameConsole.key(android.view.KeyEvent.KEYCODE_BACK);
		}
	}
}

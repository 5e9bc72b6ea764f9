package com.draviria.monsterplanet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric runs on the project's own manifest and resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void appNameComesFromTheStringsFile() {
		assertEquals("Town Game", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}

/*
 * Checks UpdateManager's version rules against fixed strings: isUpdateNotRequired holds when the
 * first version is at least the second, and isMandatoryUpdateRequiredForCurrentVersion holds when
 * the version appears in the list.
 */
package com.draviria.animaltown.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** J3's rules: which app versions the update prompt asks to update. */
public class UpdateManagerTest {
	private final UpdateManager updates = new UpdateManager();

	@Test
	public void versionsCompareNumberByNumberFromTheLeft() {
		assertTrue("the minimum itself needs no update", updates.isUpdateNotRequired("1.0", "1.0"));
		// 1.2 is below 1.10 because 2 < 10 when compared as numbers, not as text.
		assertFalse(updates.isUpdateNotRequired("1.2", "1.10"));
		assertTrue(updates.isUpdateNotRequired("2.0", "1.9"));
		assertFalse(updates.isUpdateNotRequired("1.0", "9.0"));
		assertFalse("a missing number counts as 0", updates.isUpdateNotRequired("1.0", "1.0.1"));
		assertTrue(updates.isUpdateNotRequired("1.0.1", "1.0"));
	}

	@Test
	public void mandatoryListMatchesWholeTrimmedVersionsOnly() {
		assertTrue(updates.isMandatoryUpdateRequiredForCurrentVersion("1.0", Arrays.asList("0.9", " 1.0 ")));
		assertFalse(updates.isMandatoryUpdateRequiredForCurrentVersion("1.0.1", Arrays.asList("1.0")));
		assertFalse(updates.isMandatoryUpdateRequiredForCurrentVersion("1.0", Arrays.asList("0.0.0")));
	}
}

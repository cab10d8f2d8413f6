/*
 * Checks two utilities under Robolectric: the random index picker must skip indexes already
 * played, and reading the saved selection with nothing saved must give an empty list.
 */
package com.selverix.youtube.videodownloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
	@Test
	public void randomNumberIsNeverAnIndexAlreadyPlayed()
	{
		ArrayList<Integer> done = new ArrayList<Integer>(Arrays.asList(0, 1, 3));
		// With 0, 1 and 3 taken from 0..3, only 2 is left, so all 50 tries must give 2; the
		// repetition catches a picker that skips only sometimes.
		for (int i = 0; i < 50; i++)
		{
			assertEquals(2, Util.getRandomNumber(done, 4));
		}
		assertEquals(0, Util.getRandomNumber(new ArrayList<Integer>(), 0));
	}

	@Test
	public void missingSavedListGivesAnEmptyList()
	{
		assertTrue(Util.readSelectedVideoList(RuntimeEnvironment.getApplication()).isEmpty());
	}
}

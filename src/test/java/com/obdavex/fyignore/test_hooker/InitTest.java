/*
 * Starting the demo must give exactly one report, a successful init callback with empty data,
 * which other tests see first unless they drain it.
 */
package com.obdavex.fyignore.test_hooker;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Test
	public void startingTheDemoInitsTheSdk() {
		AppDriver app = new AppDriver().start();
		assertEquals(Arrays.asList("initCallback code=0 data={}"), app.callbacks());
	}
}

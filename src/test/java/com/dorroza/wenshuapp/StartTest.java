/*
 * Checks that the splash screen shows the version and that it starts MainActivity and finishes
 * only once its delay has run out. It also checks that the case reasons end up in ApplicationSet.
 */
package com.dorroza.wenshuapp;

import static com.dorroza.wenshuapp.StubServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorroza.wenshuapp.config.ApplicationSet;
import com.dorroza.wenshuapp.ui.MainActivity;
import com.dorroza.wenshuapp.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsVersionLoadsCaseReasonsThenOpensMain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("1.0.0", ((TextView) splash.findViewById(R.id.versioninfo)).getText().toString());

		// Idling 2100 ms and then 200 more brackets the splash delay: nothing is started at 2100
		// ms, and the intent is there by 2300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The case reasons load asynchronously, so the count of 12 is polled rather than read at
		// once.
		waitFor(() -> ApplicationSet.getInstance().getAllCaseReason().size() == 12);
	}
}

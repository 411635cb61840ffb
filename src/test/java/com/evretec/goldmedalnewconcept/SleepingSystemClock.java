package com.evretec.goldmedalnewconcept;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock.sleep only moves its fake clock on and returns at once. A worker
 * thread that sleeps between posts to the main thread (FriendsFragment's banner auto-play) then
 * runs as a tight loop and floods the main looper until the JVM runs out of memory. Off the main
 * thread this clock sleeps for real, as on a device; on the main thread it keeps Robolectric's.
 */
@Implements(SystemClock.class)
public class SleepingSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		// On the main thread a real sleep would stall the test without moving the clock that the
		// looper runs by.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again, so the sleeping thread's caller can still see the
			// interrupt and stop.
			Thread.currentThread().interrupt();
		}
	}
}

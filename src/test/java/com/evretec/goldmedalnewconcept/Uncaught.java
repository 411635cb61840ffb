package com.evretec.goldmedalnewconcept;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What other threads throw uncaught while a step runs: on a device such a throw ends the app. */
public final class Uncaught {

	private Uncaught() {
	}

	public static List<Throwable> during(Runnable step) {
		// Copy-on-write, because the handler adds to it from whichever thread threw.
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			step.run();
		} finally {
			// Put back even when the step throws, since the default handler is shared by every
			// thread of the process.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		return thrown;
	}
}

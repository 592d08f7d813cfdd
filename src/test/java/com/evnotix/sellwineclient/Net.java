package com.evnotix.sellwineclient;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Test helpers: the paused main looper run until a condition holds; a scheme cut off. */
public final class Net {

	public interface Step {
		void run() throws Exception;
	}

	/** Runs r while requests of that scheme ("http" or "https") go to a proxy that is not there. */
	public static void unreachable(String scheme, Step r) throws Exception {
		System.setProperty(scheme + ".proxyHost", "127.0.0.7");
		System.setProperty(scheme + ".proxyPort", "9");
		try {
			r.run();
		} finally {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}

	public static boolean until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}

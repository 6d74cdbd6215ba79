package com.brameLia.Coeur;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits for the app's background work under Robolectric's paused main looper. */
final class Attente {

    /** Until every task started with AsyncTask.execute() so far has ended. */
    static void taches() throws InterruptedException {
        CountDownLatch fin = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fin::countDown);
        assertTrue(fin.await(20, TimeUnit.SECONDS));
    }

    /** Runs the main looper until the condition holds. */
    static void jusqua(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}

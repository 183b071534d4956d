package com.priteren.smart.freezer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

/**
 * Base of the tests that run the app against the cloud stand-in on this machine.
 */
public abstract class CloudTest {

    public CloudServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new CloudServer(new File(CloudServer.DATA_FILE));
        System.setProperty("freezer.server", mServer.start(0));
    }

    @After
    public void stopServer() {
        mServer.stop();
        System.clearProperty("freezer.server");
    }

    /** Runs the main looper while the network threads answer, until an activity is started or the time is up. */
    public Intent waitForStart(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    /** Runs the main looper for ms while the network threads answer. */
    public void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}

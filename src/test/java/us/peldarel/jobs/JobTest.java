/*
 * A base class that fixes the Robolectric runner, SDK level, screen qualifiers and native graphics
 * for every subclass, and owns the teardown order.
 */
package us.peldarel.jobs;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import us.peldarel.launcher.Phone;
import us.peldarel.standin.StandIns;

/**
 * A job test: the app on a phone-sized screen under Robolectric, against the stand-ins the test
 * starts; after each test the app's process ends, then the stand-ins stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTest {
    StandIns world;

    @After
    public void endProcess() throws Exception {
        Phone.newProcess();
        // A test whose setup failed before assigning world has nothing to stop.
        if (world != null) world.stop();
    }
}

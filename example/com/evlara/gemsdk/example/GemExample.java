package com.evlara.gemsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evlara.gemsdk.GemService;
import com.evlara.gemsdk.unity.GemWrapper;
import com.evlara.gemsdk.unity.UnityCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * What a Unity app does with the SDK, against the companion-app stand-in in stubs/, run by
 * {@code mvn -B test -Dtest=GemExample}. It prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class GemExample {

    /** The host's message loop, run after each step. */
    private static void idle() {
        // Runs every message queued on the main looper, where the companion's handler and the
        // SDK's replies are posted; without it no state, error or reading ever arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UnityCallback callback(final String name) {
        return new UnityCallback() {
            @Override
            public void onStateChanged(int state) {
                System.out.println(name + ": state " + state);
            }

            @Override
            public void onErrorOccurred(int error) {
                System.out.println(name + ": error " + error);
            }
        };
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Fully qualified because the companion's service has the same simple name as the SDK's
        // GemService imported above.
        com.evlara.standalone.service.GemService companion = com.evlara.standalone.service.GemService.install(app);
        companion.pair(0, 76);
        GemService.getDefault().bindService(app);
        idle();

        GemWrapper gem = new GemWrapper(callback("gem 0"));
        GemWrapper missing = new GemWrapper(1, callback("gem 1"));
        idle();

        for (int i = 1; i <= 3; i++) {
            // half is half the turn angle, so (cos half, 0, sin half, 0) turns 0.2, 0.4 and 0.6
            // rad about the axis at index 2. Meanwhile the acceleration's middle value grows by
            // 0.1 each step.
            double half = 0.1 * i;
            companion.send(0, new float[]{(float) Math.cos(half), 0, (float) Math.sin(half), 0},
                    new float[]{0, 0.1f * i, 1});
            idle();
        }
        System.out.println("quaternion " + Arrays.toString(gem.getLastQuaternion()));
        System.out.println("acceleration " + Arrays.toString(gem.getLastAcceleration()));
        System.out.println("battery " + gem.getBatteryLevel());

        gem.calibrate();
        // GemServiceTest.calibrate shows that Gem takes the last reading as reference, here the
        // 0.6 rad one. This 0.8 rad reading should then print as the 0.2 rad difference, about
        // (0.995, 0, 0.0998, 0).
        companion.send(0, new float[]{(float) Math.cos(0.4), 0, (float) Math.sin(0.4), 0}, new float[]{0, 0, 1});
        idle();
        System.out.println("calibrated quaternion " + Arrays.toString(gem.getLastQuaternion()));

        gem.release();
        missing.release();
        idle();
        GemService.getDefault().unbindService(app);
        idle();
    }
}

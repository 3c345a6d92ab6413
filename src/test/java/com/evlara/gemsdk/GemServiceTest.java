package com.evlara.gemsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evlara.common.GemException;
import com.evlara.common.GemSensorsData;
import com.evlara.gemsdk.unity.GemWrapper;
import com.evlara.gemsdk.unity.UnityCallback;
import com.evlara.gemsdk.utils.QuatUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The service jobs as an app runs them, against the companion-app stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class GemServiceTest {

    /**
     * Both quaternions are unit length (0.64 + 0.36 = 1), so their inverse equals their conjugate.
     * TURNED turns about the axis at index 1 and TILTED about the one at index 3.
     */
    private static final float[] ACCELERATION = {0.1f, -0.2f, 1};
    private static final float[] TURNED = {0.8f, 0.6f, 0, 0};
    private static final float[] TILTED = {0.6f, 0, 0, 0.8f};

    private final Application app = RuntimeEnvironment.getApplication();
    private final GemService service = GemService.getDefault();

    /** Records what reaches a Gem's listener, or a GemWrapper's callback. */
    static class Recorder extends GemListener implements UnityCallback {
        /**
         * One class serves both as a Gem's GemListener and as a GemWrapper's UnityCallback.
         * readings only fills through the GemListener path.
         */
        final List<Integer> states = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        final List<GemSensorsData> readings = new ArrayList<>();

        @Override
        public void onStateChanged(int state) {
            states.add(state);
        }

        @Override
        public void onErrorOccurred(int error) {
            errors.add(error);
        }

        @Override
        public void onSensorsChanged(GemSensorsData data) {
            readings.add(data);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The companion app installed with gem 0 paired, and the service bound. */
    private com.evlara.standalone.service.GemService bind() {
        // Pairs gem 0 at battery 57, the level the tests expect. There is no idle() here, so the
        // connection is still pending and gems asked for afterwards get registered in
        // onServiceConnected.
        com.evlara.standalone.service.GemService companion = com.evlara.standalone.service.GemService.install(app);
        companion.pair(0, 57);
        service.bindService(app);
        return companion;
    }

    /** As bind(), and connected. */
    private com.evlara.standalone.service.GemService connect() {
        com.evlara.standalone.service.GemService companion = bind();
        idle();
        return companion;
    }

    @After
    public void unbind() {
        service.unbindService(app);
        idle();
    }

    @Test
    public void bindService() {
        // Nothing is installed yet, so there is no service to resolve and binding throws.
        assertThrows(GemException.class, () -> service.bindService(app));

        com.evlara.standalone.service.GemService.install(app);
        assertTrue(service.bindService(app));
        // A second bind while already bound still returns true, but the next lines show it starts
        // the companion's package and keeps a single connection.
        assertTrue(service.bindService(app));
        assertEquals("com.evlara.standalone", shadowOf(app).getNextStartedService().getComponent().getPackageName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        idle();
    }

    @Test
    public void gemStateBatteryAndReadings() {
        com.evlara.standalone.service.GemService companion = bind();
        Recorder listener = new Recorder();
        // asked for before the service connects: registered once it does
        Gem gem = service.getGem(listener);
        // Before the connection the battery reads 100. After it, the stub's battery message sets
        // it to 57.
        assertEquals(100, gem.getBatteryLevel());
        idle();
        assertEquals(Arrays.asList(Gem.STATE_CONNECTING, Gem.STATE_CONNECTED), listener.states);
        assertEquals(57, gem.getBatteryLevel());

        companion.send(0, TURNED, ACCELERATION);
        idle();
        assertEquals(1, listener.readings.size());
        // The quaternion gets a tolerance and the acceleration none. The acceleration must pass
        // through unchanged.
        assertArrayEquals(TURNED, listener.readings.get(0).quaternion, 1e-6f);
        assertArrayEquals(ACCELERATION, listener.readings.get(0).acceleration, 0);

        Recorder unpaired = new Recorder();
        service.getGem(1, unpaired);
        idle();
        assertEquals(Arrays.asList(Gem.STATE_CONNECTING), unpaired.states);
        // The stub has no battery level for gem 1. So the listener sees CONNECTING and then the
        // timeout error, never CONNECTED.
        assertEquals(Arrays.asList(Gem.ERR_CONNECTING_TIMEOUT), unpaired.errors);
    }

    @Test
    public void calibrate() {
        com.evlara.standalone.service.GemService companion = connect();
        Recorder listener = new Recorder();
        Gem gem = service.getGem(listener);
        // asked before any reading: the first one is the reference
        gem.calibrate();
        idle();
        companion.send(0, TURNED, ACCELERATION);
        companion.send(0, TILTED, ACCELERATION);
        idle();
        // With no reading at calibrate time, the next one (TURNED) becomes the reference and reads
        // as identity. Later readings are left-multiplied by the reference's inverse, giving
        // inverse(TURNED)·TILTED.
        assertArrayEquals(QuatUtils.createIdentity(), listener.readings.get(0).quaternion, 1e-6f);
        assertArrayEquals(QuatUtils.mult(QuatUtils.inverse(TURNED), TILTED), listener.readings.get(1).quaternion, 1e-6f);

        // Readings now exist, so this time the reference is the last one received, TILTED, and not
        // the next one.
        gem.calibrate();
        companion.send(0, TURNED, ACCELERATION);
        idle();
        assertArrayEquals(QuatUtils.mult(QuatUtils.inverse(TILTED), TURNED), listener.readings.get(2).quaternion, 1e-6f);
    }

    @Test
    public void reconnectReleaseAndUnbind() {
        com.evlara.standalone.service.GemService companion = connect();
        companion.pair(1, 80);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Gem gem = service.getGem(0, first);
        service.getGem(1, second);
        idle();

        // Reconnect repeats the pair CONNECTING, CONNECTED, making four states in all.
        gem.reconnect();
        idle();
        assertEquals(Arrays.asList(Gem.STATE_CONNECTING, Gem.STATE_CONNECTED, Gem.STATE_CONNECTING, Gem.STATE_CONNECTED),
                first.states);

        // Release unregisters gem 0: its fifth state is DISCONNECTED, and the stub drops its
        // client. Later readings for gem 0 then reach no one, while gem 1 still gets its own.
        service.releaseGem(gem);
        idle();
        assertEquals(Gem.STATE_DISCONNECTED, (int) first.states.get(4));
        companion.send(0, TURNED, ACCELERATION);
        companion.send(1, TURNED, ACCELERATION);
        idle();
        assertEquals(0, first.readings.size());
        assertEquals(1, second.readings.size());

        service.unbindService(app);
        idle();
        // A second unbind while unbound does nothing. Gem 1 got DISCONNECTED from the first, and
        // afterwards its readings stop arriving.
        service.unbindService(app);
        assertEquals(Gem.STATE_DISCONNECTED, (int) second.states.get(2));
        companion.send(1, TURNED, ACCELERATION);
        idle();
        assertEquals(1, second.readings.size());
        // the released gem is forgotten: binding again registers only the other one
        service.bindService(app);
        idle();
        assertEquals(5, first.states.size());
        assertEquals(Gem.STATE_CONNECTING, (int) second.states.get(3));
    }

    @Test
    public void unbindBeforeConnection() {
        bind();
        service.getGem(new Recorder());
        // Unbinding before the connection completes still removes the pending connection. A new
        // bind then makes exactly one.
        service.unbindService(app);
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(service.bindService(app));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        idle();
    }

    @Test
    public void sendBeforeConnection() {
        // The service was never bound. getGem still hands out a Gem, but any command to the
        // service throws GemException with this message.
        Gem gem = service.getGem(new Recorder());
        GemException error = assertThrows(GemException.class, gem::reconnect);
        assertEquals("GemService is not bound", error.getMessage());
    }

    @Test
    public void unityWrapper() {
        com.evlara.standalone.service.GemService companion = connect();
        Recorder callback = new Recorder();
        Recorder unpairedCallback = new Recorder();
        GemWrapper wrapper = new GemWrapper(callback);
        GemWrapper unpaired = new GemWrapper(1, unpairedCallback);
        // Before any reading, the last quaternion is the identity.
        assertArrayEquals(QuatUtils.createIdentity(), wrapper.getLastQuaternion(), 0);
        idle();
        assertEquals(Arrays.asList(Gem.STATE_CONNECTING, Gem.STATE_CONNECTED), callback.states);
        assertEquals(Arrays.asList(Gem.ERR_CONNECTING_TIMEOUT), unpairedCallback.errors);
        assertEquals(57, wrapper.getBatteryLevel());

        // Two readings land before idle(). The wrapper keeps only the latest, TURNED with
        // ACCELERATION.
        companion.send(0, TILTED, new float[]{0, 0, 2});
        companion.send(0, TURNED, ACCELERATION);
        idle();
        assertArrayEquals(TURNED, wrapper.getLastQuaternion(), 1e-6f);
        assertArrayEquals(ACCELERATION, wrapper.getLastAcceleration(), 0);

        wrapper.calibrate();
        companion.send(0, TURNED, ACCELERATION);
        idle();
        // Calibrating with readings present makes the last one, TURNED, the reference. An
        // identical reading then comes out as identity.
        assertArrayEquals(QuatUtils.createIdentity(), wrapper.getLastQuaternion(), 1e-6f);

        wrapper.reconnect();
        idle();
        assertEquals(4, callback.states.size());
        wrapper.release();
        unpaired.release();
        idle();
        assertEquals(Gem.STATE_DISCONNECTED, (int) callback.states.get(4));
        companion.send(0, TILTED, ACCELERATION);
        idle();
        // After release no reading updates the wrapper, so it keeps the identity from the
        // calibrated reading.
        assertArrayEquals(QuatUtils.createIdentity(), wrapper.getLastQuaternion(), 1e-6f);
    }
}

/*
 * Builds one test environment for the BLE SDK: it clears the NBL_SDK and ViseBle singletons and
 * SdkConfig, turns Bluetooth on, loads the StandInLock set from certificate data and starts a
 * CertServer whose address becomes NetRequest.HOST. One NBL_OptCallback records every SDK callback
 * as an event string plus its latest payload, and expect waits for such an event by driving the
 * main looper through await. close stops the server, so each world should be closed when its test
 * ends.
 */
package com.calronor.blesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calronor.blesdk.entity.NBL_LockEvidences;
import com.calronor.blesdk.entity.NBL_LockInfo;
import com.calronor.blesdk.entity.NBL_LockStat;
import com.calronor.blesdk.entity.NBL_Meter;
import com.calronor.blesdk.entity.NBL_OptRecord;
import com.calronor.blesdk.entity.NBL_OptResult;
import com.calronor.blesdk.net.NetRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.cloud.CertServer;
import standin.lock.StandInLock;

/**
 * The SDK's outside world for a test: the phone's Bluetooth on, the stand-in locks advertising and
 * the certificate server on loopback. The SDK's singletons start afresh for each test.
 */
public final class LockWorld {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled only after Bluetooth is switched on in the constructor.
     */
    public final Map<String, StandInLock> locks;
    public final CertServer cloud;
    /** every callback the SDK made, as "name code" */
    public final List<String> events = new ArrayList<>();
    /** the last payload of each callback that has one */
    public final Map<String, Object> payload = new HashMap<>();
    /**
     * Every method funnels into add under a short name; callbacks without a value store null,
     * replacing any earlier payload under that name.
     */
    public final NBL_OptCallback callback = new NBL_OptCallback() {
        @Override public void onConn(NBL_OptResult r) { add("conn", r, null); }
        @Override public void onDisConn(NBL_OptResult r) { add("disConn", r, null); }
        @Override public void onConnFail(NBL_OptResult r) { add("connFail", r, null); }
        @Override public void onCommon(NBL_OptResult r) { add("common", r, null); }
        @Override public void onInitBleLock(NBL_OptResult r, String n) { add("init", r, n); }
        @Override public void onAuthBle(NBL_OptResult r) { add("auth", r, null); }
        @Override public void onModifyBlePassword(NBL_OptResult r) { add("modBlePwd", r, null); }
        @Override public void onModOpenPwd(NBL_OptResult r) { add("modOpenPwd", r, null); }
        @Override public void onFindLock(NBL_OptResult r) { add("find", r, null); }
        @Override public void onOpenLock(NBL_OptResult r) { add("open", r, null); }
        @Override public void onCloseLock(NBL_OptResult r) { add("close", r, null); }
        @Override public void onSetTime(NBL_OptResult r) { add("time", r, null); }
        @Override public void onGetRecords(NBL_OptResult r, List<NBL_OptRecord> l) { add("records", r, l); }
        @Override public void onDelRecords(NBL_OptResult r) { add("delRecords", r, null); }
        @Override public void onDelAllEvidence(NBL_OptResult r) { add("delAll", r, null); }
        @Override public void onAddPwd(NBL_OptResult r, int id) { add("addPwd", r, id); }
        @Override public void onExtPwd(NBL_OptResult r) { add("extPwd", r, null); }
        @Override public void onPasswordsModify(NBL_OptResult r) { add("pwdsModify", r, null); }
        @Override public void onAddCard(NBL_OptResult r, int id) { add("addCard", r, id); }
        @Override public void onExtCard(NBL_OptResult r) { add("extCard", r, null); }
        @Override public void onCardsModify(NBL_OptResult r) { add("cardsModify", r, null); }
        @Override public void onQryEvidence(NBL_OptResult r, NBL_LockEvidences e) { add("qryEvidence", r, e); }
        @Override public void onDelEvidence(NBL_OptResult r) { add("delEvidence", r, null); }
        @Override public void onGetLockInfo(NBL_OptResult r, NBL_LockInfo i) { add("info", r, i); }
        @Override public void onGetLockStat(NBL_OptResult r, NBL_LockStat s) { add("stat", r, s); }
        @Override public void onSetLockStat(NBL_OptResult r) { add("setStat", r, null); }
        @Override public void onOpenRandomPassword(NBL_OptResult r) { add("randomOn", r, null); }
        @Override public void onCloseRandomPassword(NBL_OptResult r) { add("randomOff", r, null); }
        @Override public void onAddMeter(NBL_OptResult r) { add("addMeter", r, null); }
        @Override public void onDelMeter(NBL_OptResult r) { add("delMeter", r, null); }
        @Override public void onGetMeters(NBL_OptResult r, List<NBL_Meter> l) { add("meters", r, l); }
        @Override public void onOpenorCloseMeter(NBL_OptResult r) { add("pullMeter", r, null); }
        @Override public void onGetMeterBeforeNum(NBL_OptResult r, String n) { add("meterBefore", r, n); }
        @Override public void onGetMeterNum(NBL_OptResult r, String n) { add("meterNow", r, n); }
    };

    /**
     * Order matters: the singletons are cleared before anything fetches them, so the SDK is
     * created anew against this world, and HOST is set last, once the server's address is known,
     * before any network request.
     */
    public LockWorld() throws Exception {
        // Static fields persist across tests in one process, so a previous test's SDK instance
        // would otherwise be reused.
        ReflectionHelpers.setStaticField(NBL_SDK.class, "instance", null);
        ReflectionHelpers.setStaticField(ViseBle.class, "instance", null);
        SdkConfig.getInstance().reset();
        StandInLock.bluetoothOn(app);
        locks = StandInLock.fromCertData(app);
        cloud = new CertServer();
        NetRequest.HOST = cloud.start();
    }

    private void add(String name, NBL_OptResult result, Object value) {
        // The list keeps duplicates, so one event fired twice can be expected twice; the text is
        // name, space, result code, e.g. "auth 0".
        events.add(name + " " + result.getResultCode());
        // Only the latest value per name is kept, so a second call of one callback overwrites the
        // first payload.
        payload.put(name, value);
    }

    /** waits for the callback event, e.g. "auth 0", and returns its payload */
    @SuppressWarnings("unchecked")
    public <T> T expect(String event) {
        await(() -> events.contains(event));
        // List.remove takes only the first match, leaving later duplicates for a later expect.
        events.remove(event);
        // The payload is found by the name before the space, so for "records 0" it is the list
        // from the latest onGetRecords whatever its code; a wrong T fails with a cast error at the
        // caller.
        return (T) payload.get(event.split(" ")[0]);
    }

    public void close() {
        // The SDK singletons stay as they are until the next LockWorld resets them.
        cloud.stop();
    }

    /** runs the main looper, letting time pass, until the condition holds (at most 10 s) */
    public static void await(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass moves the main looper's clock on by 100 ms and runs what is due, so delays
            // and timeouts posted there elapse faster than real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives threads other than the main looper time to act before
                // the next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}

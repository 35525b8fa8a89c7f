/*
 * Drives NBL_SDK through the app's everyday jobs against the locks and certificate server held by
 * a LockWorld. Each test checks its results through the event strings the world's callback records
 * and through the lock objects' fields. Every test gets a fresh world and binds the SDK
 * singleton's delegate to that world's callback. Setup then waits for init to have stored a token,
 * so each job starts with the server login done. Events are awaited in order through expect, whose
 * generic result a test casts to the payload it needs.
 */
package com.calronor.blesdk;

import static com.calronor.blesdk.LockWorld.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calronor.blesdk.entity.NBL_Lock;
import com.calronor.blesdk.entity.NBL_OptRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.lock.StandInLock;

/**
 * The jobs the app asks of the SDK, through NBL_SDK against the stand-in locks and certificate
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class NblSdkTest {
    static final String WALLET = "wallet0001";

    LockWorld world;
    NBL_SDK sdk;
    @Before
    public void setUp() throws Exception {
        world = new LockWorld();
        sdk = NBL_SDK.getInstance();
        sdk.setOptDelegate(world.callback);
        sdk.setDebug(true);
        sdk.init(world.app, "APP-ID");
        // The wait polls until init has filled the token; without it the first setObjectiveLock
        // could run before the server has answered.
        await(() -> !SdkConfig.getInstance().token.isEmpty());
    }

    @After
    public void tearDown() {
        // Unbinding before the world closes lets the singleton, which the next test gets again,
        // stop using this world's callback.
        sdk.unbind();
        world.close();
    }

    <T> T expect(String event) {
        return world.expect(event);
    }

    void authenticate(String lockId) {
        // An empty password makes the SDK use the e-key's own password, and success arrives as the
        // event auth 0.
        sdk.setObjectiveLock(lockId, WALLET, "");
        expect("auth 0");
    }

    @Test
    public void scanListsTheLocks() {
        List<String> seen = new ArrayList<>();
        sdk.setBleScanListener(() -> seen.add("scan"));
        sdk.startScan();
        List<String> names = new ArrayList<>();
        for (NBL_Lock lock : sdk.getDevices()) {
            names.add(lock.getName() + " " + lock.getAddress());
        }
        sdk.stopScan();
        // The world holds three locks; each is listed as its name, a space and its address.
        assertEquals(3, names.size());
        assertTrue(names.contains("NBL0001 C8:FD:19:4A:00:01"));
        assertFalse(seen.isEmpty());
    }

    @Test
    public void locateConnectsWithoutAuthAndBeeps() {
        StandInLock lock = world.locks.get("NBL0002");
        // The two-argument form takes a MAC and only connects, reported as conn 0, without
        // fetching an e-key.
        sdk.setObjectiveLock("NBL0002", "C8:FD:19:4A:00:02");
        expect("conn 0");
        assertTrue(lock.isConnected());
        sdk.findLock();
        expect("find 0");
        assertFalse(world.events.contains("auth 0"));
    }

    @Test
    public void authenticateThenOpenSetTimeAndClearEvidence() {
        StandInLock lock = world.locks.get("NBL0001");
        authenticate("NBL0001");
        // The event is gone from the list because authenticate's expect already consumed it.
        assertFalse(world.events.contains("auth 0"));
        sdk.openLock();
        expect("open 0");
        assertEquals(1, lock.opens);

        String time = "20300102030405";
        sdk.setTime(time);
        expect("time 0");
        // The lock's clock keeps running after it is set, so any reading up to ten seconds later
        // passes. For example, 20300102030409 passes. Comparing the strings works because both are
        // fixed-width digit strings.
        assertTrue(lock.time().compareTo(time) >= 0 && lock.time().compareTo("20300102030415") < 0);

        lock.passwords.put(3, "888888");
        sdk.delAllEvidence(3);
        expect("delAll 0");
        // delAllEvidence(3) must clear the password planted in slot 3.
        assertTrue(lock.passwords.isEmpty());
    }

    @Test
    public void recordsAreReadAcrossNotificationsAndDeleted() {
        StandInLock lock = world.locks.get("NBL0001");
        authenticate("NBL0001");
        sdk.openLock();
        expect("open 0");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        sdk.getRecords();
        List<NBL_OptRecord> records = expect("records 0");
        // Three records come back, read over several notifications. The last is the open just
        // made, stamped today with key ID 7.
        assertEquals(3, records.size());
        assertTrue(records.get(2).getOptTime().startsWith(today));
        assertEquals(7, records.get(2).getKeyID());

        sdk.delRecords();
        expect("delRecords 0");
        assertTrue(lock.records.isEmpty());
    }

    @Test
    public void cachedEkeyAuthenticatesAgainAfterDisconnect() {
        authenticate("NBL0002");
        sdk.disconnect();
        // A disconnect asked for by the app is reported with code 30004.
        expect("disConn 30004");

        sdk.setObjectiveLock("NBL0002", WALLET, "");
        expect("auth 0");
        // common 20002 accompanies an auth that used the cached e-key; the next test shows it
        // absent once the cache entry is stale.
        assertTrue(world.events.contains("common 20002"));
    }

    @Test
    public void aCachedEkeyThatHasExpiredIsFetchedAgain() {
        authenticate("NBL0002");
        sdk.disconnect();
        expect("disConn 30004");
        // the cached key's window has passed since it was fetched
        Map<String, String> cache = ReflectionHelpers.getField(sdk, "ekeyCache");
        // ekeyCache maps a lock ID to the e-key text, which carries its end date. Moving that date
        // into the past makes the SDK fetch the key from the server again.
        cache.put("NBL0002", cache.get("NBL0002").replace("2036-12-31", "2021-12-31"));

        sdk.setObjectiveLock("NBL0002", WALLET, "");
        expect("auth 0");
        assertFalse(world.events.contains("common 20002"));
    }

    @Test
    public void expiredAndUnknownLocksAreReported() {
        sdk.setObjectiveLock("NBL0003", WALLET, "");
        // NBL0003 is reported with 20004 and an unknown ID with 20001, and the NBL0003 lock object
        // is never connected.
        expect("common 20004");
        sdk.setObjectiveLock("NBL9999", WALLET, "");
        expect("common 20001");
        assertFalse(world.locks.get("NBL0003").isConnected());
    }
}

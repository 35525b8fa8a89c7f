/*
 * Exercises NBL_SDK's remaining lock operations against the NBL0001 lock object held by a
 * LockWorld. Each test authenticates through setObjectiveLock, calls one or more operations, waits
 * for each event in turn through world.expect, and then reads the lock object's fields directly.
 * The lock's passwords, cards, meters, settings and open count show what reached it. Setup waits
 * for a server token after init so authentication can start. Teardown unbinds the SDK singleton
 * before closing the world, so the next test's world starts from an unbound SDK.
 */
package com.calronor.blesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calronor.blesdk.entity.NBL_LockEvidences;
import com.calronor.blesdk.entity.NBL_LockInfo;
import com.calronor.blesdk.entity.NBL_LockStat;
import com.calronor.blesdk.entity.NBL_Meter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.lock.StandInLock;

/**
 * NBL_SDK's lock operations beyond the app's own jobs, each as a real frame to the stand-in lock.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkOperationsTest {
    LockWorld world;
    NBL_SDK sdk;
    /**
     * Every test works on this one lock, fetched once setup has built the world.
     */
    StandInLock lock;

    @Before
    public void setUp() throws Exception {
        world = new LockWorld();
        sdk = NBL_SDK.getInstance();
        sdk.setOptDelegate(world.callback);
        sdk.init(world.app, "APP-ID");
        LockWorld.await(() -> !SdkConfig.getInstance().token.isEmpty());
        lock = world.locks.get("NBL0001");
    }

    @After
    public void tearDown() {
        sdk.unbind();
        world.close();
    }

    /**
     * An empty pwd authenticates with the e-key's own password; passwordsKeysAndSettings shows
     * that after modBlePwd only the new password works.
     */
    void authenticate(String pwd) {
        sdk.setObjectiveLock("NBL0001", "wallet0001", pwd);
        world.expect("auth 0");
    }

    @Test
    public void passwords() {
        authenticate("");
        sdk.addPwd("246810", "202401010000", "202512312359");
        // addPwd's event carries the slot id the lock assigned. The lock stores the password
        // followed by its start-end window.
        int id = world.expect("addPwd 0");
        assertEquals("246810 202401010000-202512312359", lock.passwords.get(id));
        sdk.extPwd(id, "202401010000", "202612312359");
        world.expect("extPwd 0");
        // The list form sets one window for several ids in a single frame and reports under
        // pwdsModify rather than extPwd.
        sdk.extPwd("202402010000", "202712312359", Collections.singletonList((short) id));
        world.expect("pwdsModify 0");
        assertEquals("246810 202402010000-202712312359", lock.passwords.get(id));
    }

    @Test
    public void cards() {
        authenticate("");
        sdk.addCard("202401010000", "202512312359");
        int id = world.expect("addCard 0");
        sdk.extCard(id, "202401010000", "202612312359");
        world.expect("extCard 0");
        // A card's stored value ends with its window; only that end is checked.
        assertTrue(lock.cards.get(id).endsWith("202401010000-202612312359"));
        sdk.extCard("202403010000", "202812312359", Collections.singletonList((short) id));
        world.expect("cardsModify 0");
        assertTrue(lock.cards.get(id).endsWith("202403010000-202812312359"));
    }

    @Test
    public void evidenceIsListedAndRemoved() {
        authenticate("");
        sdk.addPwd("135790", "202401010000", "202512312359");
        int pwd = world.expect("addPwd 0");
        sdk.addCard("202401010000", "202512312359");
        int card = world.expect("addCard 0");

        // Type 1 lists password ids and type 2 lists card ids, each in its own field of
        // NBL_LockEvidences.
        sdk.qryEvidence(1);
        NBL_LockEvidences pwds = world.expect("qryEvidence 0");
        assertEquals(Collections.singletonList(pwd), pwds.getPwds());
        sdk.qryEvidence(2);
        NBL_LockEvidences cards = world.expect("qryEvidence 0");
        assertEquals(Collections.singletonList(card), cards.getCards());

        // One delEvidence call carries both the password list and the card list.
        sdk.delEvidence(Collections.singletonList((short) pwd), Collections.singletonList((short) card));
        world.expect("delEvidence 0");
        assertTrue(lock.passwords.isEmpty() && lock.cards.isEmpty());
    }

    @Test
    public void moreThan127PasswordsAreAllListed() {
        authenticate("");
        // 130 exceeds 127, the largest value a signed Java byte holds; every one of the 130 ids
        // must still come back.
        for (int id = 1; id <= 130; id++) {
            lock.passwords.put(id, "123456 202401010000-202512312359");
        }
        sdk.qryEvidence(1);
        NBL_LockEvidences pwds = world.expect("qryEvidence 0");
        assertEquals(130, pwds.getPwds().size());
    }

    @Test
    public void lockInfoAndStatus() {
        authenticate("");
        sdk.getLockInfo();
        NBL_LockInfo info = world.expect("info 0");
        assertEquals(Arrays.asList("SN00000001", "V1.2", "H2.0"),
                Arrays.asList(info.getSn(), info.getSoftwareVersion(), info.getHardwareVersion()));
        // Only the date part of the release date is compared.
        assertTrue(info.getReleaseDate().startsWith("2024-01-01"));

        // The third argument comes back as passMode 2; battery 87 is what this lock reports.
        sdk.setLockStat(1, 1, 2);
        world.expect("setStat 0");
        sdk.getLockStat();
        NBL_LockStat stat = world.expect("stat 0");
        assertEquals(87, stat.getBattery());
        assertEquals(2, stat.getPassMode());
    }

    @Test
    public void randomPasswordOffAndOn() {
        authenticate("");
        // Closing and then reopening proves each call sets randomPassword itself rather than
        // toggling it.
        sdk.closeRandomPassword();
        world.expect("randomOff 0");
        assertFalse(lock.randomPassword);
        sdk.openRandomPassword();
        world.expect("randomOn 0");
        assertTrue(lock.randomPassword);
    }

    @Test
    public void meters() {
        authenticate("");
        // The serial and the type 3 are read back by getMeters; the last argument is not checked
        // here.
        sdk.addMeter("0A0B0C0D0E0F", 3, 1);
        world.expect("addMeter 0");
        sdk.getMeters();
        List<NBL_Meter> meters = world.expect("meters 0");
        assertEquals(1, meters.size());
        assertEquals("0A0B0C0D0E0F", meters.get(0).getSn());
        assertEquals(3, meters.get(0).getType());

        sdk.getCurrentMeterNum("0A0B0C0D0E0F");
        // These readings are the lock object's values for this meter: the current one and the one
        // for period 3.
        assertEquals("001234", world.expect("meterNow 0"));
        sdk.getBeforeMeterNum(3, "0A0B0C0D0E0F");
        assertEquals("001134", world.expect("meterBefore 0"));
        sdk.pullMeter("0A0B0C0D0E0F", 1, "202401010000");
        world.expect("pullMeter 0");
        // pullMeter's second argument lands at index 3 of the lock's array for that meter.
        assertEquals(1, lock.meters.get("0A0B0C0D0E0F")[3]);

        sdk.delMeter("0A0B0C0D0E0F");
        world.expect("delMeter 0");
        // Deleting the same meter a second time reports status 1 because it is already gone.
        sdk.delMeter("0A0B0C0D0E0F");
        world.expect("delMeter 1");
    }

    @Test
    public void initLockThenFramesUseTheSystemPassword() {
        // There is no e-key here: the lock is connected by MAC alone, and initLock writes the
        // serial, version, key, MAC and time.
        sdk.setObjectiveLock("NBL0001", "C8:FD:19:4A:00:01");
        world.expect("conn 0");
        sdk.initLock("SN12345678", "V100", "INITKEY123456789", "AABBCCDDEEFF", "20240101120000");
        // The init event's value equals the serial without its first two characters.
        assertEquals("12345678", world.expect("init 0"));
        // After initLock the lock's session key is the key just written, so the getLockInfo frame
        // that follows must be built with it.
        assertEquals("INITKEY123456789", lock.sessionKey);
        sdk.getLockInfo();
        NBL_LockInfo info = world.expect("info 0");
        assertEquals("SN12345678", info.getSn());
    }

    @Test
    public void passwordsKeysAndSettings() {
        // Both settings are made before authenticating; setIsMgr(0) makes the lock record a
        // non-manager session.
        sdk.setIsMgr((byte) 0);
        sdk.setSave(false);
        authenticate("");
        assertFalse(lock.authIsMgr);
        // getLockMac returns the address of the lock just authenticated.
        assertEquals("C8:FD:19:4A:00:01", sdk.getLockMac());
        sdk.modOpenPwd("778899");
        world.expect("modOpenPwd 0");
        assertEquals("778899", lock.openPwd);
        sdk.closeLock();
        world.expect("close 0");

        // modBlePwd changes the password the lock accepts for a session, which the reconnects
        // below rely on.
        sdk.modBlePwd("909090");
        world.expect("modBlePwd 0");
        sdk.disconnect();
        world.expect("disConn 30004");
        sdk.setIsMgr((byte) 1);
        // the e-key's own password no longer opens a session; the new one does
        sdk.setObjectiveLock("NBL0001", "wallet0001", "");
        // The failed auth comes with no cached-key event, so no session was opened with the old
        // password.
        world.expect("auth 1");
        assertFalse(world.events.contains("common 20002"));
        sdk.disconnect();
        world.expect("disConn 30004");
        authenticate("909090");
        // This time setIsMgr(1) was made before the auth, and the lock records a manager session.
        assertTrue(lock.authIsMgr);
    }

    @Test
    public void aRefusingLockReportsItsStatus() {
        authenticate("");
        // refuseWith makes the lock answer with status 5. That status reaches the app as open 5,
        // and the open count stays at zero.
        lock.refuseWith = 5;
        sdk.openLock();
        world.expect("open 5");
        assertEquals(0, lock.opens);
    }
}

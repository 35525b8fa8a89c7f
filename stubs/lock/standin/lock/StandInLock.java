/*
 * Robolectric's connection interceptor hands each new GATT connection to the lock, which wraps the
 * app's callback so that it sees every write and the disconnection. Written packets collect in one
 * buffer, and a task posted to the main looper reads them as one frame. The frame's type byte
 * picks one of four paths: a plain reply, an authentication under the AES key, an initialisation,
 * or a command under the session key. A command's answer starts with refuseWith as its status
 * byte, unless the command sets its own status. A disconnection drops the session key, so later
 * commands get an error frame until a new authentication or initialisation sets the key again.
 */
package standin.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calronor.blesdk.LockProtocol;
import com.calronor.blesdk.frame.LittleEndianInputStream;
import com.calronor.blesdk.frame.LittleEndianOutputStream;
import com.calronor.blesdk.protocol.AesCipher;
import com.calronor.blesdk.protocol.BleUuids;
import com.calronor.blesdk.protocol.RangeParam;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import standin.cloud.CertServer;

/**
 * Stand-in for a Bluetooth lock, played on Robolectric's Bluetooth shadows: it advertises its
 * name (service fff0), accepts GATT connections, takes every frame written to fff1, decodes it
 * with the SDK's own cipher and stream classes and answers on fff4 from its own state (clock,
 * records, passwords, cards, meters, information and status). Replies are sent as 20-byte
 * notifications posted to the main looper.
 */
public final class StandInLock {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    public final String aesKey;
    public String blePwd;
    public final int ekeySn;
    /** status byte the lock answers every command with when not 0 */
    public int refuseWith;
    public String sn = "SN00000001";
    public String openPwd = "";
    /** the session key: set by an authentication or an initialisation, gone when disconnected */
    public String sessionKey;
    public boolean authIsMgr;
    public final List<long[]> records = new ArrayList<>();
    /** how many of the first records the last read reported: a delete removes those */
    private int reported;
    public final Map<Integer, String> passwords = new TreeMap<>();
    public final Map<Integer, String> cards = new TreeMap<>();
    public final Map<String, int[]> meters = new LinkedHashMap<>();
    public boolean randomPassword = true;
    public int opens;
    /** how often it beeped when asked where it is */
    public int beeps;
    private long clockOffset;
    private int nextId = 1;
    private int mode;
    private int status;

    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notifyChar;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Random random = new Random();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public StandInLock(Context context, String name, String address, String aesKey, String blePwd, int ekeySn) {
        this.aesKey = aesKey;
        this.blePwd = blePwd;
        this.ekeySn = ekeySn;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(BleUuids.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(BleUuids.writeCharUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyChar = new BluetoothGattCharacteristic(BleUuids.notifyCharUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writeChar);
        service.addCharacteristic(notifyChar);
        ScanRecord record = ScanRecord.parseFromBytes(advertisement(name));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos()));
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        long now = System.currentTimeMillis();
        records.add(new long[]{now - 3600_000L, 1, ekeySn});
        records.add(new long[]{now - 60_000L, 2, 3});
    }

    /**
     * The phone's side: Bluetooth LE present and switched on.
     */
    public static void bluetoothOn(Application application) {
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    /**
     * One lock for each lock of the certificate server's data file, with the same secrets.
     */
    public static Map<String, StandInLock> fromCertData(Context context) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(CertServer.DATA)),
                StandardCharsets.UTF_8));
        Map<String, StandInLock> locks = new LinkedHashMap<>();
        for (Object item : data.getJSONArray("locks")) {
            JSONObject lock = (JSONObject) item;
            locks.put(lock.getString("chipSn"), new StandInLock(context, lock.getString("chipSn"), lock.getString("mac"),
                    lock.getString("aesKey"), lock.getString("blePwd"), lock.getIntValue("lockEkeySn")));
        }
        return locks;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyChar);
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Tap(app));
        main.post(() -> shadowGatt.notifyConnection(device.getAddress()));
    }

    private void onWrite(BluetoothGattCharacteristic characteristic) {
        if (!BleUuids.writeCharUuid.equals(characteristic.getUuid())) {
            return;
        }
        received.write(characteristic.getValue(), 0, characteristic.getValue().length);
        // the packets of one frame are written back to back; the frame is read once they are in
        main.post(this::readFrame);
    }

    private void readFrame() {
        byte[] frame = received.toByteArray();
        received.reset();
        if (frame.length < 4 || frame[0] != (byte) 0xFE || frame[1] != (byte) 0xAF) {
            return;
        }
        int type = frame[2] & 0xFF;
        try {
            if (type == 4 && frame.length == 9) {
                answerPlain(copy(frame, 3, 5));
            } else if (type == 1) {
                auth(AesCipher.decryptEcb(copy(frame, 3, frame.length - 4), aesKey));
            } else if (frame.length == type && frame[4] == 0 && frame[5] == 3) {
                initLock(frame);
            } else if (sessionKey != null && type > 8 && frame.length >= type) {
                byte[] plain = AesCipher.decryptEcb(copy(frame, 3, frame.length - 4), sessionKey);
                if (checksum(frame[2], plain, type - 5) != (plain[type - 5] & 0xFF)) {
                    send(new byte[]{(byte) 0xFE, (byte) 0xAF, 3, (byte) 0xEF});
                    return;
                }
                answer(plain, copy(plain, 4, type - 9));
            } else {
                send(new byte[]{(byte) 0xFE, (byte) 0xAF, sessionKey == null ? 0 : (byte) 3, (byte) 0xEF});
            }
        } catch (Exception e) {
            send(new byte[]{(byte) 0xFE, (byte) 0xAF, 3, (byte) 0xEF});
        }
    }

    /** find lock: a plain type-4 reply; the lock beeps unless it refuses */
    private void answerPlain(byte[] plain) {
        if (refuseWith == 0) {
            beeps++;
        }
        byte[] reply = new byte[20];
        reply[0] = (byte) 0xFE;
        reply[1] = (byte) 0xAF;
        reply[2] = 4;
        System.arraycopy(plain, 0, reply, 3, 4);
        reply[7] = (byte) refuseWith;
        reply[19] = (byte) 0xEF;
        send(reply);
    }

    private void auth(byte[] plain) throws Exception {
        LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(plain, 4, plain.length - 4));
        String pwd = in.readString(blePwd.length());
        int sn = in.readShort();
        String begin = readD6(in);
        String end = readD6(in);
        int bodyEnd = 4 + blePwd.length() + 14;
        int check = checksum((byte) 1, plain, bodyEnd);
        authIsMgr = plain[bodyEnd + 1] != 0;
        String now = String.format("%tY%<tm%<td%<tH%<tM", clock());
        int status = check != (plain[bodyEnd] & 0xFF) ? 3 : !pwd.equals(blePwd) || sn != ekeySn ? 1
                : now.compareTo(begin) < 0 || now.compareTo(end) > 0 ? 2 : refuseWith;
        int keyIndex = random.nextInt(16);
        String keyChar = String.valueOf("0123456789ABCDEF".charAt(random.nextInt(16)));
        byte[] p = new byte[16];
        p[1] = 0;
        p[2] = 1;
        p[3] = plain[3];
        p[4] = (byte) status;
        System.arraycopy("LOCKREPL".getBytes(StandardCharsets.US_ASCII), 0, p, 5, 8);
        p[13] = (byte) keyIndex;
        p[14] = (byte) keyChar.charAt(0);
        p[15] = (byte) checksum((byte) 1, p, 15);
        send(frame((byte) 1, AesCipher.encryptEcb(p, aesKey)));
        if (status == 0) {
            sessionKey = LockProtocol.replaceCharAt(aesKey, keyIndex, keyChar);
        }
    }

    /** initialisation: lock id (10), system version (4), system password (16), address (12), admin time */
    private void initLock(byte[] frame) throws Exception {
        String body = new String(frame, 7, 42, StandardCharsets.US_ASCII);
        sn = body.substring(0, 10);
        sessionKey = body.substring(14, 30);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(refuseWith);
        out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        send(reply(3, frame[6], out.toByteArray()));
    }

    private void answer(byte[] plain, byte[] body) throws Exception {
        int cmd = (plain[1] & 0xFF) << 8 | plain[2] & 0xFF;
        LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        LittleEndianOutputStream out = new LittleEndianOutputStream(data);
        status = refuseWith;
        switch (status != 0 ? -1 : cmd) {
            case -1:
                break;
            case 1025:
                opens++;
                records.add(new long[]{clock().getTimeInMillis(), 1, ekeySn});
                break;
            case 1026:
                break;
            case 519:
                passwords.clear();
                cards.clear();
                break;
            case 257:
                Calendar set = Calendar.getInstance();
                set.clear();
                set.set(in.readShort(), in.read() - 1, in.read(), in.read(), in.read(), in.read());
                clockOffset = set.getTimeInMillis() - System.currentTimeMillis();
                break;
            case 770:
                int count = Math.min(records.size(), 11);
                reported = count;
                out.writeByte(count);
                for (long[] record : records.subList(0, count)) {
                    writeTs7(out, record[0]);
                    out.writeByte((int) record[1]);
                    out.writeShort((int) record[2]);
                }
                break;
            case 771:
                records.subList(0, reported).clear();
                reported = 0;
                break;
            default:
                if (!answerMore(cmd, body, in, out)) {
                    status = 0x7F;
                }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(status);
        if (status == 0) {
            reply.write(data.toByteArray());
        }
        send(reply(cmd, plain[3], reply.toByteArray()));
    }

    /** the other commands (keys, passwords, cards, information, settings, meters); false if unknown */
    private boolean answerMore(int cmd, byte[] body, LittleEndianInputStream in, LittleEndianOutputStream out) throws IOException {
        switch (cmd) {
            case 2:
                blePwd = new String(body, StandardCharsets.US_ASCII);
                return true;
            case 522:
                openPwd = new String(body, StandardCharsets.US_ASCII);
                return true;
            case 514:
            case 515:
                int id = nextId++;
                String pwd = cmd == 514 ? new String(body, 0, body.length - 12, StandardCharsets.US_ASCII) : "card";
                (cmd == 514 ? passwords : cards).put(id, pwd + " " + readD6(tail(body, 12)) + "-" + readD6(tail(body, 6)));
                out.writeByte(id);
                return true;
            case 517:
            case 518:
                int which = in.read();
                Map<Integer, String> evidences = cmd == 517 ? passwords : cards;
                if (!evidences.containsKey(which)) {
                    status = 1;
                    return true;
                }
                evidences.put(which, evidences.get(which).split(" ")[0] + " " + readD6(in) + "-" + readD6(in));
                return true;
            case 526:
            case 527:
                String window = readD6(in) + "-" + readD6(in);
                int n = in.read();
                Map<Integer, String> changed = cmd == 526 ? passwords : cards;
                for (int i = 0; i < n; i++) {
                    int key = in.readShort();
                    if (changed.containsKey(key)) {
                        changed.put(key, changed.get(key).split(" ")[0] + " " + window);
                    }
                }
                return true;
            case 513:
                Map<Integer, String> listed = in.read() == 1 ? passwords : cards;
                out.writeByte(listed == passwords ? 1 : 2);
                out.writeByte(listed.size());
                for (int key : listed.keySet()) {
                    out.writeByte(key);
                }
                return true;
            case 516:
                while (in.available() > 0) {
                    int kind = in.read();
                    int count = in.read();
                    for (int i = 0; i < count; i++) {
                        (kind == 1 ? cards : passwords).remove((int) in.readShort());
                    }
                }
                return true;
            case 4:
                out.writeBytes(sn);
                writeTs7(out, 1_704_067_200_000L);
                out.writeBytes("V1.2");
                out.writeBytes("H2.0");
                return true;
            case 769:
                out.writeByte(87);
                writeTs7(out, clock().getTimeInMillis());
                out.writeByte(0);
                out.writeByte(passwords.size());
                out.writeByte(100);
                out.writeByte(cards.size());
                out.writeByte(100);
                out.writeByte(1);
                out.writeByte(5);
                out.writeByte(mode);
                out.writeByte(randomPassword ? 1 : 0);
                return true;
            case 258:
                in.read();
                in.read();
                mode = in.read();
                return true;
            case 520:
            case 521:
                randomPassword = cmd == 521;
                return true;
            case 259:
                String meter = readId6r(in);
                meters.put(meter, new int[]{meters.size() + 1, in.read(), in.read(), 0, 1234});
                return true;
            case 260:
                if (meters.remove(readId6r(in)) == null) {
                    status = 1;
                }
                return true;
            case 261:
                out.writeByte(meters.size());
                for (Map.Entry<String, int[]> entry : meters.entrySet()) {
                    out.writeByte(entry.getValue()[0]);
                    new RangeParam(entry.getKey(), entry.getValue()[1], entry.getValue()[2]).writeBody(out);
                }
                return true;
            case 523:
            case 772:
            case 773:
                if (cmd == 772) {
                    in.read();
                }
                int[] found = meters.get(readId6r(in));
                if (found == null) {
                    status = 1;
                } else if (cmd == 523) {
                    found[3] = in.read();
                } else {
                    int reading = cmd == 772 ? found[4] - 100 : found[4];
                    out.writeByte(reading / 1000000 % 100);
                    out.writeByte(reading / 10000 % 100);
                    out.writeByte(reading / 100 % 100);
                    out.writeByte(reading % 100);
                }
                return true;
            default:
                return false;
        }
    }

    private Calendar clock() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return calendar;
    }

    /** the lock's clock as "yyyyMMddHHmmss" */
    public String time() {
        return String.format("%tY%<tm%<td%<tH%<tM%<tS", clock());
    }

    private static void writeTs7(LittleEndianOutputStream out, long millis) throws IOException {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        out.writeShort(c.get(Calendar.YEAR));
        out.writeByte(c.get(Calendar.MONTH) + 1);
        out.writeByte(c.get(Calendar.DAY_OF_MONTH));
        out.writeByte(c.get(Calendar.HOUR_OF_DAY));
        out.writeByte(c.get(Calendar.MINUTE));
        out.writeByte(c.get(Calendar.SECOND));
    }

    /** a two-byte year and four bytes, as "yyyyMMddHHmm" */
    private static String readD6(LittleEndianInputStream in) throws IOException {
        return String.format("%04d%02d%02d%02d%02d", in.readShort(), in.read(), in.read(), in.read(), in.read());
    }

    private static LittleEndianInputStream tail(byte[] body, int fromEnd) {
        return new LittleEndianInputStream(new ByteArrayInputStream(body, body.length - fromEnd, 6));
    }

    /** six bytes, lowest first, as 12 hex digits */
    private static String readId6r(LittleEndianInputStream in) throws IOException {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.insert(0, String.format("%02X", in.read()));
        }
        return id.toString();
    }

    /** a reply whose type byte is its frame length, under the session key */
    private byte[] reply(int cmd, byte seq, byte[] body) throws Exception {
        byte[] p = new byte[body.length + 5];
        p[1] = (byte) (cmd >> 8);
        p[2] = (byte) cmd;
        p[3] = seq;
        System.arraycopy(body, 0, p, 4, body.length);
        byte length = (byte) (p.length + 4);
        p[p.length - 1] = (byte) checksum(length, p, p.length - 1);
        return frame(length, AesCipher.encryptEcb(p, sessionKey));
    }

    /** XOR of the length byte and the first count plaintext bytes after it */
    private static int checksum(byte length, byte[] plain, int count) {
        int sum = length;
        for (int i = 0; i < count; i++) {
            sum ^= plain[i];
        }
        return sum & 0xFF;
    }

    private static byte[] frame(byte type, byte[] encrypted) {
        byte[] frame = new byte[encrypted.length + 4];
        frame[0] = (byte) 0xFE;
        frame[1] = (byte) 0xAF;
        frame[2] = type;
        System.arraycopy(encrypted, 0, frame, 3, encrypted.length);
        frame[frame.length - 1] = (byte) 0xEF;
        return frame;
    }

    private static byte[] copy(byte[] from, int start, int length) {
        byte[] part = new byte[length];
        System.arraycopy(from, start, part, 0, length);
        return part;
    }

    /** notifies the reply in 20-byte parts */
    private void send(byte[] reply) {
        for (int i = 0; i < reply.length; i += 20) {
            byte[] part = copy(reply, i, Math.min(20, reply.length - i));
            main.post(() -> notifyApp(part));
        }
    }

    private void notifyApp(byte[] value) {
        if (app == null || !isConnected()) {
            return;
        }
        notifyChar.setValue(value);
        app.onCharacteristicChanged(gatt, notifyChar);
    }

    /** flags, complete local name and the 16-bit service UUID fff0 */
    private static byte[] advertisement(String name) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(2);
        b.write(0x01);
        b.write(0x06);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        b.write(n.length + 1);
        b.write(0x09);
        b.write(n, 0, n.length);
        b.write(3);
        b.write(0x03);
        b.write(0xF0);
        b.write(0xFF);
        return b.toByteArray();
    }

    /** forwards the GATT callbacks the SDK handles to the app, seeing each write and the disconnection */
    private final class Tap extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Tap(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onWrite(c);
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                sessionKey = null;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }
    }
}

// Stand-in for the action camera, a Bluetooth LE peripheral that cannot be had here. Plain frame
// logic only, no Bluetooth stack: it advertises the service be80 under its name (advertisingData),
// takes what the phone writes on be81 (onWrite, in chunks), reassembles the length-prefixed frames,
// answers each type-4 command with the command's own sequence number and status 200 plus the fields
// the phone reads back, and sends on be82 (through the notifier, in chunks) the notifications the
// phone handles (8201 recording ended, 8275 photo/video sub-modes). Frames of type 5 (keepalive) and
// 6 (sync) are counted and not answered. Whoever runs it (a test, with Robolectric's Bluetooth shadows)
// wires onWrite to the write characteristic and the notifier to the notify characteristic.
package app.camera.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class CameraPeer {
    public static final UUID SERVICE_UUID = UUID.fromString("0000be80-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000be81-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000be82-0000-1000-8000-00805f9b34fb");

    /** Advertised name. */
    public final String name;
    /** Model, firmware and serial, as read with option ids 48, 30 and 15. */
    public String model = "X4";
    public String firmware = "1.0.0";
    public String serial = "IAXSE0001";

    public int battery = 87;
    public boolean charging = false;
    public int cardState = 0;
    public long freeSpace = 50_000_000_000L;
    public long totalSpace = 64_000_000_000L;
    public long remainingRecordS = 7200;
    public long remainingPhotos = 900;
    public int temperature = 38;
    public boolean photoMode = false;
    public int photoSubMode = 0;
    public int videoSubMode = 0;

    public boolean recording;
    /** Seconds recorded so far; the runner sets it as time passes. */
    public long recordedSeconds;
    private int fileCounter;
    public String lastFile;

    /** Commands received, in order (command code of each type-4 frame). */
    public final List<Integer> commands = new ArrayList<>();
    public int keepalives;
    public boolean synced;

    /** Bytes sent on the notify characteristic, one chunk at a time. */
    private Consumer<byte[]> notifier = b -> { };
    /** Largest notification chunk (negotiated MTU minus 3). */
    public int chunkSize = 20;

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public CameraPeer(String name) {
        this.name = name;
    }

    public void setNotifier(Consumer<byte[]> notifier) {
        this.notifier = notifier;
    }

    /** Advertising data: flags, the 16-bit service UUID list (be80) and the complete local name. */
    public byte[] advertisingData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        int uuid16 = (int) (SERVICE_UUID.getMostSignificantBits() >>> 32) & 0xffff;
        out.write(3);
        out.write(0x03);
        out.write(uuid16 & 0xff);
        out.write(uuid16 >> 8);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }

    /** One chunk written by the phone on the write characteristic. */
    public void onWrite(byte[] chunk) {
        received.write(chunk, 0, chunk.length);
        byte[] data = received.toByteArray();
        int pos = 0;
        while (data.length - pos >= 4) {
            long length = (data[pos] & 0xffL) | (data[pos + 1] & 0xffL) << 8 | (data[pos + 2] & 0xffL) << 16
                    | (data[pos + 3] & 0xffL) << 24;
            if (length < 4 || length > 4096) {
                pos = data.length;
                break;
            }
            if (data.length - pos < length) break;
            byte[] message = new byte[(int) length - 4];
            System.arraycopy(data, pos + 4, message, 0, message.length);
            pos += (int) length;
            onMessage(message);
        }
        received.reset();
        received.write(data, pos, data.length - pos);
    }

    private void onMessage(byte[] m) {
        if (m.length == 0) return;
        int type = m[0] & 0xff;
        if (type == 5) {
            keepalives++;
            return;
        }
        if (type == 6) {
            synced = new String(m, 3, m.length - 3, StandardCharsets.US_ASCII).equals("syNceNdinS");
            return;
        }
        if (type != 4 || m.length < 12) return;
        int code = (m[3] & 0xff) | (m[4] & 0xff) << 8;
        int seq = (m[6] & 0xff) | (m[7] & 0xff) << 8 | (m[8] & 0xff) << 16;
        byte[] payload = new byte[m.length - 12];
        System.arraycopy(m, 12, payload, 0, payload.length);
        commands.add(code);
        switch (code) {
            case 8: reply(seq, field(2, options(firstField(payload, 1)))); break;
            case 15: reply(seq, recording ? field(1, concat(varint(1, 1), varint(2, recordedSeconds))) : new byte[0]); break;
            case 4:
                recording = true;
                recordedSeconds = 0;
                reply(seq, new byte[0]);
                break;
            case 5:
                recording = false;
                lastFile = "/DCIM/Camera01/VID_" + (++fileCounter) + ".insv";
                reply(seq, field(1, field(1, lastFile.getBytes(StandardCharsets.UTF_8))));
                send(0x2009, 0, new byte[0]);
                break;
            case 3:
                lastFile = "/DCIM/Camera01/IMG_" + (++fileCounter) + ".insp";
                reply(seq, field(1, field(1, lastFile.getBytes(StandardCharsets.UTF_8))));
                break;
            case 7: setOption(payload, seq); break;
            default: reply(seq, new byte[0]);
        }
    }

    /** Command 7: field 1 = key, field 2 = {key: value}. 107 = photo (1) / video (0), 40/41 = sub-modes. */
    private void setOption(byte[] payload, int seq) {
        long key = firstVarint(payload, 1);
        byte[] inner = firstField(payload, 2);
        long value = inner == null ? 0 : firstVarint(inner, (int) key);
        if (key == 107) photoMode = value == 1;
        else if (key == 40) photoSubMode = (int) value;
        else if (key == 41) videoSubMode = (int) value;
        reply(seq, new byte[0]);
        if (key == 107 || key == 40 || key == 41) {
            send(8275, 0, concat(varint(1, photoMode ? photoSubMode : 100), varint(2, photoMode ? 100 : videoSubMode)));
        }
    }

    private byte[] options(byte[] ids) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] pos = {0};
        while (ids != null && pos[0] < ids.length) {
            int id = (int) readVarint(ids, pos);
            byte[] f;
            switch (id) {
                case 11: f = field(11, concat(varint(1, charging ? 1 : 0), varint(2, battery))); break;
                case 20: f = field(20, concat(varint(1, cardState), varint(2, freeSpace), varint(3, totalSpace))); break;
                // As in the 8275 notification: 100 for the sub-mode of the mode not in use.
                case 40: f = varint(40, photoMode ? photoSubMode : 100); break;
                case 41: f = varint(41, photoMode ? 100 : videoSubMode); break;
                case 9: f = varint(9, remainingRecordS); break;
                case 10: f = varint(10, remainingPhotos); break;
                case 77: f = varint(77, temperature); break;
                case 48: f = field(48, model.getBytes(StandardCharsets.UTF_8)); break;
                case 30: f = field(30, firmware.getBytes(StandardCharsets.UTF_8)); break;
                case 15: f = field(15, serial.getBytes(StandardCharsets.UTF_8)); break;
                default: f = new byte[0];
            }
            out.write(f, 0, f.length);
        }
        return out.toByteArray();
    }

    /** Reply to a command: code = status 200, the command's sequence number. */
    private void reply(int seq, byte[] payload) {
        send(200, seq, payload);
    }

    /** Sends a type-4 message with the length prefix, split into notification chunks. */
    public void send(int code, int seq, byte[] payload) {
        byte[] header = {4, 0, 0, (byte) code, (byte) (code >> 8), 0, (byte) seq, (byte) (seq >> 8), (byte) (seq >> 16), 0, 0, 0};
        byte[] message = concat(header, payload);
        int len = message.length + 4;
        byte[] frame = concat(new byte[] {(byte) len, (byte) (len >> 8), (byte) (len >> 16), (byte) (len >> 24)}, message);
        for (int i = 0; i < frame.length; i += chunkSize) {
            byte[] part = new byte[Math.min(chunkSize, frame.length - i)];
            System.arraycopy(frame, i, part, 0, part.length);
            notifier.accept(part);
        }
    }

    // ---- protobuf, as much as the camera speaks ----

    private static byte[] varintBytes(long v) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        do {
            int b = (int) (v & 0x7f);
            v >>>= 7;
            out.write(v != 0 ? b | 0x80 : b);
        } while (v != 0);
        return out.toByteArray();
    }

    private static byte[] varint(int field, long value) {
        return concat(varintBytes((long) field << 3), varintBytes(value));
    }

    private static byte[] field(int field, byte[] bytes) {
        return concat(varintBytes((long) field << 3 | 2), varintBytes(bytes.length), bytes);
    }

    private static long readVarint(byte[] data, int[] pos) {
        long acc = 0;
        int shift = 0;
        while (pos[0] < data.length) {
            int b = data[pos[0]++] & 0xff;
            acc |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) break;
            shift += 7;
        }
        return acc;
    }

    /** Bytes of the first length-delimited field number [field], or null. */
    private static byte[] firstField(byte[] data, int field) {
        int[] pos = {0};
        while (pos[0] < data.length) {
            long tag = readVarint(data, pos);
            int wire = (int) (tag & 7);
            if (wire == 0) {
                readVarint(data, pos);
            } else if (wire == 2) {
                int len = (int) readVarint(data, pos);
                if (len < 0 || len > data.length - pos[0]) return null;
                if ((tag >>> 3) == field) {
                    byte[] out = new byte[len];
                    System.arraycopy(data, pos[0], out, 0, len);
                    return out;
                }
                pos[0] += len;
            } else {
                return null;
            }
        }
        return null;
    }

    /** First varint field number [field] (or a length-delimited one read as a varint), else 0. */
    private static long firstVarint(byte[] data, int field) {
        int[] pos = {0};
        while (pos[0] < data.length) {
            long tag = readVarint(data, pos);
            int wire = (int) (tag & 7);
            if (wire == 0) {
                long v = readVarint(data, pos);
                if ((tag >>> 3) == field) return v;
            } else if (wire == 2) {
                int len = (int) readVarint(data, pos);
                if ((tag >>> 3) == field) return readVarint(data, new int[] {pos[0]});
                pos[0] += len;
            } else {
                return 0;
            }
        }
        return 0;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}

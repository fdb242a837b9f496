package protocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A package of the socket protocol: 1 byte type, 3 bytes body length (big-endian), then the body.
 * One WebSocket frame may hold several packages.
 */
public class Packet {
    public static final int HANDSHAKE = 1;
    public static final int HANDSHAKE_ACK = 2;
    public static final int HEARTBEAT = 3;
    public static final int DATA = 4;
    public static final int KICK = 5;

    public final int type;
    public final byte[] body;

    public Packet(int type, byte[] body) {
        this.type = type;
        this.body = body == null ? new byte[0] : body;
    }

    public Packet(int type, String body) {
        this(type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public byte[] toByteArray() {
        byte[] out = new byte[4 + body.length];
        out[0] = (byte) type;
        out[1] = (byte) (body.length >> 16);
        out[2] = (byte) (body.length >> 8);
        out[3] = (byte) body.length;
        System.arraycopy(body, 0, out, 4, body.length);
        return out;
    }

    // The packages of one frame; a length running past the end of the frame is an error
    public static List<Packet> parse(ByteBuffer frame) {
        List<Packet> packets = new ArrayList<>();
        while (frame.hasRemaining()) {
            if (frame.remaining() < 4) {
                throw new IllegalArgumentException("truncated package header");
            }
            int type = frame.get() & 0xff;
            int length = (frame.get() & 0xff) << 16 | (frame.get() & 0xff) << 8 | (frame.get() & 0xff);
            if (length > frame.remaining()) {
                throw new IllegalArgumentException("package body of " + length + " bytes, " + frame.remaining() + " left");
            }
            byte[] body = new byte[length];
            frame.get(body);
            packets.add(new Packet(type, body));
        }
        return packets;
    }
}

package transport;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import socket.bridge.ProtocolMessage;

/**
 * A message inside a data package: a flag byte (kind << 1), the message id (base 128, low group first;
 * requests and responses), the route (1 byte length + UTF-8; requests, notifies and pushes), then the JSON body.
 */
public class Frame {

    // A reply or push as handed to its callback; the body is the JSON text
    public static class Response {
        private final Object body;

        public Response(Object body) {
            this.body = body;
        }

        public Object getBody() {
            return body;
        }
    }

    public final ProtocolMessage kind;
    public final int id;
    public final String route;
    public final String body;

    public Frame(ProtocolMessage kind, int id, String route, String body) {
        this.kind = kind;
        this.id = id;
        this.route = route;
        this.body = body;
    }

    private static boolean hasId(ProtocolMessage kind) {
        return kind == ProtocolMessage.REQUEST || kind == ProtocolMessage.RESPONSE;
    }

    private static boolean hasRoute(ProtocolMessage kind) {
        return kind != ProtocolMessage.RESPONSE;
    }

    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(kind.ordinal() << 1);
        if (hasId(kind)) {
            int rest = id;
            do {
                int group = rest & 0x7f;
                rest >>>= 7;
                out.write(rest != 0 ? group | 0x80 : group);
            } while (rest != 0);
        }
        if (hasRoute(kind)) {
            byte[] name = route.getBytes(StandardCharsets.UTF_8);
            if (name.length > 255) {
                throw new IllegalArgumentException("route longer than 255 bytes");
            }
            out.write(name.length);
            out.write(name, 0, name.length);
        }
        byte[] text = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    public static Frame decode(byte[] data) {
        int at = 0;
        int flag = data[at++] & 0xff;
        if ((flag >> 1) >= ProtocolMessage.values().length) {
            throw new IllegalArgumentException("unknown message kind " + (flag >> 1));
        }
        ProtocolMessage kind = ProtocolMessage.values()[flag >> 1];
        int id = 0;
        if (hasId(kind)) {
            int shift = 0;
            int group;
            do {
                group = data[at++] & 0xff;
                id |= (group & 0x7f) << shift;
                shift += 7;
            } while ((group & 0x80) != 0);
        }
        String route = null;
        if (hasRoute(kind)) {
            int length = data[at++] & 0xff;
            route = new String(data, at, length, StandardCharsets.UTF_8);
            at += length;
        }
        return new Frame(kind, id, route, new String(data, at, data.length - at, StandardCharsets.UTF_8));
    }
}

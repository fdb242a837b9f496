/*
 * Holds the socket protocol's JSON key names, client identity strings and response codes, and
 * builds the client info object. When the class loads, the static block replaces the literal
 * initializer of every string field with a value from the decoder, so code that reads these fields
 * never sees the literals. The fields stay public and non-final, so any code may still reassign
 * them.
 */
package socket.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protocol configuration constants.
 */
public class ProtocolConfig {
    public static String clientType = "java-websocket";
    public static String clientVersion = "";
    public static String clientInfoKey = "";
    public static String userKey = "user";
    public static String versionKey = "version";
    public static String typeKey = "type";
    public static String heartbeatKey = "heartbeat";
    public static String dictKey = "dict";
    public static String protosKey = "protos";
    public static String protocolVersionKey = "version";
    public static String serverKey = "server";
    public static String clientKey = "client";
    public static String codeKey = "code";

    static {
        clientType = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        clientVersion = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        clientInfoKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        typeKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        versionKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        heartbeatKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        dictKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        protosKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        protocolVersionKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        serverKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        clientKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        userKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
        codeKey = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * These are compile-time constants, so the static block leaves them unchanged and callers get
     * them inlined.
     */
    public static final int CODE_OK = 200;
    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_SERVER_FAILED = 501;

    /**
     * Builds a fresh object of the form {clientInfoKey: {typeKey: clientType, versionKey:
     * clientVersion}, userKey: {}} on each call, with the user object left empty. If two decoded
     * key names are equal, the later put replaces the earlier entry, and org.json throws
     * JSONException if a key is null.
     */
    public static JSONObject buildClientInfo() throws JSONException {
        JSONObject inner = new JSONObject();
        JSONObject innerClient = new JSONObject();
        innerClient.put(typeKey, clientType);
        innerClient.put(versionKey, clientVersion);
        JSONObject innerUser = new JSONObject();
        inner.put(clientInfoKey, innerClient);
        inner.put(userKey, innerUser);
        return inner;
    }
}

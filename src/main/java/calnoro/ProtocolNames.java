/*
 * String constants for the protocol. By name they cover handlers for the connection test, login,
 * goods list, exchange, in-app purchase and subscription requests and callbacks, two message
 * prefixes, and four notify update types. Each value is decoded once when the class is
 * initialized, and every later use reads the same static final string.
 */
package calnoro;

import decoder.StringDecoder;

public class ProtocolNames {
    public static final String CONN_TEST_HANDLER = StringDecoder.decode(new byte[]{}, "");

    public static final String CONN_LOGIN_HANDLER = StringDecoder.decode(new byte[]{}, "");

    public static final String USER_GOODS_LIST_HANDLER = StringDecoder.decode(new byte[]{}, "");

    public static final String USER_EXCHANGE_ORDER_HANDLER = StringDecoder.decode(new byte[]{}, "");

    public static final String USER_EXCHANGE_LIST_HANDLER = StringDecoder.decode(new byte[]{}, "");

    public static final String USER_IAP_ORDER_HANDLER = StringDecoder.decode(new byte[]{}, "");

    public static final String USER_IAP_CALLBACK_HANDLER = StringDecoder.decode(new byte[]{}, "");

    public static final String USER_IAP_NOTIFY_ACK_HANDLER = StringDecoder.decode(new byte[]{}, "");

    public static final String USER_SUBSCRIBE_ORDER_HANDLER = StringDecoder.decode(new byte[]{}, "");

    public static final String USER_SUBSCRIBE_CALLBACK_HANDLER = StringDecoder.decode(new byte[]{}, "");

    /**
     * From here on, the constants are named as message prefixes and notify types rather than as
     * handler names.
     */
    public static final String NOTIFY_PREFIX = StringDecoder.decode(new byte[]{}, "");

    public static final String RESPONSE_PREFIX = StringDecoder.decode(new byte[]{}, "");

    public static final String NOTIFY_UPDATE_USER_INFO_TYPE = StringDecoder.decode(new byte[]{}, "");

    public static final String NOTIFY_UPDATE_USER_EXCHANGE_TYPE = StringDecoder.decode(new byte[]{}, "");

    public static final String NOTIFY_UPDATE_USER_IAP_TYPE = StringDecoder.decode(new byte[]{}, "");

    public static final String NOTIFY_UPDATE_USER_SUBSCRIBE_TYPE = StringDecoder.decode(new byte[]{}, "");
}

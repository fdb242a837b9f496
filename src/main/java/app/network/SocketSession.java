/*
 * A lazily created singleton that picks a server route by the payload's class and forwards each
 * reply, unparsed, to eventbus listeners.
 */
package app.network;

import app.model3.Metrics;
import app.model3.OrderInfo;
import calnoro.ProtocolNames;
import callback.ResponseCallback;
import eventbus.EventBus;
import eventbus.EventType;
import messaging.ServiceBridge;
import model.EventPayload;
import response.ApiResponse;

/**
 * Sends the purchase layer's entities to the game server; each reply is posted as MESSAGE_RECEIVED.
 */
public class SocketSession {

    private static SocketSession instance;

    public static SocketSession getInstance() {
        if (instance == null) {
            instance = new SocketSession();
        }
        return instance;
    }

    public boolean sendEntity(EventPayload entity) {
        // The default route for plain purchase reports such as AppInfo. Metrics and OrderInfo
        // override it.
        String route = ProtocolNames.USER_IAP_CALLBACK_HANDLER;
        if (entity instanceof Metrics) {
            route = ProtocolNames.USER_IAP_NOTIFY_ACK_HANDLER;
        } else if (entity instanceof OrderInfo) {
            route = ProtocolNames.USER_SUBSCRIBE_CALLBACK_HANDLER;
        }
        // Returns whatever sendRequest reports for the send. The reply comes later through the
        // callback.
        return ServiceBridge.getInstance().sendRequest(route, entity, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                EventBus.getInstance().post(EventType.MESSAGE_RECEIVED, response);
            }
        });
    }
}

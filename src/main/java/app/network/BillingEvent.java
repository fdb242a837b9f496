/*
 * A singleton that shares LegacyRefresher's parsing of the settings reply and then posts two
 * eventbus events, so listeners see the new config already applied.
 */
package app.network;

import app.legacy.LegacyRefresher;
import calnoro.ProtocolNames;
import callback.ResponseCallback;
import eventbus.EventBus;
import eventbus.EventType;
import messaging.ServiceBridge;
import model.EventPayload;
import response.ApiResponse;

/**
 * Config refresh of the new billing layer: the same settings request, then BILLING_EVENT tells the
 * billing layer that the SKU config changed and REPORT_PURCHASES hands the config's offers to the game.
 */
public class BillingEvent {
    public enum Kind {
        SKU_CONFIG_UPDATED
    }

    private static final BillingEvent instance = new BillingEvent();

    public static BillingEvent getInstance() {
        return instance;
    }

    public void refreshConfig() {
        ServiceBridge.getInstance().sendRequest(ProtocolNames.CONN_LOGIN_HANDLER, new EventPayload(), new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // Applied first, so listeners of both posts read the updated holders. Exceptions
                // are caught inside applyConfig, so both posts still follow.
                LegacyRefresher.getInstance().applyConfig(response.body);
                EventBus.getInstance().post(EventType.BILLING_EVENT, Kind.SKU_CONFIG_UPDATED);
                // Carries no data; listeners receive null.
                EventBus.getInstance().post(EventType.REPORT_PURCHASES, null);
            }
        });
    }
}

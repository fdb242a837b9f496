/*
 * A singleton that requests the user's settings over ServiceBridge and parses the reply body three
 * times: as raw JSON for RemoteConfig, as Settings, and as Manifest. BillingEvent reuses
 * applyConfig, so both refresh paths update the same holders.
 */
package app.legacy;

import com.appsflyer.JsonUtil;

import app.config.RemoteConfigManager;
import app.config.SessionStore;
import app.consent.RemoteConfig;
import app.model.Settings;
import calnoro.ProtocolNames;
import callback.ResponseCallback;
import messaging.ServiceBridge;
import model.EventPayload;
import pagecache.model.Manifest;
import response.ApiResponse;

/**
 * Config refresh: asks the game server for the user's settings and hands them to the config holders.
 */
public class LegacyRefresher {
    private static final LegacyRefresher instance = new LegacyRefresher();

    public static LegacyRefresher getInstance() {
        return instance;
    }

    public void refreshConfig() {
        // The request carries an empty EventPayload. The reply arrives in the callback and is
        // applied there.
        ServiceBridge.getInstance().sendRequest(ProtocolNames.CONN_LOGIN_HANDLER, new EventPayload(), new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                applyConfig(response.body);
            }
        });
    }

    // The reply carries the remote config (app.consent.RemoteConfig), the user info and its store section
    public void applyConfig(String body) {
        // All steps share one try, so a failure in any of them, such as malformed JSON or a null
        // body, skips the remaining ones. The failure is only printed.
        try {
            RemoteConfig.getInstance().parseAndSave(body);
            RemoteConfig.getInstance().handleResponse(JsonUtil.getGson().fromJson(body, Settings.class));
            Manifest manifest = JsonUtil.getGson().fromJson(body, Manifest.class);
            // The user info is stored only when data is present, and the store section only when
            // data also has one. updateConfig gets null as its second argument.
            if (manifest.data != null) {
                SessionStore.getInstance().setUserInfo(manifest.data);
                if (manifest.data.section != null) {
                    RemoteConfigManager.getInstance().updateConfig(manifest.data.section, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

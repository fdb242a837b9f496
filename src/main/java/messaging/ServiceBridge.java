package messaging;

import events.EventBus;
import events.EventListener;
import events.EventType;

import android.util.Log;

import com.appsflyer.JsonUtil;

import app.reconnect.AppLifecycle;

import response.ApiResponse;
import model.EventPayload;

import socket.bridge.ObjectCallback;
import callback.ResponseCallback;

import transport.Frame;

/**
 * Service Bridge - Bridge between App and Socket.
 * Manages socket message sending and subscribing.
 */
public class ServiceBridge implements EventListener {

	// Log tag
	static private String TAG = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");

	// Singleton instance
	static private ServiceBridge instance;

	// Get singleton instance
	static public ServiceBridge getInstance() {
		if (instance == null) {
			instance = new ServiceBridge();
		}
		return instance;
	}

	// --- Initialization ---
	public void init() {
	}

	// --- Check if socket is available ---
	private boolean isAvailable() {
		return ConnectionManager.getInstance().getConnection() != null;
	}

	// --- Subscribe to a socket topic ---
	private void subscribe(final String topic, ObjectCallback callback) {
		if (!isAvailable()) {
			return;
		}
		ConnectionManager.getInstance().getConnection().subscribe(topic, callback);
	}

	// --- Subscribe to a topic with event bus post ---
	private void subscribeTopic(final String topic) {
		ConnectionManager.getInstance().getConnection().subscribe(topic, new ObjectCallback() {
			@Override
			public void onResult(Frame.Response data) {
				try {
					if (data == null || data.getBody() == null) {
						return;
					}
					String result = data.getBody().toString();
					ApiResponse event = new ApiResponse();
					event.body = result;
					event.action = topic;

					// Post topic-specific event
					EventBus.getDefault().post(EventType.TOPIC_MESSAGE, event);

					// Post generic message event
					EventBus.getDefault().post(EventType.GENERIC_MESSAGE, event);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// --- Subscribe to all known topics ---
	public void subscribeAll() {
		if (!isAvailable()) {
			return;
		}

		subscribeTopic(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
		subscribeTopic(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
		subscribeTopic(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
		subscribeTopic(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
	}

	// --- Send with the foreground check enabled ---
	public boolean sendRequest(String topic, EventPayload payload, final ResponseCallback callback) {
		return sendRequest(topic, payload, callback, true);
	}

	// --- Send; when foregroundOnly is set, only while the app is in foreground ---
	public boolean sendRequest(final String topic, EventPayload payload, final ResponseCallback callback,
			boolean foregroundOnly) {

		if (!isAvailable()) {
			return false;
		}

		// Refuse to send while the app is not in foreground
		if (foregroundOnly) {
			if (!AppLifecycle.getInstance().isForeground()) {
				Log.v(TAG, ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
				return false;
			}
		}

		boolean ok = ConnectionManager.getInstance().getConnection().publish(topic, JsonUtil.getInstance().toJson(payload),
				new ObjectCallback() {
			@Override
			public void onResult(Frame.Response data) {
				// On result - callback will be invoked
				try {
					if (data == null || data.getBody() == null) {
						return;
					}

					String result = data.getBody().toString();
					ApiResponse event = new ApiResponse();
					event.body = result;
					event.action = topic;
					if (callback != null) {
						callback.onResponse(event);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return ok;
	}

	@Override
	public void onEvent(EventType type, Object data) {
	}
}

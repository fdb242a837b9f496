package messaging;

import ads.intent.DebugLog;

import socket.client.SocketClient;
import socket.client.SocketListener;

import socket.bridge.StringCallback;
import socket.bridge.VoidCallback;

import app.dialog.TrackingFacade;
import app.sync.ServerClock;

import events.EventBus;
import events.EventType;

import response.ApiResponse;

import protocol.Packet;

import android.util.Log;

import com.appsflyer.CrashReporter;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * Connection Manager - Manages socket lifecycle and connection state.
 * Handles connection establishment, event subscriptions, and message routing.
 */
public class ConnectionManager {

	// Log tag
	private static final String TAG = ObfuscatedStrings.StringDecoder.decode(new byte[]{}, "");

	// Singleton instance
	private static ConnectionManager instance;

	// Socket client
	private SocketClient connection;

	// Timestamp override; 0 means unset
	private long timestamp = 0;

	// --- Singleton access ---
	public static ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public void init() {
		ServiceBridge.getInstance().init();
		ServerClock.getInstance().init();
	}

	// --- Connection access ---
	public SocketClient getConnection() {
		return connection;
	}

	// --- Timestamp for events ---
	public long getTimestamp() {
		// Stored timestamp if set, otherwise the current time
		return timestamp > 0 ? timestamp : System.currentTimeMillis();
	}

	// --- Reconnection ---
	public void reconnect() {
		// Clean up old connection
		if (connection != null) {
			connection.recycle();
			connection = null;
		}

		// Create new connection
		connection = new SocketClient();
		connection.setVerboseLogging(DebugLog.getDebug());

		// Event listener
		connection.setListener(new SocketListener() {

			@Override
			public void onMessage(SocketClient connection, JSONObject args) {
				Log.v(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""),
						ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
				TrackingFacade.getInstance().clearCache();
				EventBus.getDefault().post(EventType.CONNECTED, null);
			}
		});

		// String message callback
		connection.setMessageCallback(new StringCallback() {

			@Override
			public void onResult(String message) {
				try {
					ApiResponse event = new ApiResponse();
					event.body = message;
					EventBus.getDefault().post(EventType.MESSAGE, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Error callback
		connection.setErrorCallback(new VoidCallback() {

			@Override
			public void onError() {
				try {
					CrashReporter.reportError(ObfuscatedStrings.StringDecoder.decode(new byte[]{}, ""));
				} catch (Exception e) {
				}
			}
		});

		// Subscribe to topics
		ServiceBridge.getInstance().subscribeAll();

		// Release tracking resources
		TrackingFacade.getInstance().releaseResources();

		// Open connection
		connection.connect();
	}

	// --- Send message directly ---
	public void sendMessage(Packet msg) {
		if (connection != null) {
			connection.send(ByteBuffer.wrap(msg.toByteArray()));
		}
	}

	// --- Send command ---
	public void sendCommand(int cmd, String body) {
		if (connection != null) {
			connection.sendCommand(cmd, body);
		}
	}

	// --- Send text ---
	public void sendText(String text) {
		if (connection != null) {
			connection.sendText(text);
		}
	}
}

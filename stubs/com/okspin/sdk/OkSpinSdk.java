// Stand-in for the interactive-ad SDK behind AdMediator's okSpin* calls (offer wall, currency balance,
// GSpace orders). Each result arrives as a small JSON on the main looper: the wall reports opened, and closed
// when closeOfferWall() closes it (as the user would); a balance query reports the balance held for the
// placement (0 unless setBalance(..)); consuming an order reports consumed while it is held (addGSpaceOrder(..)),
// after which it is gone, and failed otherwise.
package com.okspin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class OkSpinSdk {
    public interface WallListener {
        void onWallOpened(String json);

        void onWallClosed(String json);
    }

    public interface ResultListener {
        void onResult(String json);
    }

    private static final Map<String, Integer> BALANCES = new HashMap<>();
    private static final Set<String> ORDERS = new HashSet<>();
    private static String openWall;
    private static WallListener wallListener;

    private OkSpinSdk() {
    }

    public static void setBalance(String placementId, int balance) {
        BALANCES.put(placementId, balance);
    }

    public static void addGSpaceOrder(String orderId) {
        ORDERS.add(orderId);
    }

    public static void openOfferWall(final String placementId, boolean orientation, final WallListener listener) {
        Log.v("OkSpinSdk", "offer wall " + placementId + " opened, orientation " + orientation);
        openWall = placementId;
        wallListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onWallOpened(json("placementId", placementId, "status", "opened"));
            }
        });
    }

    public static void closeOfferWall() {
        final String placementId = openWall;
        final WallListener listener = wallListener;
        openWall = null;
        wallListener = null;
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onWallClosed(json("placementId", placementId, "status", "closed"));
            }
        });
    }

    public static void queryCurrencyBalance(final String placementId, final ResultListener listener) {
        final int balance = BALANCES.getOrDefault(placementId, 0);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(json("placementId", placementId, "balance", balance));
            }
        });
    }

    public static void consumeGSpaceOrder(final String orderId, final ResultListener listener) {
        final boolean held = ORDERS.remove(orderId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(json("orderId", orderId, "status", held ? "consumed" : "failed"));
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static String json(String idKey, String id, String key, Object value) {
        try {
            return new JSONObject().put(idKey, id).put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

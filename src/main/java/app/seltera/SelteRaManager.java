/*
 * Process-wide singleton that relays two on/off signals from NetOptCtrl to two independent lists
 * of NetOptListener. init gives NetOptCtrl one callback per signal, and each callback fans the
 * flag out to its own list under its own lock. Listeners can be registered before or after init,
 * since the lists exist from construction, but nothing is relayed until init has run.
 */
package app.seltera;

import android.app.Application;

import com.appsflyer.AdsConfig;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.netopt.netopt.listener.NetOptListener;

import java.util.ArrayList;
import java.util.List;

public class SelteRaManager {
    private static final SelteRaManager INSTANCE = new SelteRaManager();
    /**
     * Separate locks let the two signal paths register and notify without blocking each other.
     */
    private final Object LOCK = new Object();
    private final Object realLock = new Object();

    private SelteRaManager() {
    }

    public static SelteRaManager getInstance() {
        return INSTANCE;
    }

    private List<NetOptListener> listeners = new ArrayList<>();

    private List<NetOptListener> realListeners = new ArrayList<>();

    /**
     * Must run before any flag can reach registered listeners; the debug flag passed on comes from
     * AdsConfig.
     */
    public void init(Application application) {
        NetOptCtrl.getInstance().init(application,AdsConfig.isDebug());
        NetOptCtrl.getInstance().setSelteRaListener(new NetOptListener() {
            @Override
            public void onEnable(boolean b) {
                notifyEnabled(b);
            }
        });
        NetOptCtrl.getInstance().setRealSelteRaListener(new NetOptListener() {
            @Override
            public void onEnable(boolean b) {
                notifyRealEnabled(b);
            }
        });
    }

    public void setSelteRaListener(NetOptListener listener) {
        synchronized (LOCK) {
            // contains uses equals, so registering the same listener twice keeps one entry and it
            // is called once per signal.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

    }

    public void setRealSelteRaListener(NetOptListener listener) {
        synchronized (realLock) {
            if (!realListeners.contains(listener)) {
                realListeners.add(listener);
            }
        }

    }

    private void notifyEnabled(boolean b) {
        synchronized (LOCK) {
            if (listeners != null && listeners.size() > 0) {
                // Listeners run while LOCK is held; the lock is reentrant, so a listener that
                // registers another on this thread grows the list and, since size is read on each
                // pass, the new one is called in this same round.
                for (int i = 0; i < listeners.size(); i++) {
                    try {
                        listeners.get(i).onEnable(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void notifyRealEnabled(boolean b) {
        synchronized (realLock) {
            if (realListeners != null && realListeners.size() > 0) {
                for (int i = 0; i < realListeners.size(); i++) {
                    try {
                        realListeners.get(i).onEnable(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

package app.api;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import b.w.k0;

import c.a.b.p;

import com.pelvatro.quizyapp.api.AppContext;

import java.util.HashMap;

/**
 * Holds the shared request queue in a static field; every constructor call replaces it.
 */
public class NetworkManager {

    public static p requestQueue;
    public static NetworkManager instance;


    public NetworkManager() {
        requestQueue = k0.g(AppContext.getAppContext());
        // Cache sized to an eighth of the maximum heap, in kilobytes
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        new LruCache<>(cacheSize / 8);
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());
    }

    public p getRequestQueue(){
        return requestQueue;
    }

}

package app.api;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.pelvatro.quizyapp.api.AppContext;

import java.util.HashMap;

/**
 * Holds the shared request queue in a static field; every constructor call replaces it.
 */
public class NetworkManager {

    public static RequestQueue requestQueue;
    public static NetworkManager instance;


    public NetworkManager() {
        requestQueue = Volley.newRequestQueue(AppContext.getAppContext());
        // Cache sized to an eighth of the maximum heap, in kilobytes
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        new LruCache<>(cacheSize / 8);
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());
    }

    public RequestQueue getRequestQueue(){
        return requestQueue;
    }

}

/*
 * Keeps a Volley request queue, built on the application context, in a static field.
 */
package app.api;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.pelvatro.quizyapp.api.AppContext;

public class NetworkManager {

    public static RequestQueue requestQueue;
    public static NetworkManager instance;


    public NetworkManager() {
        // Each construction replaces the static queue, so every instance returns the queue that
        // was created last.
        requestQueue = Volley.newRequestQueue(AppContext.getAppContext());
    }

    public RequestQueue getRequestQueue(){
        return requestQueue;
    }

}

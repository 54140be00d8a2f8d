/*
 * Fills the head-on screen's two stats panels from a stats response. When status is true and a
 * data object exists, it builds a colored HTML summary of plays, wins, losses and draws for the me
 * and opponent objects and renders each into its TextView.
 */
package app.ui.callbacks;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.api.ApiCallback;

import com.android.volley.VolleyError;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.activities.HeadOnActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsResponseHandler implements ApiCallback {
    public final HeadOnActivity activity;

    public StatsResponseHandler(HeadOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(VolleyError error) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject data) {
        activity.progressBar.setVisibility(View.GONE);
        try {
            // The has check guards against a missing key. A status that cannot be read as a
            // boolean throws JSONException, which is caught below like any other parse error.
            if (data.has("status") && data.getBoolean("status")) {
                if (data.has("data")) {
                    // The response object is replaced by its data member, so later lookups read me
                    // and opponent from inside it.
                    data = data.getJSONObject("data");
                    JSONObject my = new JSONObject();
                    JSONObject opponent = new JSONObject();

                    if (data.has("me")) {
                        my = data.getJSONObject("me");
                        // getInt throws if any of the four counts is missing. That skips this
                        // panel and everything after it, including the opponent panel.
                        String stat = "<span style='color:#BA68C8;'>Total Play:&nbsp;&nbsp; " +
                                my.getInt("total_plays") + "</span><br><span style='color:#84FFFF;'>" +
                                "Wins:&nbsp;&nbsp; " + my.getInt("num_won") + "</span><br><span style='color:#ff1744'>" +
                                "Losses:&nbsp;&nbsp; " + my.getInt("num_loss") + "</span><br><span style='color:#FFA000'>" +
                                "Draws:&nbsp;&nbsp; " + my.getInt("num_drew") + "</span>";

                        TextView myStatsTV = activity.findViewById(R.id.my_stats);
                        // Html.fromHtml converts the markup to styled text; the br tags put each
                        // count on its own line.
                        myStatsTV.setText(Html.fromHtml(stat));
                    }

                    if (data.has("opponent")) {
                        opponent = data.getJSONObject("opponent");
                        String stat = "<span style='color:#BA68C8;'>Total Play:&nbsp;&nbsp; " +
                                opponent.getInt("total_plays") + "</span><br><span style='color:#84FFFF;'>" +
                                "Wins:&nbsp;&nbsp; " + opponent.getInt("num_won") + "</span><br><span style='color:#ff1744'>" +
                                "Losses:&nbsp;&nbsp; " + opponent.getInt("num_loss") + "</span><br><span style='color:#FFA000'>" +
                                "Draws:&nbsp;&nbsp; " + opponent.getInt("num_drew") + "</span>";

                        TextView opponentStatsTV = activity.findViewById(R.id.opponent_stats);
                        opponentStatsTV.setText(Html.fromHtml(stat));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

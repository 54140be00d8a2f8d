/*
 * Lists Opponent2 entries as Opponent rows mixed with native ad slots, chosen by each entry's
 * type. onCreateViewHolder builds an Opponent view or inflates the small ad template for that
 * type, and onBindViewHolder either initializes the opponent and wires its click to the listener
 * or starts an ad load for the template. Loaded ads arrive through onLoad and can also be set
 * directly, so the stored unifiedNativeAd is whichever of the two wrote last.
 */
package com.pelvatro.quizyapp.components.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.requests.ApiHelper;

import app.api.NativeAdCallback;
import app.models.Opponent2;
import app.models.types.ViewType;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.Opponents;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.pelvatro.quizyapp.components.views.Opponent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class OpponentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NativeAdCallback {
    public Context context;
    /**
     * The caller's list itself, not a copy; clearItems empties it in place, so the caller sees it
     * empty too.
     */
    public List<Opponent2> users;
    public Opponents.OpponentClickListener opponentClickListener;

    public OpponentsAdapter(Context context, List<Opponent2> users, Opponents.OpponentClickListener opponentClickListener) {
        this.context = context;
        this.users = users;
        this.opponentClickListener = opponentClickListener;
    }

    public void clearItems() {
        this.users.clear();
        // A full data-set change makes the RecyclerView drop every row after the clear.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row kind comes from Opponent2.type; ViewType.VIEW.value marks an opponent row and everything
        // else is an ad slot.
        return users.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Opponent2 user = users.get(holder.getAdapterPosition());
        if (user.type == ViewType.VIEW.value) {
            Opponent opponent = ((OpponentViewHolder) holder).opponent;
            opponent.initializeOpponent(user);
            // With no listener this adapter never makes rows clickable; with one, each bind
            // replaces the click handler so it reports the entry now shown.
            if (opponentClickListener != null)
                opponent.setOnClickListener(v -> opponentClickListener.onOpponentClicked(user));
        } else {
            // The cast means the context must be an Activity; each bind of an ad row triggers a
            // fresh load with this adapter as the callback.
            ApiHelper.loadAds((Activity) context, ((OpponentViewHolder) holder).templateView, null, this, "");
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids mirror positions and so shift when entries are inserted or removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ViewType.VIEW.value) {
            Opponent opponent = new Opponent(context);
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            p.topMargin = 5;
            opponent.setLayoutParams(p);
            holder = new OpponentViewHolder(opponent);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_native_small_template, parent, false);
            holder = new OpponentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onLoad(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public UnifiedNativeAd unifiedNativeAd;

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    /**
     * Lets outside code replace the stored ad; a later onLoad overwrites it again.
     */
    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public class OpponentViewHolder extends RecyclerView.ViewHolder {
        public Opponent opponent;
        public TemplateView templateView;

        public OpponentViewHolder(View itemView) {
            super(itemView);
            try {
                // Succeeds only for Opponent views; ad rows catch the ClassCastException and keep
                // opponent null, a field that binding never touches for ad types.
                opponent = (Opponent) itemView;
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                templateView = itemView.findViewById(R.id.small_add);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }
}

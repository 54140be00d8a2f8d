/*
 * Feeds a RecyclerView from a list of Challenge objects in which each item's type picks between a
 * ChallengeView row and an inflated native ad template. getItemViewType passes that type to
 * onCreateViewHolder, which builds the matching view, and onBindViewHolder then either fills the
 * challenge row with the selection callback or starts an ad load into the template. The adapter is
 * itself the ad callback, so each finished load lands in the shared unifiedNativeAd field and
 * replaces the ad stored before.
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
import app.models.Challenge;
import app.models.types.ViewType;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.ChallengesRecyclerView;
import com.pelvatro.quizyapp.components.native_ad_template.TemplateView;
import com.pelvatro.quizyapp.components.views.ChallengeView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class ChallengesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NativeAdCallback {
    public Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list reach the screen
     * only after the adapter is notified.
     */
    public List<Challenge> challenges;
    public ChallengesRecyclerView.OnChallengeSelected onChallengeSelected;

    public ChallengesAdapter(Context context, List<Challenge> challenges, ChallengesRecyclerView.OnChallengeSelected onChallengeSelected) {
        this.context = context;
        this.challenges = challenges;
        this.onChallengeSelected = onChallengeSelected;
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }

    @Override
    public int getItemViewType(int position) {
        return challenges.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Challenge challenge = challenges.get(holder.getAdapterPosition());
        // type 0 is a challenge row, any other type is a native ad slot
        if (challenge.type == ViewType.VIEW.value) {
            ((VHolder) holder).challenge.setUpChallenge(challenge, onChallengeSelected);
        } else {
            // The context is cast to Activity, so this adapter must be built with an Activity;
            // every bind of an ad row starts a new load with this adapter as callback.
            ApiHelper.loadAds((Activity) context, ((VHolder) holder).templateView, null, this, "");
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot, not the challenge in it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ViewType.VIEW.value) {
            ChallengeView view = new ChallengeView(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new VHolder(view);
        } else {
            // Ad rows inflate the small native template, and their VHolder ends up with a null
            // challenge field.
            View view = LayoutInflater.from(context).inflate(R.layout.list_native_small_template, parent, false);
            holder = new VHolder(view);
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

    public class VHolder extends RecyclerView.ViewHolder {
        public ChallengeView challenge;
        public TemplateView templateView;

        public VHolder(View itemView) {
            super(itemView);
            try {
                // Succeeds only for ChallengeView rows; for ad rows the ClassCastException is
                // caught and challenge stays null, a field onBindViewHolder never reads for ad
                // types.
                challenge = (ChallengeView) itemView;
            } catch (ClassCastException e) {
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

// Stand-in for Google Mobile Ads (ad service, not served): a reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}

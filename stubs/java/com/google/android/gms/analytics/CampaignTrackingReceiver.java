// Stand-in for Google Analytics' CampaignTrackingReceiver (its play-services-analytics-impl is
// served by no registry here): a Google service, so it takes the referrer broadcast and sends nothing.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

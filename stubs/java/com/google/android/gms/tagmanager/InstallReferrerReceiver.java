// Stand-in for Tag Manager's InstallReferrerReceiver (play-services-tagmanager is served by no
// registry here): a Google service, so it takes the referrer broadcast and sends nothing.
package com.google.android.gms.tagmanager;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public final class InstallReferrerReceiver extends CampaignTrackingReceiver {
}

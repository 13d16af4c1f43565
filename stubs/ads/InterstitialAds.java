/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it shows no ad. Each request is
 * only logged (tag ADS_STANDIN), and the exit interstitial reports that it was not shown.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InterstitialAds {
    public static final String TAG = "ADS_STANDIN";

    public void showInterstitial(Context context) {
        Log.d(TAG, "interstitial asked for: not shown");
    }

    /** Returns whether the exit interstitial was shown: never, here. */
    public boolean showExitInterstitial(Activity activity) {
        Log.d(TAG, "exit interstitial asked for: not shown");
        return false;
    }
}

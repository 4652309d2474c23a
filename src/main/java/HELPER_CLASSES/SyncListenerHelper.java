/*
 * Callback that helpers invoke with an activity and two flags.
 */
package HELPER_CLASSES;

import android.app.Activity;

public interface SyncListenerHelper {
    public void SyncCallBack(Activity currentActivity, boolean blnRefresh, boolean blnFullSync);
}

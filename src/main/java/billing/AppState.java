/*
 * Static fields shared across the process: current activity, lookup key and billing callback.
 */
package billing;

import android.app.Activity;

public class AppState
{
	public static Activity activity;
    public static String lookupKey = "";
    public static BillingCallback callback;
}

// Stand-in for the ShareSDK: sharing goes through Android's own share chooser, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	public static void initSDK(Context context) {
		Log.d("ShareSDK", "share through the system chooser for " + context.getPackageName());
	}
}

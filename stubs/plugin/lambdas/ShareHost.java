// Stand-in for the Flutter share plugin's sharing helper, which cannot be had here: the activity it
// shares from (null when detached) and the application context.
package plugin.lambdas;

import android.app.Activity;
import android.content.Context;

public class ShareHost {
    public Activity activity;
    public final Context context;

    public ShareHost(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}

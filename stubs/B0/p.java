// Stand-in for AndroidX emoji2's initializer background loader (shrunk name B0.p), which cannot be
// had here: the context it loads for.
package B0;

import android.content.Context;

public class p {
    public final Context context;

    public p(Context context) { this.context = context.getApplicationContext(); }
}

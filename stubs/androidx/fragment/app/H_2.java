// Stand-in for an AndroidX Fragment (shrunk name androidx.fragment.app.H_2); androidx.fragment is
// not on this build's class path. Its text form (CommonUtils.concatWithObject) and its enter
// transition callback (app/task/DispatchTask kind 11; none set here) are used.
package androidx.fragment.app;

public class H_2 {
    public Object enterTransitionCallback;

    public Object getEnterTransitionCallback() { return enterTransitionCallback; }
}

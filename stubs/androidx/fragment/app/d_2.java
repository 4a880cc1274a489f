// Stand-in for AndroidX fragment's special-effects animation info (shrunk name
// androidx.fragment.app.d_2; androidx.fragment is not on this build's class path): its effect (c),
// whose operation (a) is told when the effect completes (c(...)).
package androidx.fragment.app;

public class d_2 {
    public final Effect c = new Effect();

    public static class Effect {
        public final Operation a = new Operation();
    }

    public static class Operation {
        public Object completedBy;

        public void c(Object effect) { completedBy = effect; }
    }
}

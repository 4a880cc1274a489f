// Stand-in for AndroidX fragment's special-effects animation info (shrunk name
// androidx.fragment.app.d_2; androidx.fragment is not on this build's class path): its effect,
// whose operation is told when the effect completes (completeEffect).
package androidx.fragment.app;

public class d_2 {
    public final Effect effect = new Effect();

    public static class Effect {
        public final Operation operation = new Operation();
    }

    public static class Operation {
        public Object completedBy;

        public void completeEffect(Object effect) { completedBy = effect; }
    }
}

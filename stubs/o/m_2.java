// Stand-in for an androidx.biometric authentication listener as the shrunk name o.m_2: x = the view
// model, whose e is the client callback (created lazily).
package o;

public final class m_2 {
    public final ViewModel x;

    public m_2(ViewModel model) {
        this.x = model;
    }

    public static final class ViewModel {
        public t_2 e;
    }
}

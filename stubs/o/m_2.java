// Stand-in for an androidx.biometric authentication listener as the shrunk name o.m_2: the view
// model, whose clientCallback is created lazily.
package o;

public final class m_2 {
    public final ViewModel viewModel;

    public m_2(ViewModel model) {
        this.viewModel = model;
    }

    public static final class ViewModel {
        public t_2 clientCallback;
    }
}

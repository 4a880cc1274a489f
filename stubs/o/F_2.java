// Stand-in for androidx.biometric's FingerprintDialogFragment as the shrunk name o.F_2: its context
// and its view model (setDialogState, setHelpMessage).
package o;

import android.content.Context;

public final class F_2 {
    private final Context context;
    public final ViewModel viewModel = new ViewModel();

    public F_2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static final class ViewModel {
        public int state;
        public CharSequence message;

        public void setDialogState(int newState) {
            state = newState;
        }

        public void setHelpMessage(CharSequence text) {
            message = text;
        }
    }
}

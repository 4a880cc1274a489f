// Stand-in for androidx.biometric's default authentication callback as the shrunk name o.t_2 (the
// biometric library is not on the class path): the callback used when the client gave none; a
// failed attempt needs no action.
package o;

public final class t_2 {
    public void onAuthenticationFailed() {
    }
}

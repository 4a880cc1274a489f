// Stand-in for the flutter_secure_storage plugin (com.it_nomads.fluttersecurestorage), which can't be had here: the other key cipher, merged into the app (RideChannelHandler kind 26; only its constructor is called).
package app.crypto;

import android.content.Context;
import com.it_nomads.fluttersecurestorage.ciphers.KeyCipher;

public class KeyCipherImpl implements KeyCipher {
    public final Context context;

    public KeyCipherImpl(Context context) {
        this.context = context;
    }
}

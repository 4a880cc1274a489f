// Stand-in for the flutter_secure_storage plugin (com.it_nomads.fluttersecurestorage), which can't be had here: the other storage cipher, merged into the app (RideChannelHandler kind 28; only its constructor is called).
package app.crypto;

import android.content.Context;
import com.it_nomads.fluttersecurestorage.ciphers.KeyCipher;
import com.it_nomads.fluttersecurestorage.ciphers.StorageCipher;

public class StorageCipherImpl implements StorageCipher {
    public final Context context;
    public final KeyCipher keyCipher;

    public StorageCipherImpl(Context context, KeyCipher keyCipher) {
        this.context = context;
        this.keyCipher = keyCipher;
    }
}

// Stand-in for the flutter_secure_storage plugin (com.it_nomads.fluttersecurestorage), which can't be had here: a storage cipher of the plugin (only its constructor is called in the tree).
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;

public class g_2 implements StorageCipher {
    public final Context context;
    public final KeyCipher keyCipher;

    public g_2(Context context, KeyCipher keyCipher) {
        this.context = context;
        this.keyCipher = keyCipher;
    }
}

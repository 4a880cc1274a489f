// Stand-in for the flutter_secure_storage plugin (com.it_nomads.fluttersecurestorage), which can't be had here: a key cipher of the plugin (only its constructor is called in the tree).
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;

public class c_2 implements KeyCipher {
    public final Context context;

    public c_2(Context context) {
        this.context = context;
    }
}

// Stand-in for the flutter_secure_storage plugin (com.it_nomads.fluttersecurestorage), which can't be had here: the shrunk factory that makes a storage cipher from a key cipher.
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;

public interface b_2 {
    StorageCipher c(Context context, KeyCipher keyCipher) throws Exception;
}

// Stand-in for the flutter_secure_storage plugin (com.it_nomads.fluttersecurestorage), which can't be had here: the shrunk factory that makes a key cipher.
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;

public interface f_2 {
    KeyCipher f(Context context) throws Exception;
}

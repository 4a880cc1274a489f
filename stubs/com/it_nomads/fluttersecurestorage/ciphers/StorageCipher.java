// Stand-in for the flutter_secure_storage plugin (com.it_nomads.fluttersecurestorage), which can't be had here: the storage cipher type (no member is called in the tree).
package com.it_nomads.fluttersecurestorage.ciphers;

public interface StorageCipher {
}

// Stand-in for the cipher that hides the app's server address. Nothing is decoded here:
// decrypt always refuses, and runs point the app at a server through its settings instead.
package com.crypto.cipher;

import java.security.GeneralSecurityException;

public class StringCipher {
    public static String decrypt(String data, String key) throws GeneralSecurityException {
        throw new GeneralSecurityException("no key here");
    }
}

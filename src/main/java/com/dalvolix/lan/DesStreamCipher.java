/*
 * Codec that wraps output streams in DES encryption and input streams in DES decryption with its
 * own copy of the key, and derives a small id from that key.
 */
package com.dalvolix.lan;

import com.dalvolix.bridge.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class DesStreamCipher implements Codec {

    protected static final byte[] FIXED_KEY = {0, 0, 0, 0, 0, 0, 0, 0};

    private final byte[] keyBytes;

    protected DesStreamCipher(byte[] key) {
        // Cloning keeps later changes to the caller's array from altering this codec's key.
        keyBytes = (byte[]) key.clone();
    }

    @Override
    public int getId() {
        // Sums the signed bytes, then takes the absolute value, so {1, -3} gives 2; different keys
        // can share an id.
        int keySum = 0;
        for (byte b : keyBytes) {
            keySum += b;
        }
        return Math.abs(keySum);
    }

    @Override
    public InputStream wrapInput(InputStream stream) throws IOException {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            // The bare algorithm name leaves mode and padding to the provider's defaults, so both
            // ends need matching defaults.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new CipherInputStream(stream, cipher);
        } catch (Exception e) {
            throw new IOException();
        }
    }

    @Override
    public OutputStream wrapOutput(OutputStream stream) throws IOException {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // CipherOutputStream writes the final block only on close, so callers must close the
            // returned stream.
            return new CipherOutputStream(stream, cipher);
        } catch (Exception e) {
            throw new IOException();
        }
    }
}

/*
 * Encrypts and decrypts text with an AES-256 key held in the Android keystore, using CBC mode,
 * PKCS7 padding and Base64 for the ciphertext. keyStore starts null. It must be set to an
 * initialized keystore, with a secret key under the KEY alias, before encrypt or decrypt runs.
 * createKey can make that key when given the alias. Each call builds a new Cipher and leaves it in
 * the cipher field.
 */
package c.a.a.a.j.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class KeyCipher {
    /**
     * Alias under which encrypt and decrypt look up the secret key.
     */
    private static final String KEY = "WorldWideApp";
    /**
     * Its UTF-8 bytes are the IV in both directions, so decrypt uses the same parameters encrypt
     * did.
     */
    private static final String IV = "WorldWideApp2015";

    public static KeyCipher instance;
    /**
     * Must be assigned before encrypt or decrypt, which read the key entry from it.
     */
    public KeyStore keyStore = null;
    public Cipher cipher;
    public Context context;

    public KeyCipher(Context context) {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void createKey(KeyStore keyStore, String name) {
        try {
            // An existing alias is left as it is, so earlier ciphertexts can still be decrypted.
            if (!keyStore.containsAlias(name)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");

                // Randomized encryption is off because encrypt passes its own IV, which the
                // keystore rejects in encrypt mode otherwise. User authentication is off, so the
                // key works without unlocking the device.
                keyGenerator.init(
                        new KeyGenParameterSpec.Builder(name,
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setKeySize(256)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                .setUserAuthenticationValidityDurationSeconds(-1)
                                .setRandomizedEncryptionRequired(false)
                                .setUserAuthenticationRequired(false)
                                .build());

                keyGenerator.generateKey();
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException ke) {
            // Any listed failure ends the method without a key and without telling the caller.
            ke.toString();
        }
    }

    public String decrypt(String enc) {
        // Empty input returns an empty string without touching the keystore.
        if (enc.isEmpty()) return "";
        String dec = enc;

        try {
            // The alias must hold a secret-key entry; getEntry returns null when the alias is
            // absent.
            KeyStore.SecretKeyEntry key = (KeyStore.SecretKeyEntry) keyStore.getEntry(KEY, null);
            SecretKey secretKey = key.getSecretKey();
            byte[] iv = IV.getBytes("UTF-8");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // DEFAULT decoding accepts the line breaks that encrypt's encoding inserts. Malformed
            // Base64 throws IllegalArgumentException, which is caught below.
            byte[] bytes = cipher.doFinal(Base64.decode(enc, Base64.DEFAULT));
            // Bytes become text in the platform default charset, matching the getBytes call in
            // encrypt.
            dec = new String(bytes);
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException
                | UnsupportedEncodingException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException |
                IllegalBlockSizeException | BadPaddingException | IllegalArgumentException e) {
            e.toString();
        }

        // After any caught failure, dec still holds the input, so the Base64 text comes back as it
        // was.
        return dec;
    }

    public String encrypt(String dec) {
        // Empty input gives empty output; any failure below also gives an empty string, not the
        // input.
        if (dec.isEmpty()) return "";
        String enc;

        try {
            KeyStore.SecretKeyEntry key = (KeyStore.SecretKeyEntry) keyStore.getEntry(KEY, null);
            SecretKey secretKey = key.getSecretKey();
            byte[] iv = IV.getBytes("UTF-8");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            byte[] bytes = cipher.doFinal(dec.getBytes());
            // DEFAULT wraps the output every 76 characters and ends it with a newline, and decrypt
            // accepts both.
            enc = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException |
                UnsupportedEncodingException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException |
                IllegalBlockSizeException | BadPaddingException e) {
            e.toString();
            enc = "";
        }

        return enc;
    }
}

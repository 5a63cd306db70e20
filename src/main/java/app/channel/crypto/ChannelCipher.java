package app.channel.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encoding of the values it sends to its server: AES (CBC, PKCS5 padding) under the key
 * and IV the server shares, written as lower-case hex so that it goes into a query string as it is.
 */
public class ChannelCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "OnTvHdChannelKey".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "OnTvHdChannelIv0".getBytes(StandardCharsets.UTF_8);

    public byte[] encrypt(String text) throws Exception {
        return run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Takes the text {@link #encode} made and gives back the plain bytes. */
    public byte[] decrypt(String code) throws Exception {
        if (code.length() % 2 != 0) {
            throw new IllegalArgumentException("Not an encoded value");
        }
        byte[] data = new byte[code.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
        }
        return run(Cipher.DECRYPT_MODE, data);
    }

    public static String encode(byte[] data) {
        StringBuilder text = new StringBuilder(data.length * 2);
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }
}

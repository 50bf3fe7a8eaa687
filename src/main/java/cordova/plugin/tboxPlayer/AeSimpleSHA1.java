package cordova.plugin.tboxPlayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a text as lowercase hex, the form the parental password (parpass) is given in.
 */
class AeSimpleSHA1 {

    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // A negative byte still gives two digits, -1 as ff; 20 bytes make 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

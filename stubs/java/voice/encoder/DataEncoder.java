// Stand-in for the sound-wave Wi-Fi encoder: packs SSID and password into the hex symbol text that VoicePlayer sounds.
package voice.encoder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class DataEncoder {
    /** Bytes: cipher type, SSID length, SSID, password (UTF-8), then the low byte of their sum; two hex digits each. */
    public static String encodeSSIDWiFi2(String ssid, String password, byte cipherType) {
        byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] p = (password == null ? "" : password).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cipherType);
        out.write(s.length);
        out.write(s, 0, s.length);
        out.write(p, 0, p.length);
        int sum = 0;
        for (byte b : out.toByteArray()) sum += b & 0xff;
        out.write(sum);
        StringBuilder text = new StringBuilder();
        for (byte b : out.toByteArray()) text.append(String.format("%02x", b & 0xff));
        return text.toString();
    }
}

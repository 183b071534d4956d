package unnamed;

import java.nio.charset.StandardCharsets;

public class HexStringUtils {

    /** The text whose UTF-8 bytes the hex string spells: "4C6F67" gives "Log". */
    public static String decode(String hex) {
        return new String(ByteUtils.hexToBytes(hex), StandardCharsets.UTF_8);
    }
}

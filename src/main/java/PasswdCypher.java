/**
 * Encodes passwords for the password file and the wire. Printable ASCII characters are shifted
 * within '!'..'~' by an amount that grows with their position, so the result stays printable.
 */
public class PasswdCypher extends Cypher {

    /**
     * RANGE is 94. Space and anything outside '!'..'~' pass through as they are.
     */
    private static final int FIRST = '!', RANGE = '~' - '!' + 1;

    public String cypher(String str) { return shift(str, 1); }

    public String decypher(String str) { return shift(str, -1); }

    private static String shift(String str, int sign) {
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The shift at position i is 7 + i, added to encode and subtracted to decode. 'a' at 0
            // becomes 'h', and '~' at 0 wraps to the apostrophe. The outer modulo keeps a negative
            // remainder in range when decoding.
            if (c >= FIRST && c < FIRST + RANGE)
                c = (char) (FIRST + ((c - FIRST + sign * (7 + i)) % RANGE + RANGE) % RANGE);
            sb.append(c);
        }
        return sb.toString();
    }
}

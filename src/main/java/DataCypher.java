/**
 * Encodes the description, location and notes of an entry in the data files: every character is
 * combined with a key that changes with its position.
 */
public class DataCypher extends Cypher {

    /**
     * Encoding and decoding are the same XOR, so applying it twice gives the text back unchanged.
     */
    public String cypher(String str) { return mask(str); }

    public String decypher(String str) { return mask(str); }

    private static String mask(String str) {
        StringBuffer sb = new StringBuffer(str.length());
        // The key at position i is 0x15 plus i mod 11. It is 0x15 at 0, 0x1F at 10 and 0x15 again
        // at 11. The length is kept.
        for (int i = 0; i < str.length(); i++)
            sb.append((char) (str.charAt(i) ^ (0x15 + i % 11)));
        return sb.toString();
    }
}

/**
 * Base class for cypher algorithms, so that the cypher method used can be
 * exchanged.
 */

public abstract class Cypher {

    /** Cyphers a String with an undefined Cypher algorithm. */
    public abstract String cypher(String str);

    /** De-cyphers a String with an undefined Cypher algorithm. */
    public abstract String decypher(String str);

}

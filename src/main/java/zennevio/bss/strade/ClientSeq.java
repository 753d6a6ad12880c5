package zennevio.bss.strade;

/**
 * Client sequence numbers of the orders this program sends.
 */
public final class ClientSeq {
    public static synchronized int nextSeq() {
        return ++seq;
    }

    private static int seq = 0;
}

package unnamed;

/** An entry of the storage transfer lists. */
public final class TransferItem {
    public String name;
    /**
     * A short, so a count above 32767 does not fit.
     */
    public short count;
}

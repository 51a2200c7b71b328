package unnamed;

/**
 * A simple holder for a name/value string pair.
 */
final class NameValuePair {

    /** The name. */
    public String name;

    /** The value. */
    public String value;

    /**
     * Creates a name/value pair.
     *
     * @param name  the name
     * @param value the value
     */
    public NameValuePair(String name, String value) {
        // Both fields are public and may be reassigned later. Null is stored as given.
        this.name = name;
        this.value = value;
    }
}

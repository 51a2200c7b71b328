package unnamed;

/** A command object run when a menu entry, soft key or dialog button is chosen. */
public interface Action {
    void execute();
}

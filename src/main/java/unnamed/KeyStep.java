package unnamed;

/** One step of the key macro: a key code and the wait (ms) before it is pressed. */
final class KeyStep {

    final int keyCode;
    /**
     * A long, because the form checks delays with Long.parseLong.
     */
    final long delay;

    KeyStep(int keyCode, long delay) {
        this.keyCode = keyCode;
        this.delay = delay;
    }
}

package unnamed;

/** The mod's lifetime thread, started once by MenuFactory.startWorker; wakes every delayMs. */
final class BackgroundWorker implements Runnable {

    /** Does no periodic work of its own: the loop only keeps the pace of delayMs. */
    public final void run() {
        while (true) {
            // delayMs is read on every pass, so a change applies after the current sleep ends.
            StringUtil.sleep((int) MenuFactory.delayMs);
        }
    }
}

package unnamed;

/** The mod's lifetime thread, started once by MenuFactory.startWorker; wakes every timeoutMs. */
final class BackgroundWorker implements Runnable {

    /** Does no periodic work of its own: the loop only keeps the pace of timeoutMs. */
    public final void run() {
        while (true) {
            StringUtil.sleep((int) MenuFactory.timeoutMs);
        }
    }
}

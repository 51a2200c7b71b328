package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.Main;

/**
 * {@link Action} and {@link Runnable} that plays back a recorded key-press sequence
 * from RMS in a background loop.
 *
 * <h3>Usage</h3>
 * Call {@link #execute()} with {@link #enabled} set to {@code true} to start, or
 * {@code false} to stop.  The loop runs in {@link #run()} on a separate thread.
 *
 * <h3>RMS record layout</h3>
 * The RMS store {@code Texts.autoKeyTexts[16]} must contain at least 3 records:
 * <ul>
 *   <li><b>Record 1</b> – key sequence string: comma-separated
 *       {@code keyCode:delaySeconds} pairs (e.g.
 *       {@code "53:2,54:1"}).</li>
 *   <li><b>Record 2</b> – sleep in milliseconds between loop checks (decimal integer string).</li>
 *   <li><b>Record 3</b> – toggle key code (read by
 *       {@link FarmToggleCanvas}).</li>
 * </ul>
 */
final class AutoKeyRunner implements Action, Runnable {

    /** The key sequence parsed from RMS record 1. */
    private KeyStep[] keySequence;

    /** Index into {@link #keySequence} for the next key to press. */
    private int sequenceIndex = 0;

    /** Whether the caller wants the runner to start or stop. */
    private boolean enabled;

    /** Timestamp (ms) of the last key press, used to compute inter-key delays. */
    private long lastPressTime = 0L;

    /** {@code true} from the start in {@link #execute()} until playback is stopped. */
    public static volatile boolean running = false;

    /** Sleep in milliseconds between loop checks. */
    private int pauseMs;

    /**
     * Creates a new runner but does not start it.
     *
     * @param enabled {@code true} to start playback; {@code false} to stop it
     */
    public AutoKeyRunner(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Starts or stops playback based on {@link #enabled}.
     *
     * <p>When {@code enabled} is {@code false}: sets {@link #running} to {@code false}
     * and shows a stop message.  When {@code enabled} is {@code true} and {@link #running}
     * is already {@code true}, returns immediately.
     *
     * <p>When starting, reads and parses the RMS key sequence.  Shows an error and
     * clears {@link FarmToggleCanvas#farmEnabled} if the store is incomplete or an entry
     * is invalid.  Launches the background thread on success.
     */
    public final void execute() {
        // Stopping only clears the shared flag. The loop in run() sees it on its next pass, after
        // at most one pauseMs sleep.
        if (!enabled) {
            running = false;
            Main.showMessage(Texts.autoKeyTexts[19]);
            return;
        }
        // A start request while playback is active is ignored, so only one playback thread runs at
        // a time.
        if (running) {
            return;
        }
        RecordStore store = null;
        try {
            // Opening with create set to true makes an empty store on first use. A store with
            // fewer than 3 records counts as unconfigured and is deleted, so the next setup starts
            // from an empty store.
            if ((store = RecordStore.openRecordStore(Texts.autoKeyTexts[16], true)) == null
                    || store.getNumRecords() < 3) {
                // Clearing farmEnabled keeps the hotkey state in step with playback that never
                // started.
                enabled = false;
                running = false;
                FarmToggleCanvas.farmEnabled = false;
                if (store != null) {
                    // an open record store cannot be deleted
                    store.closeRecordStore();
                    RecordStore.deleteRecordStore(Texts.autoKeyTexts[16]);
                }
                Main.showMessage(Texts.autoKeyTexts[21]);
                return;
            }
            // RMS record ids start at 1, so records 1 and 2 hold the key text and the pause.
            String keyText = new String(store.getRecord(1));
            String pauseText = new String(store.getRecord(2));
            String[] entries = StringUtil.split(keyText, ",");
            keySequence = new KeyStep[entries.length];
            for (int index = 0; index < keySequence.length; index++) {
                String entry;
                // One entry without a colon aborts the whole start, and steps parsed before it are
                // dropped.
                if ((entry = entries[index]).indexOf(":") == -1) {
                    enabled = false;
                    running = false;
                    FarmToggleCanvas.farmEnabled = false;
                    Main.showMessage(Texts.autoKeyTexts[20]);
                    store.closeRecordStore();
                    return;
                }
                String[] parts = StringUtil.split(entry, ":");
                // The delay is given in seconds and kept in milliseconds, so "53:2" becomes key 53
                // with 2000 ms. Parts after the second are ignored, and a non-numeric part throws
                // NumberFormatException, which is caught below.
                keySequence[index] = new KeyStep(
                        Integer.parseInt(parts[0]),
                        Long.parseLong(parts[1]) * 1000L);
            }
            // A negative pause is used by its magnitude, so "-200" sleeps 200 ms.
            pauseMs = Math.abs(Integer.parseInt(pauseText));
            store.closeRecordStore();
        } catch (NumberFormatException ex) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            Main.showMessage(Texts.autoKeyTexts[21]);
            return;
        } catch (RecordStoreException ex) {
            Main.showMessage(Texts.autoKeyTexts[22]);
            return;
        }
        // The flag is set before the thread starts, so a start request arriving in between is
        // already rejected.
        running = true;
        new Thread(this).start();
    }

    /**
     * Background loop that fires key events according to {@link #keySequence}.
     *
     * <p>Once the delay of the current step has elapsed since the last press, the
     * key is pressed and released on the game canvas and the next step is selected,
     * wrapping around at the end.  Every check is followed by a sleep of
     * {@link #pauseMs} milliseconds.
     */
    public final void run() {
        running = true;
        Main.showNotice(Texts.autoKeyTexts[23]);
        while (running) {
            // lastPressTime starts at 0, so the first step fires at once. Each later step waits
            // its own delay after the previous press: with "53:2,54:1", key 54 follows key 53
            // after 1 s, and key 53 follows key 54 after 2 s. Checks happen only every pauseMs, so
            // the real gap can be up to one pause longer.
            if (System.currentTimeMillis() - lastPressTime >= keySequence[sequenceIndex].delay) {
                Main.canvas.keyPressed(keySequence[sequenceIndex].keyCode);
                Main.canvas.keyReleased(keySequence[sequenceIndex].keyCode);
                lastPressTime = System.currentTimeMillis();
                sequenceIndex++;
                // Wrapping back to step 0 repeats the sequence until it is stopped.
                sequenceIndex %= keySequence.length;
            }
            StringUtil.sleep(pauseMs);
        }
    }
}

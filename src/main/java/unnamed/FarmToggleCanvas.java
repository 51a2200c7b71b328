package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * {@link Canvas} extension that toggles key playback when a user-configured
 * hotkey is pressed.
 *
 * <p>When the toggle key is pressed (or repeated more than 5000 ms after the last
 * toggle) the {@link #farmEnabled} flag is flipped and an
 * {@link AutoKeyRunner} is started or stopped.
 */
public abstract class FarmToggleCanvas extends Canvas {

    /** Whether key playback is currently enabled. */
    public static boolean farmEnabled = false;

    /** Timestamp of the last toggle. */
    private long lastToggleTime = 0L;

    /**
     * Flips {@link #farmEnabled} and starts or stops the {@link AutoKeyRunner}
     * when the pressed key is the configured toggle key.
     *
     * @param keyCode the raw key code of the pressed key
     */
    protected void keyPressed(int keyCode) {
        // The toggle key is read from RMS on every press, so a newly configured key works without
        // a restart. If reading fails the result is 0, which only matches a key code of 0.
        if (keyCode == readToggleKey()) {
            farmEnabled = !farmEnabled;
            // Recording the time here also blocks repeat toggles for 5 s after an ordinary press.
            lastToggleTime = System.currentTimeMillis();
            new AutoKeyRunner(farmEnabled).execute();
        }
    }

    /**
     * Handles key repeat events.  The toggle is only triggered again
     * if 5000 ms have elapsed since the last toggle.
     *
     * @param keyCode the raw key code of the repeated key
     */
    protected void keyRepeated(int keyCode) {
        // Repeat events keep arriving while a key is held. The 5000 ms gap stops a held key from
        // flipping playback on every repeat.
        if (keyCode == readToggleKey() && System.currentTimeMillis() - lastToggleTime > 5000L) {
            farmEnabled = !farmEnabled;
            lastToggleTime = System.currentTimeMillis();
            new AutoKeyRunner(farmEnabled).execute();
        }
    }

    /**
     * Reads the toggle key code from record 3 of the RMS store
     * {@code Texts.autoKeyTexts[16]}.  Deletes a store with fewer than 3 records.
     *
     * @return the stored toggle key code, or {@code 0} on failure
     */
    private static int readToggleKey() {
        int key = 0;
        RecordStore store = null;
        try {
            // Opened with create set to false, so reading the toggle key never creates the store.
            // A missing store throws RecordStoreException and the result is 0.
            if ((store = RecordStore.openRecordStore(Texts.autoKeyTexts[16], false)) == null
                    || store.getNumRecords() < 3) {
                if (store != null) {
                    // an open record store cannot be deleted
                    store.closeRecordStore();
                    RecordStore.deleteRecordStore(Texts.autoKeyTexts[16]);
                }
                return 0;
            }
            byte[] record = store.getRecord(3);
            // A non-numeric record gives 0 after the store is closed.
            key = Integer.parseInt(new String(record));
            store.closeRecordStore();
        } catch (NumberFormatException e) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
        } catch (RecordStoreException e) {
        }
        return key;
    }
}

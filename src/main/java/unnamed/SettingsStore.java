package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** Settings in RMS: one record store per key, record 1 holding the value. */
public final class SettingsStore {

    public static String secondCode;

    /** Saved value, or null if there is none. */
    public static String get(String key) {
        try {
            RecordStore rs = RecordStore.openRecordStore(key, false);
            try {
                // Only record 1 is read, matching the single-record store that saveRecord writes.
                return new String(rs.getRecord(1), "UTF-8");
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            // A missing store or an unreadable record counts as no saved value.
            return null;
        }
    }

    public static void put(String key, String value) {
        try {
            saveRecord(key, value.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Falls back to the platform default encoding when UTF-8 is unsupported.
            saveRecord(key, value.getBytes());
        }
    }

    public static Image createImage(byte[] data) {
        return Image.createImage(data, 0, data.length);
    }

    /** Replaces the store with a single record (id 1). */
    public static void saveRecord(String storeName, byte[] data) {
        // Deleting first makes the new record id 1 in a fresh store, where get looks for it.
        StorageUtil.remove(storeName);
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            // Errors are only logged, and the old value has already been deleted.
            e.printStackTrace();
        }
    }
}

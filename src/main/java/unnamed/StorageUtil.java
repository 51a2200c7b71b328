package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Removes a setting saved by SettingsStore. */
final class StorageUtil {

    static void remove(String key) {
        try {
            // A missing store throws and is ignored, so removing twice is harmless.
            RecordStore.deleteRecordStore(key);
        } catch (RecordStoreException e) {
        }
    }
}

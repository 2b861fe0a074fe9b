/*
 * Wraps MIDP record store calls so that each helper opens the named store, does one operation,
 * closes it, and turns any exception into a return value: false, -1, the one-byte array {-1} or
 * null.
 */
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public class RecordStoreUtil {
    public static boolean createRecordStore(String name) {
        try {
            // Opening with create true makes the store if it is absent; it is closed straight
            // away.
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean exists(String name) {
        try {
            // Opening with create false fails for a missing store, which makes this return false.
            RecordStore store = RecordStore.openRecordStore(name, false);
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int addRecord(String name, byte[] data) {
        int id = -1;
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                id = store.addRecord(data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        return id;
    }

    public static boolean writeRecord(String name, int recordId, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                store.setRecord(recordId, data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // returns {-1} when the record cannot be read
    public static byte[] readRecord(String name, int recordId) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                // The buffer is sized from the record's own length, so it holds the whole record.
                byte[] data = new byte[store.getRecordSize(recordId)];
                store.getRecord(recordId, data, 0);
                return data;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return new byte[]{(byte)-1};
        }
    }

    public static DataInputStream openResource(String name) {
        try {
            // Any exception while locating the resource yields null.
            return new DataInputStream(new Object().getClass().getResourceAsStream(name));
        } catch (Exception e) {
            return null;
        }
    }
}

package net.veldefen.waspdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * One named map of the database. Values are stored with Java serialization, so they must be
 * Serializable (the app stores Long times). Observers are notified after each successful put.
 */
public class WaspHash extends WaspObservable {
    private final File folder;
    private final File file;
    private final HashMap<String, Object> values;

    @SuppressWarnings("unchecked")
    WaspHash(File folder, File file) {
        this.folder = folder;
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                values = (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        } else {
            values = new HashMap<>();
        }
    }

    /**
     * Returns null when the key is not stored.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        return (T) values.get(key);
    }

    /**
     * Stores the value and writes the hash to its file. Returns false, leaving the stored data as
     * it was, when the value is not Serializable or the file cannot be written.
     */
    public boolean put(String key, Object value) {
        synchronized (this) {
            Object previous = values.put(key, value);
            if (!write()) {
                if (previous == null) values.remove(key);
                else values.put(key, previous);
                return false;
            }
        }
        notifyObservers();
        return true;
    }

    synchronized void clear() {
        values.clear();
    }

    /**
     * Writes to a temporary file first and then renames it, so a failed write keeps the old file.
     */
    private boolean write() {
        folder.mkdirs();
        File temp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(values);
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(file);
    }
}

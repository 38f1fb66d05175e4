package net.veldefen.waspdb;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A key-value database kept in a folder. Each hash is held in memory and written to its own file
 * on every change.
 */
public class WaspDb {
    private final File folder;
    private final Map<String, WaspHash> hashes = new HashMap<>();

    WaspDb(File folder) {
        this.folder = folder;
    }

    /**
     * The same WaspHash is returned for the same name while the database is open; a new hash is
     * read back from its file when the file exists.
     */
    public synchronized WaspHash openOrCreateHash(String name) {
        WaspHash hash = hashes.get(name);
        if (hash == null) {
            hash = new WaspHash(folder, new File(folder, name + ".hash"));
            hashes.put(name, hash);
        }
        return hash;
    }

    synchronized void destroy() {
        for (WaspHash hash : hashes.values()) {
            hash.clear();
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }
}

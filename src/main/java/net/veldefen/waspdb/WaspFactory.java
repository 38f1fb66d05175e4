package net.veldefen.waspdb;

import java.io.File;

/**
 * Opens and destroys databases. A database is a folder named after it, with one file per hash.
 */
public class WaspFactory {

    /**
     * @param path     folder the database folder is created in
     * @param name     name of the database folder
     * @param password not used: the files are not encrypted
     */
    public static WaspDb openOrCreateDatabase(String path, String name, String password) {
        File folder = new File(path, name);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("Cannot create database folder " + folder);
        }
        return new WaspDb(folder);
    }

    /**
     * Deletes every hash of the database, on disk and in memory. A null database is left alone.
     */
    public static void destroyDatabase(WaspDb db) {
        if (db == null)
            return;
        db.destroy();
    }
}

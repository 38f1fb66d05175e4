package gg.cyvavio.app.utils

import gg.cyvavio.app.domain.app.App
import java.io.File

/**
 * Marker files in the cache folder: a file's existence records that something was done once.
 */
object CacheStoreUtils {

    fun createFileCache(name: String) {
        File(App.applicationContext().cacheDir, name).createNewFile()
    }

    fun checkIfExistFileCache(name: String): Boolean {
        return File(App.applicationContext().cacheDir, name).exists()
    }
}

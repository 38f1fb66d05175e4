/*
 * Stores per-channel last-read times and generic hash values in WaspDb, or in a companion map when
 * no database was given. That map is shared by every instance and by every WaspHashWarp without a
 * hash, so channel names and hash keys from different hash names share one key space.
 */
package gg.cyvavio.app.utils

import android.util.Log
import net.veldefen.waspdb.WaspDb
import net.veldefen.waspdb.WaspFactory
import net.veldefen.waspdb.WaspHash

class WaspDbWarp(val db:WaspDb?) {

    fun saveLastReadMessage(channel:String,  time:Long){
        Log.e("saveLastReadMessage","channel "+channel+" time "+time)
        if (db == null){
            temp[channel] = time
            return
        }
        val hash =  db.openOrCreateHash("chats")
        val lastRead =  hash.getNullable<Long>(channel)
        // The stored time only moves forward: with 100 stored, a time of 90 keeps 100, while the
        // in-memory path above overwrites unconditionally.
        if (lastRead != null && lastRead < time || lastRead == null)
        hash.put(channel, time)
    }

    fun readLastReadMessage(channel:String): Long? {
        if (db == null){
            return temp.getOrDefault(channel,null) as Long?
        }
        val hash =  db.openOrCreateHash("chats")
        val lastRead =  hash.getNullable<Long>(channel)

        return lastRead
    }

     fun openOrCreateHash(name:String) = WaspHashWarp(db?.openOrCreateHash(name))

     fun destroyDatabase(){
        WaspFactory.destroyDatabase(db)
    }


    // Falls back to the in-memory map when no database is available
    class WaspHashWarp(val wh:WaspHash? ) {


         fun <T> get(key: String ):T?{
            if (wh == null){
                return temp[key] as T?
            }
            return (wh.get<T>(key))
        }

        fun put(key: String, value: Any): Boolean {
            if (wh == null){
                temp[key] = value
                return true
            }
            // Returns the result of WaspHash.put.
            return wh?.put(key, value) ?: false
        }
    }

    companion object{
        private val temp = mutableMapOf<String,Any?>()
    }

}

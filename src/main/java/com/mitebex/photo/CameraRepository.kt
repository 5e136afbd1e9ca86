/*
 * Stores folders and photo sets as rows of one SQLite table, photo, and maps PhotoDaoBean to and
 * from ContentValues and cursors. It also passes the recognition calls to ApiRepository, turning
 * every body value into a string. The database opens on the constructing thread as soon as the
 * repository is built. Rows are listed by id. insertItem writes the new id back into the item, so
 * later save and delete calls can find the row by that id.
 */
package com.mitebex.photo

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.network.api.ApiRepository
import com.yl.box.zjhz.App

/** Stored folders and sets (one SQLite table) and the recognition calls, through ApiRepository. */
class CameraRepository(private val api: ApiRepository) {

    /**
     * Version 1 with an empty onUpgrade: raising the version runs no schema change on existing
     * tables.
     */
    private val db: SQLiteDatabase = object : SQLiteOpenHelper(App.context, "photo.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) = db.execSQL(
            "CREATE TABLE photo (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER, is_folder INTEGER," +
                " create_time INTEGER, time INTEGER, path TEXT, json TEXT, child_json TEXT, token TEXT, timestamp TEXT)"
        )

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }.writableDatabase

    /**
     * The id column is left out, so saveItem never changes a row's id.
     */
    private fun values(item: PhotoDaoBean) = ContentValues().apply {
        put("name", item.name)
        put("type", item.type)
        put("is_folder", item.isFolder)
        put("create_time", item.createTime)
        put("time", item.time)
        put("path", item.path)
        put("json", item.json)
        put("child_json", item.childJson)
        put("token", item.token)
        put("timestamp", item.timestamp)
    }

    /**
     * Reads columns by position. This matches the CREATE TABLE order because each query asks for
     * all columns with a null projection.
     */
    private fun read(c: Cursor) = PhotoDaoBean().apply {
        id = c.getLong(0)
        name = c.getString(1) ?: ""
        type = c.getInt(2)
        // Any stored value other than 0 reads as true.
        isFolder = c.getInt(3) != 0
        createTime = c.getLong(4)
        // A null time stays null, while null name and path become empty strings.
        time = if (c.isNull(5)) null else c.getLong(5)
        path = c.getString(6) ?: ""
        json = c.getString(7)
        childJson = c.getString(8)
        token = c.getString(9)
        timestamp = c.getString(10)
    }

    /** Inserts the row (with its id when it has one) and returns the row id, which the item keeps. */
    fun insertItem(item: PhotoDaoBean): Long {
        // An id of 0 means a new row, so SQLite assigns the next id. A non-zero id is kept, and
        // insertOrThrow throws if a row with that id already exists.
        val row = values(item).apply { if (item.id != 0L) put("id", item.id) }
        item.id = db.insertOrThrow("photo", null, row)
        return item.id
    }

    fun insert(item: PhotoDaoBean) = insertItem(item)

    /**
     * Returns the number of rows changed, which is 0 when no row has the item's id.
     */
    fun saveItem(item: PhotoDaoBean) = db.update("photo", values(item), "id = ?", arrayOf(item.id.toString()))

    /**
     * Returns the number of rows removed, which is 0 when no row has the item's id.
     */
    fun deletePhoto(item: PhotoDaoBean) = db.delete("photo", "id = ?", arrayOf(item.id.toString()))

    /**
     * Returns null when no row matches; use closes the cursor in both cases.
     */
    fun queryById(id: Long): PhotoDaoBean? =
        db.query("photo", null, "id = ?", arrayOf(id.toString()), null, null, null).use { if (it.moveToFirst()) read(it) else null }

    fun queryById(id: Int) = queryById(id.toLong())

    /**
     * Reads rows in id order until the cursor runs out, so an empty table gives an empty list.
     */
    fun queryFileList(): List<PhotoDaoBean> =
        db.query("photo", null, null, null, null, null, "id").use { c -> generateSequence { if (c.moveToNext()) read(c) else null }.toList() }

    /**
     * Each value becomes its toString, so 1 becomes "1", and the results are put into a HashMap.
     */
    private fun Map<String, Any>.strings() = HashMap(mapValues { it.value.toString() })

    suspend fun identifyCar(token: String, body: Map<String, Any>) = api.queryCarIdenty(token, body.strings())
    suspend fun restoreStretch(token: String, body: Map<String, Any>) = api.queryStretchRestore(token, body.strings())
    suspend fun redWine(token: String, body: Map<String, Any>) = api.queryRedWine(token, body.strings())
    suspend fun sealIdenty(token: String, body: Map<String, Any>) = api.querySealIdenty(token, body.strings())
    suspend fun fetchCarQuality(token: String, body: Map<String, Any>) = api.queryCarQuality(token, body.strings())
    suspend fun businessLicense(token: String, body: Map<String, Any>) = api.queryBusinessLicense(token, body.strings())

    /** An access token from the oauth endpoint, with the server's time of issue. */
    suspend fun token(): Map<*, *> = api.queryToken(mapOf("grant_type" to "client_credentials")) as Map<*, *>
}

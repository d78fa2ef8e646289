package com.jalnozo.app.gosivoca.util

import com.jalnozo.app.gosivoca.db.DatabaseManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object FileUtil {

    /**
     * Emits each name on the main thread after recursively deleting path/name on an io thread.
     * Nothing is deleted until subscribed, and an empty list completes without work.
     */
    fun delete(path: String, values: List<String>): Observable<String> {
        return Observable.fromIterable(values)
            .subscribeOn(Schedulers.io())
            .doOnNext {
                File("$path/$it").deleteRecursively()
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun allDelete() {
        File(DatabaseManager.getGlobalApplicationContext().filesDir.toString()).deleteRecursively()
    }
}

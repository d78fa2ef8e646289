/*
 * Presents one private SharedPreferences file named "Pref" as typed properties. Each getter reads
 * a GosiConf key and falls back to a fixed default, and each setter writes through an editor with
 * apply. The file is opened the first time the object is used, through DatabaseManager's global
 * application context. Every read and write after that shares this one instance.
 */
package com.jalnozo.app.gosivoca.util

import android.content.Context
import android.content.SharedPreferences
import com.jalnozo.app.gosivoca.db.DatabaseManager

object PrefHelper {
    /**
     * Evaluated once, when PrefHelper is first accessed, and the same instance is kept for the
     * life of the process.
     */
    private val pref: SharedPreferences = DatabaseManager.getGlobalApplicationContext().getSharedPreferences("Pref", Context.MODE_PRIVATE)

    /**
     * Reads and writes the repeat-mode key and returns 0 when nothing was saved.
     */
    var listeningRepeatCount: Int
        get() = pref.getInt(GosiConf.PREF_LISTENING_REPEAT_MODE, 0)
        set(count) {
            // apply stores the value in the in-memory map right away, so the next get sees it, and
            // it writes to disk later without blocking the caller.
            val editor = pref.edit()
            editor.putInt(GosiConf.PREF_LISTENING_REPEAT_MODE, count)
            editor.apply()
            editor.apply()
        }

    /** 영어 반복회수 */
    var listeningWordEnglishCount: Int
        get() = pref.getInt(GosiConf.PREF_LISTENING_WORD_ENGLISH_COUNT, 0)
        set(count) {
            val editor = pref.edit()
            editor.putInt(GosiConf.PREF_LISTENING_WORD_ENGLISH_COUNT, count)
            editor.apply()
            editor.apply()
        }

    /** 한국어 반복회수 */
    var listeningWordKoreanCount: Int
        get() = pref.getInt(GosiConf.PREF_LISTENING_WORD_KOREAN_COUNT, 0)
        set(count) {
            val editor = pref.edit()
            editor.putInt(GosiConf.PREF_LISTENING_WORD_KOREAN_COUNT, count)
            editor.apply()
            editor.apply()
        }

    /**
     * The default is 1, not 0, so a size that was never set reads as 1.
     */
    var textSize: Int
        get() = pref.getInt(GosiConf.PREF_TEXT_SIZE, 1)
        set(size) {
            val editor = pref.edit()
            editor.putInt(GosiConf.PREF_TEXT_SIZE, size)
            editor.apply()
            editor.apply()
        }

    /**
     * 플레이어 랜덤 값 저장
     */
    var playerRandom: Boolean
        get() = pref.getBoolean(GosiConf.PREF_PLAYER_RANDOM, false)
        set(bcheck) {
            // Returns false until the first write.
            val editor = pref.edit()
            editor.putBoolean(GosiConf.PREF_PLAYER_RANDOM, bcheck)
            editor.apply()
            editor.apply()
        }

    /**
     * 플레이어 세트반복 값 저장
     */
    var playerRepeatAll: Boolean
        get() = pref.getBoolean(GosiConf.PREF_PLAYER_REPEAT_ALL, false)
        set(bcheck) {
            val editor = pref.edit()
            editor.putBoolean(GosiConf.PREF_PLAYER_REPEAT_ALL, bcheck)
            editor.apply()
            editor.apply()
        }

    /** 세트 반복회수 */
    var listeningWordSetCount: Int
        get() = pref.getInt(GosiConf.PREF_LISTENING_WORD_SET_COUNT, 0)
        set(count) {
            // Uses PREF_LISTENING_WORD_SET_COUNT, a different key from playerSetRepeate, so
            // writing one count leaves the other unchanged.
            val editor = pref.edit()
            editor.putInt(GosiConf.PREF_LISTENING_WORD_SET_COUNT, count)
            editor.apply()
            editor.apply()
        }

    /**
     * 플레이어 재생속도 저장(슬로우.보통.패스트)
     */
    var playerRate: Int
        get() = pref.getInt(GosiConf.PREF_PLAYER_RATE, 1)
        set(rate) {
            // An unset rate reads as 1, and the stored int is returned exactly as written.
            val editor = pref.edit()
            editor.putInt(GosiConf.PREF_PLAYER_RATE, rate)
            editor.apply()
            editor.apply()
        }

    /**
     * 플레이어 듣는종류 저장. (영어,한국어,영어+한국어)
     */
    var playerListen: Int
        get() = pref.getInt(GosiConf.PREF_PLAYER_LISTEN, 1)
        set(rate) {
            // An unset listen type reads as 1.
            val editor = pref.edit()
            editor.putInt(GosiConf.PREF_PLAYER_LISTEN, rate)
            editor.apply()
            editor.apply()
        }

    /**
     * 세트반복회수 저장.
     */
    var playerSetRepeate: Int
        get() = pref.getInt(GosiConf.PREF_PLAYER_SET_REPEAT, 0)
        set(count) {
            // Uses PREF_PLAYER_SET_REPEAT with a default of 0, separate from
            // listeningWordSetCount.
            val editor = pref.edit()
            editor.putInt(GosiConf.PREF_PLAYER_SET_REPEAT, count)
            editor.apply()
            editor.apply()
        }
}

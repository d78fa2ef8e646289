/*
 * Gathers shared constants: SharedPreferences key names, folder names, app codes and web address
 * strings. The URL strings are assembled from the private scheme-and-host prefixes below.
 * PrefHelper reads and writes many of the PREF_ keys.
 */
package com.jalnozo.app.gosivoca.util

object GosiConf {

    /**
     * The URL constants below add a domain suffix and path to one of these prefixes, so changing a
     * prefix changes every URL built from it.
     */
    private const val EGOSI = "https://estudy"
    private const val MEMBER = "https://member"
    private const val MGOSI = "https://mstudy"
    private const val HTTPS = "https://"

    const val APPCODE = "gosi_voca"
    /**
     * Used as the service_id query value at the end of POLICY_URL.
     */
    const val LEGACY_CODE = "3040"
    const val FOLER_NAME = "GosiVoca2"
    const val BEFORE_FOLER_NAME = "GosiVoca"

    const val MEDIA_BITRATE = 128

    /**
     * Each key's value equals its own name, so renaming a value makes data already saved under the
     * old key unreachable.
     */
    const val PREF_WORDSETTING = "PREF_WORDSETTING"
    const val PREF_WORD_FONT_SIZE = "PREF_WORD_FONT_SIZE"
    const val PREF_WORD_INTERVAL = "PREF_WORD_INTERVAL"

    /**
     * PrefHelper exposes this key as listeningRepeatCount, not as a mode, and returns 0 when
     * nothing was saved.
     */
    const val PREF_LISTENING_REPEAT_MODE = "PREF_LISTENING_REPEAT_MODE"      //0: 한개씩 1:영어2번,한국어1번 2: 영어1번,한국어2번
    const val PREF_LISTENING_WORD_ENGLISH_COUNT = "PREF_LISTENING_WORD_ENGLISH_COUNT"      //영어 반복회수
    const val PREF_LISTENING_WORD_KOREAN_COUNT = "PREF_LISTENING_WORD_KOREAN_COUNT"      //한국어 반복회수
    const val PREF_LISTENING_WORD_SET_COUNT = "PREF_LISTENING_WORD_SET_COUNT"      //셋 반복회수
    const val PREF_LISTENING_WORD_START = "PREF_LISTENING_WORD_START"      //시작단어
    const val PREF_LISTENING_WORD_END = "PREF_LISTENING_WORD_END"      //끝단어
    const val PREF_LISTENING_WORD = "PREF_LISTENING_WORD" // 단어장 순서
    const val PREF_LISTENING_WORD_SEQ = "PREF_LISTENING_WORD_SEQ"
    const val PREF_LISTENING_MODE_SETTING = "PREF_LISTENING_MODE_SETTING"      // 모드설정 0:영어2번,한국어1번 1: 영어1번,한국어2번
    const val PREF_LISTENING_STUDY_MODE = "PREF_LISTENING_STUDY_MODE"      // 학습목록보기. 모드설정 0:기본단어 1: 암기단어 2: 복습단어
    const val PREF_LISTENING_INTEGER = "PREF_LISTENING_INTEGER"      // 플레이어 타입 0:full 1: small

    /**
     * PrefHelper.textSize reads this key with a default of 1.
     */
    const val PREF_TEXT_SIZE = "PREF_TEXT_SIZE"

    /**
     * PrefHelper reads these keys with defaults of false for RANDOM and REPEAT_ALL, 1 for RATE and
     * LISTEN, and 0 for SET_REPEAT.
     */
    const val PREF_PLAYER_RANDOM = "PREF_PLAYER_RANDOM"
    const val PREF_PLAYER_REPEAT_ALL = "PREF_PLAYER_REPEAT_ALL"
    const val PREF_PLAYER_RATE = "PREF_PLAYER_RATE"
    const val PREF_PLAYER_LISTEN = "PREF_PLAYER_LISTEN"
    const val PREF_PLAYER_WORD_SET = "PREF_PLAYER_WORD_SET"
    const val PREF_PLAYER_SET_REPEAT = "PREF_PLAYER_SET_REPEAT"

    const val PREF_TOTAL_STUDY_TIME = "PREF_TOTAL_STUDY_TIME"
    const val PREF_TOTAL_DAY = "PREF_TOTAL_DAY"

    // url
    const val POLICY_URL = HTTPS + "member.studyapp" + ".example/his_policy?service_id=" + LEGACY_CODE

    const val DAY_BANNER = EGOSI + ".studyapp.example/app_banner/app_voca.php?banner_type=day_top&os=AND"

    const val BOOK_GUIDE_URL =  MGOSI +".studyapp.example/?c=book_list#"

    const val FREELECTURE_URL = "https://mstudy.studyapp.example/?c=study_list&level=81&select=&page=2&app="
    const val FINISHGAME_BANNSE_URL_2 = EGOSI + ".studyapp.example/app_banner/app_voca.php?banner_type=question_bottom&os=AND"

    // 외부 url
    const val YOUTUBE_URL = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"
    const val FACEBOOK_URL = "https://www.facebook.com/examplepage"
    const val TWITTER_URL = "https://twitter.com/examplepage"

    const val DAILY_STUDY = MGOSI + ".studyapp.example/?c=dailyeng"
    const val VOCA4800_URL = HTTPS + "m" + ".studyapp-kr.example/?c=s_gov/gov_study/gosi_testpaper2020"

    /**
     * The $APPCODE template is allowed in a const val only because APPCODE is itself const.
     */
    const val NOTICE_URL = HTTPS + "m" + ".studyapp-kr.example/app/notice.php?code=$APPCODE"
    const val FCM_URL = HTTPS + "www.studyapp-kr.example/?m=app&a=set_gcm"
    /**
     * The value ends with a slash, so a name appended to it forms a path under that directory.
     */
    const val DOWNLOAD_URL = "http://cdn.studyapp.example/app/voca/"

}

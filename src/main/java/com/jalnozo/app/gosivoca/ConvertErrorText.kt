/*
 * Replaces seven known misspelled meaning strings with corrected text by exact whole-string match;
 * any other input, including near matches with different spacing, is returned unchanged.
 */
package com.jalnozo.app.gosivoca

/**
 * 오타가 있는 뜻 문자열을 바로잡은 문자열로 바꾼다
 */
fun convertErrorKor(text : String): String{
    var text = text
    when(text) {
        "겁많은, 소심한" -> text = "겁 많은, 소심한"
        "명려하는, 이해가 빠른" -> text = "염려하는, 이해가 빠른"
        "방애(물)" -> text = "방해(물)"
        "우수운, 어리석은" -> text = "우스운, 어리석은"
        "(기억·묘사 등이) 뚜렸한, 선명한" -> text = "(기억·묘사 등이) 뚜렷한, 선명한"
        "연설하다, 부르다, 다르다, 연설" -> text = "연설하다, 부르다, 다루다, 연설"
        "충고하다, 제촉하다, 욕구" -> text = "충고하다, 재촉하다, 욕구"
    }
    return text
}

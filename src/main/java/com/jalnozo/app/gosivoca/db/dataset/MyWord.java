package com.jalnozo.app.gosivoca.db.dataset;

/**
 * One word of the word book (a word row with wordbook = 1): the same texts and sounds as a
 * listening word.
 */
public class MyWord extends ListeningWord {
}

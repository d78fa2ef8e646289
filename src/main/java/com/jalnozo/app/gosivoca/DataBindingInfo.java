/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalnozo.app.gosivoca;

public class DataBindingInfo {
}

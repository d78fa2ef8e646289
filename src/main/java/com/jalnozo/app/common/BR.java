/*
 * Data-binding variable ids: 0 for all, then item, prefHelper and wantVm.
 */
package com.jalnozo.app.common;

public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int prefHelper = 2;

  public static final int wantVm = 3;
}

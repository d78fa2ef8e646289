/*
 * Binds no layout itself: both getDataBinder overloads return null and getLayoutId returns 0 for
 * every tag, so any binding must come from another mapper in the merged set. BR ids map back to
 * names through a table built on first use, and collectDependencies brings in the base adapters
 * mapper.
 */
package com.jalnozo.app.common;

import android.util.SparseArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import java.util.ArrayList;
import java.util.List;

/** The mapper of the common package: it binds no layout of its own. */
public class DataBinderMapperImpl extends DataBinderMapper {
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    return null;
  }
  public int getLayoutId(String tag) {
    return 0;
  }
  /**
   * An id missing from the table gives null, as SparseArray.get does for an absent key.
   */
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  private static class InnerBrLookup {
    /**
     * The holder class fills this table on the first convertBrIdToString call; its capacity of 4
     * matches the four ids put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);
    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.prefHelper, "prefHelper");
      sKeys.put(BR.wantVm, "wantVm");
    }
  }
}

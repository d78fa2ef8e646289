/*
 * Turns a layout resource id and its inflated root view into the matching generated binding
 * object, for three layouts. The root view's tag must be set and must equal that layout's
 * "layout/<name>_0" string, or an exception is thrown. Two nested classes hold the reverse
 * lookups, tag to layout id and BR id to variable name. collectDependencies hands back two other
 * mappers, from the base adapters library and the common module.
 */
package com.jalnozo.app.gosivoca;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalnozo.app.gosivoca.databinding.ActivityMatchgameBindingImpl;
import com.jalnozo.app.gosivoca.databinding.ActivitySelectgameBindingImpl;
import com.jalnozo.app.gosivoca.databinding.OxGameBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYMATCHGAME = 1;

  private static final int LAYOUT_ACTIVITYSELECTGAME = 2;

  private static final int LAYOUT_OXGAME = 3;

  /**
   * SparseIntArray.get gives 0 for a missing key, so the local ids start at 1 and 0 means the
   * layout does not belong to this module.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_matchgame, LAYOUT_ACTIVITYMATCHGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_selectgame, LAYOUT_ACTIVITYSELECTGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ox_game, LAYOUT_OXGAME);
  }

  /**
   * Gives null when layoutId is not one of the three layouts. For a known layout, a null tag
   * throws RuntimeException before the switch, and a tag that is not the exact "_0" string throws
   * IllegalArgumentException.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMATCHGAME: {
          if("layout/activity_matchgame_0".equals(tag)) {
            return new ActivityMatchgameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_matchgame is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTGAME: {
          if("layout/activity_selectgame_0".equals(tag)) {
            return new ActivitySelectgameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_selectgame is invalid. Received: " + tag);
        }
        case  LAYOUT_OXGAME: {
          if("layout/ox_game_0".equals(tag)) {
            return new OxGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ox_game is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * The switch has no cases, so for a known layout this only checks that the first view has a tag,
   * throwing if it is null, and then gives null. A null or empty array gives null at once.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * A null or unknown tag gives 0; for example "layout/ox_game_0" gives R.layout.ox_game.
   */
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get gives null for any id other than 0 to 3.
   */
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.jalnozo.app.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Mirrors the BR constants, mapping each id back to its variable name.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "prefHelper");
      sKeys.put(3, "wantVm");
    }
  }

  /**
   * Kept in a nested class so Java builds the map only the first time getLayoutId touches it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_matchgame_0", R.layout.activity_matchgame);
      sKeys.put("layout/activity_selectgame_0", R.layout.activity_selectgame);
      sKeys.put("layout/ox_game_0", R.layout.ox_game);
    }
  }
}

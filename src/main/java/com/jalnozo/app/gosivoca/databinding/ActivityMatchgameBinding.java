/*
 * Abstract binding for the activity_matchgame layout that gives typed, final access to its views
 * and holds one bindable PrefHelper. The static inflate methods build the view tree from
 * R.layout.activity_matchgame through ViewDataBinding.inflateInternal. The bind methods wrap a
 * view tree that is already inflated. Either way the object returned is a concrete subclass, and
 * that subclass decides how a new PrefHelper reaches the views. Each overload without a component
 * argument delegates to its component variant and passes DataBindingUtil.getDefaultComponent().
 */
package com.jalnozo.app.gosivoca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalnozo.app.gosivoca.R;
import com.jalnozo.app.gosivoca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.gosivoca.util.PrefHelper;

public abstract class ActivityMatchgameBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bg;

  @NonNull
  public final ImageView bottomBg;

  @NonNull
  public final TextView btnspass;

  @NonNull
  public final ImageView btnstop;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final LinearLayout idScore;

  @NonNull
  public final LinearLayout idSide;

  @NonNull
  public final LinearLayout idTimer;

  @NonNull
  public final TextView leftBtn1;

  @NonNull
  public final TextView leftBtn2;

  @NonNull
  public final TextView leftBtn3;

  @NonNull
  public final TextView leftBtn4;

  @NonNull
  public final TextView leftBtn5;

  @NonNull
  public final LinearLayout leftLinear;

  @NonNull
  public final LinearLayout linearTimer;

  @NonNull
  public final TimerProgressBar progressBar;

  @NonNull
  public final TextView rightBtn1;

  @NonNull
  public final TextView rightBtn2;

  @NonNull
  public final TextView rightBtn3;

  @NonNull
  public final TextView rightBtn4;

  @NonNull
  public final TextView rightBtn5;

  @NonNull
  public final LinearLayout rightLinear;

  /**
   * settingHead and studyHead are typed as plain View, so anything beyond View methods needs a
   * cast by the caller.
   */
  @NonNull
  public final View settingHead;

  @NonNull
  public final View studyHead;

  @NonNull
  public final LinearLayout studyMainLayout;

  @NonNull
  public final TextView timer;

  @NonNull
  public final LinearLayout top;

  @NonNull
  public final ImageView topBg;

  @NonNull
  public final LinearLayout topgroup;

  @NonNull
  public final TextView txtPass;

  @NonNull
  public final TextView txtscore;

  @Bindable
  protected PrefHelper mPrefHelper;

  /**
   * _localFieldCount goes to ViewDataBinding to size its observed-field tracking. Each view
   * argument is stored as given, so the subclass decides which inflated view fills which field.
   */
  protected ActivityMatchgameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bg, ImageView bottomBg, TextView btnspass, ImageView btnstop,
      LinearLayout control, LinearLayout idScore, LinearLayout idSide, LinearLayout idTimer,
      TextView leftBtn1, TextView leftBtn2, TextView leftBtn3, TextView leftBtn4, TextView leftBtn5,
      LinearLayout leftLinear, LinearLayout linearTimer, TimerProgressBar progressBar,
      TextView rightBtn1, TextView rightBtn2, TextView rightBtn3, TextView rightBtn4,
      TextView rightBtn5, LinearLayout rightLinear, View settingHead, View studyHead,
      LinearLayout studyMainLayout, TextView timer, LinearLayout top, ImageView topBg,
      LinearLayout topgroup, TextView txtPass, TextView txtscore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.bottomBg = bottomBg;
    this.btnspass = btnspass;
    this.btnstop = btnstop;
    this.control = control;
    this.idScore = idScore;
    this.idSide = idSide;
    this.idTimer = idTimer;
    this.leftBtn1 = leftBtn1;
    this.leftBtn2 = leftBtn2;
    this.leftBtn3 = leftBtn3;
    this.leftBtn4 = leftBtn4;
    this.leftBtn5 = leftBtn5;
    this.leftLinear = leftLinear;
    this.linearTimer = linearTimer;
    this.progressBar = progressBar;
    this.rightBtn1 = rightBtn1;
    this.rightBtn2 = rightBtn2;
    this.rightBtn3 = rightBtn3;
    this.rightBtn4 = rightBtn4;
    this.rightBtn5 = rightBtn5;
    this.rightLinear = rightLinear;
    this.settingHead = settingHead;
    this.studyHead = studyHead;
    this.studyMainLayout = studyMainLayout;
    this.timer = timer;
    this.top = top;
    this.topBg = topBg;
    this.topgroup = topgroup;
    this.txtPass = txtPass;
    this.txtscore = txtscore;
  }

  /**
   * Abstract so each layout's binding chooses how a new helper is handled; the match game override
   * marks the binding dirty and requests a rebind.
   */
  public abstract void setPrefHelper(@Nullable PrefHelper prefHelper);

  /**
   * Returns null until setPrefHelper has been called, or after it was called with null.
   */
  @Nullable
  public PrefHelper getPrefHelper() {
    return mPrefHelper;
  }

  /**
   * When attachToRoot is true the inflated tree is added to root as a child. With a null root
   * there is nothing to attach to, and the layout's own root keeps no parent-derived layout
   * params.
   */
  @NonNull
  public static ActivityMatchgameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form that takes an explicit binding component; every other inflate overload of this
   * class ends up here or in the two-argument component variant.
   */
  @NonNull
  @Deprecated
  public static ActivityMatchgameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMatchgameBinding>inflateInternal(inflater, R.layout.activity_matchgame, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static ActivityMatchgameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form with root null and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static ActivityMatchgameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMatchgameBinding>inflateInternal(inflater, R.layout.activity_matchgame, null, false, component);
  }

  /**
   * For a view tree inflated from activity_matchgame elsewhere, such as by setContentView, this
   * wraps it using the default component.
   */
  public static ActivityMatchgameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result of the inherited bind is cast to this type, so it must come from the
   * activity_matchgame layout id passed here.
   */
  @Deprecated
  public static ActivityMatchgameBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMatchgameBinding)bind(component, view, R.layout.activity_matchgame);
  }
}

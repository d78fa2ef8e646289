/*
 * Holds typed references to the views of the ox_game layout and to the PrefHelper variable bound
 * to it, and offers static factories that inflate that layout or bind to it. The inflate and bind
 * overloads that take no component pass DataBindingUtil's default component to the deprecated
 * overloads. Those overloads call ViewDataBinding's inflateInternal or bind with R.layout.ox_game
 * and cast the result to this type. Every view field is final and is assigned once by the
 * protected constructor, in the parameter order a concrete subclass supplies. setPrefHelper is
 * left for that subclass to implement.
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

public abstract class OxGameBinding extends ViewDataBinding {
  @NonNull
  public final ImageView BTNOXQUIZO;

  @NonNull
  public final ImageView BTNOXQUIZORESULT;

  @NonNull
  public final ImageView BTNOXQUIZX;

  @NonNull
  public final ImageView BTNOXQUIZXRESULT;

  @NonNull
  public final ImageView bottomBg;

  @NonNull
  public final RelativeLayout btnO;

  @NonNull
  public final RelativeLayout btnX;

  @NonNull
  public final ImageView btnstop;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final TextView hint;

  @NonNull
  public final LinearLayout idScore;

  @NonNull
  public final LinearLayout idTimer;

  @NonNull
  public final LinearLayout linearTimer;

  @NonNull
  public final TimerProgressBar progressBar;

  @NonNull
  public final TextView question;

  @NonNull
  public final LinearLayout selectLayout;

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
  public final RelativeLayout topgroup;

  @NonNull
  public final TextView txtscore;

  @Bindable
  protected PrefHelper mPrefHelper;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. Each view argument is
   * stored unchanged, so the subclass must pass views in exactly this parameter order or the
   * fields will point at the wrong views.
   */
  protected OxGameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView BTNOXQUIZO, ImageView BTNOXQUIZORESULT, ImageView BTNOXQUIZX,
      ImageView BTNOXQUIZXRESULT, ImageView bottomBg, RelativeLayout btnO, RelativeLayout btnX,
      ImageView btnstop, LinearLayout control, TextView hint, LinearLayout idScore,
      LinearLayout idTimer, LinearLayout linearTimer, TimerProgressBar progressBar,
      TextView question, LinearLayout selectLayout, View settingHead, View studyHead,
      LinearLayout studyMainLayout, TextView timer, LinearLayout top, ImageView topBg,
      RelativeLayout topgroup, TextView txtscore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.BTNOXQUIZO = BTNOXQUIZO;
    this.BTNOXQUIZORESULT = BTNOXQUIZORESULT;
    this.BTNOXQUIZX = BTNOXQUIZX;
    this.BTNOXQUIZXRESULT = BTNOXQUIZXRESULT;
    this.bottomBg = bottomBg;
    this.btnO = btnO;
    this.btnX = btnX;
    this.btnstop = btnstop;
    this.control = control;
    this.hint = hint;
    this.idScore = idScore;
    this.idTimer = idTimer;
    this.linearTimer = linearTimer;
    this.progressBar = progressBar;
    this.question = question;
    this.selectLayout = selectLayout;
    this.settingHead = settingHead;
    this.studyHead = studyHead;
    this.studyMainLayout = studyMainLayout;
    this.timer = timer;
    this.top = top;
    this.topBg = topBg;
    this.topgroup = topgroup;
    this.txtscore = txtscore;
  }

  /**
   * The subclass decides whether assigning the helper marks the binding dirty or schedules a
   * rebind.
   */
  public abstract void setPrefHelper(@Nullable PrefHelper prefHelper);

  @Nullable
  public PrefHelper getPrefHelper() {
    return mPrefHelper;
  }

  @NonNull
  public static OxGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The non-deprecated overloads only supply DataBindingUtil's default component; the deprecated
    // ones do the actual work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OxGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OxGameBinding>inflateInternal(inflater, R.layout.ox_game, root, attachToRoot, component);
  }

  @NonNull
  public static OxGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OxGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent is available to build layout
    // params for the root view.
    return ViewDataBinding.<OxGameBinding>inflateInternal(inflater, R.layout.ox_game, null, false, component);
  }

  public static OxGameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OxGameBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the inherited bind call made with layout ox_game.
    return (OxGameBinding)bind(component, view, R.layout.ox_game);
  }
}

/*
 * Abstract binding for the activity_selectgame layout that gives typed, final access to its views
 * and holds one bindable PrefHelper. The inflate methods build the tree from
 * R.layout.activity_selectgame. The bind methods wrap a tree that was inflated elsewhere. Both
 * return the concrete subclass that decides how the helper is handled. Overloads without a
 * component argument delegate with DataBindingUtil.getDefaultComponent().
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

public abstract class ActivitySelectgameBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bg;

  @NonNull
  public final ImageView bottomBg;

  @NonNull
  public final ImageView btnstop;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final LinearLayout idScore;

  @NonNull
  public final LinearLayout idTimer;

  @NonNull
  public final LinearLayout linear01;

  @NonNull
  public final LinearLayout linearTimer;

  @NonNull
  public final TextView num1;

  @NonNull
  public final TextView num2;

  @NonNull
  public final TextView num3;

  @NonNull
  public final TextView num4;

  @NonNull
  public final TimerProgressBar progressBar;

  @NonNull
  public final TextView question;

  @NonNull
  public final LinearLayout questionBtn;

  /**
   * In ActivitySelectgameBindingImpl's id table, questionBtnLand1 is followed by the entries for
   * options 1 and 2, and questionBtnLand2 by those for options 3 and 4.
   */
  @NonNull
  public final LinearLayout questionBtnLand1;

  @NonNull
  public final LinearLayout questionBtnLand2;

  /**
   * Each of the four options is listed in the id table as a questionM TextView, a num TextView and
   * a questionR ImageView, in that order.
   */
  @NonNull
  public final TextView questionM1;

  @NonNull
  public final TextView questionM2;

  @NonNull
  public final TextView questionM3;

  @NonNull
  public final TextView questionM4;

  @NonNull
  public final ImageView questionR1;

  @NonNull
  public final ImageView questionR2;

  @NonNull
  public final ImageView questionR3;

  @NonNull
  public final ImageView questionR4;

  /**
   * This field is separate from getRoot() and from the ViewGroup root parameter of the inflate
   * methods. In ActivitySelectgameBindingImpl it comes from slot 5, while bg comes from slot 0.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final View settingHead;

  @NonNull
  public final View studyHead;

  @NonNull
  public final LinearLayout studyLayout;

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
   * _localFieldCount sizes ViewDataBinding's observed-field tracking. The view arguments are
   * stored unchanged in the matching fields.
   */
  protected ActivitySelectgameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bg, ImageView bottomBg, ImageView btnstop, LinearLayout control,
      LinearLayout idScore, LinearLayout idTimer, LinearLayout linear01, LinearLayout linearTimer,
      TextView num1, TextView num2, TextView num3, TextView num4, TimerProgressBar progressBar,
      TextView question, LinearLayout questionBtn, LinearLayout questionBtnLand1,
      LinearLayout questionBtnLand2, TextView questionM1, TextView questionM2, TextView questionM3,
      TextView questionM4, ImageView questionR1, ImageView questionR2, ImageView questionR3,
      ImageView questionR4, RelativeLayout root, View settingHead, View studyHead,
      LinearLayout studyLayout, LinearLayout studyMainLayout, TextView timer, LinearLayout top,
      ImageView topBg, RelativeLayout topgroup, TextView txtscore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.bottomBg = bottomBg;
    this.btnstop = btnstop;
    this.control = control;
    this.idScore = idScore;
    this.idTimer = idTimer;
    this.linear01 = linear01;
    this.linearTimer = linearTimer;
    this.num1 = num1;
    this.num2 = num2;
    this.num3 = num3;
    this.num4 = num4;
    this.progressBar = progressBar;
    this.question = question;
    this.questionBtn = questionBtn;
    this.questionBtnLand1 = questionBtnLand1;
    this.questionBtnLand2 = questionBtnLand2;
    this.questionM1 = questionM1;
    this.questionM2 = questionM2;
    this.questionM3 = questionM3;
    this.questionM4 = questionM4;
    this.questionR1 = questionR1;
    this.questionR2 = questionR2;
    this.questionR3 = questionR3;
    this.questionR4 = questionR4;
    this.root = root;
    this.settingHead = settingHead;
    this.studyHead = studyHead;
    this.studyLayout = studyLayout;
    this.studyMainLayout = studyMainLayout;
    this.timer = timer;
    this.top = top;
    this.topBg = topBg;
    this.topgroup = topgroup;
    this.txtscore = txtscore;
  }

  /**
   * In ActivitySelectgameBindingImpl the override only stores the reference; it neither marks the
   * binding dirty nor schedules a rebind.
   */
  public abstract void setPrefHelper(@Nullable PrefHelper prefHelper);

  /**
   * Null until setPrefHelper stores a non-null helper.
   */
  @Nullable
  public PrefHelper getPrefHelper() {
    return mPrefHelper;
  }

  /**
   * The root here is the optional parent ViewGroup, not the root field. The tree is added to it
   * only when attachToRoot is true.
   */
  @NonNull
  public static ActivitySelectgameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form with an explicit component; it inflates R.layout.activity_selectgame through
   * ViewDataBinding.inflateInternal.
   */
  @NonNull
  @Deprecated
  public static ActivitySelectgameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectgameBinding>inflateInternal(inflater, R.layout.activity_selectgame, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, leaving the caller to place the returned root view.
   */
  @NonNull
  public static ActivitySelectgameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Equivalent to the four-argument form with a null parent and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static ActivitySelectgameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySelectgameBinding>inflateInternal(inflater, R.layout.activity_selectgame, null, false, component);
  }

  /**
   * Wraps a tree already inflated from activity_selectgame, using the default component.
   */
  public static ActivitySelectgameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The inherited bind result is cast to this type, so the view must belong to the
   * activity_selectgame layout id given here.
   */
  @Deprecated
  public static ActivitySelectgameBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySelectgameBinding)bind(component, view, R.layout.activity_selectgame);
  }
}

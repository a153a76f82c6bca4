/*
 * Looks up the activity's title layout, back image and parent recycler in the given source view
 * and stores them in the activity's fields, then wires the back image to a click listener that
 * gets this binding and the activity. unbind clears those fields and removes the listener; it can
 * run only once, because target is already null on a second call.
 */
package com.telrolor.shengqiangou.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.view.adsorbent.ParentRecyclerView;

import app.core.main.ui.callback.ExchangeBackClickListener;

public class ExchangeActivity_ViewBinding implements Unbinder {
  public ExchangeActivity target;

  public View backView;

  @UiThread
  public ExchangeActivity_ViewBinding(final ExchangeActivity target, View source) {
    this.target = target;

    View view;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.tixian_title_layout, "field 'titleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.excharge_back, "field 'back' and method 'onClicked'");
    target.back = Utils.castView(view, R.id.excharge_back, "field 'back'", ImageView.class);
    // Kept so unbind can later remove the click listener.
    backView = view;
    view.setOnClickListener(new ExchangeBackClickListener(this, target));
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tixian_parent_recycler, "field 'mRecyclerView'", ParentRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeActivity target = this.target;
    // A second unbind throws here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.back = null;
    target.mRecyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

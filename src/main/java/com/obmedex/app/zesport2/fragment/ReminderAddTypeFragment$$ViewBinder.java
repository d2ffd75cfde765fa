/*
 * Connects a ReminderAddTypeFragment to its views. bind finds the required back button and grid
 * view in the source and stores them in the fragment's fields. It also routes back-button clicks
 * through a debouncing listener to the fragment's onClick. It returns an InnerUnbinder that keeps
 * the button view, so unbind can later detach the listener and null both fields.
 */
package com.obmedex.app.zesport2.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmedex.app.zesport2.R;

public class ReminderAddTypeFragment$$ViewBinder<T extends ReminderAddTypeFragment> implements ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'mImgBtnBack' and method 'onClick'");
    target.mImgBtnBack = finder.castView(view, R.id.btn_back, "field 'mImgBtnBack'");
    // Kept here because unbind needs this same view to remove its click listener.
    unbinder.view2131296353 = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mGridView = finder.castView(finder.findRequiredView(source, R.id.reminder_type, "field 'mGridView'"), R.id.reminder_type, "field 'mGridView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ReminderAddTypeFragment> implements Unbinder {
    private T target;

    View view2131296353;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, so a second unbind throws instead of clearing
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      view2131296353.setOnClickListener(null);
      target.mImgBtnBack = null;
      target.mGridView = null;
    }
  }
}

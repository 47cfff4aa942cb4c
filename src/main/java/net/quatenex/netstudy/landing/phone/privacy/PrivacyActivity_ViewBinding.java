/*
 * Connects PrivacyActivity to its layout: it looks up the content TextView and attaches debounced
 * click listeners to the two buttons, which forward to onNoAgree and onAgree. The buttons are kept
 * in fields so that unbind can detach them again.
 */
package net.quatenex.netstudy.landing.phone.privacy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.phone.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  private View view7f0b0175;

  private View view7f0b0158;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_no_agree, "method 'onNoAgree'");
    view7f0b0175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNoAgree(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_agree, "method 'onAgree'");
    view7f0b0158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAgree(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyActivity target = this.target;
    // A second unbind call fails here because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    // Removing the listeners drops the buttons' references to the activity that the anonymous
    // listeners captured.
    view7f0b0175.setOnClickListener(null);
    view7f0b0175 = null;
    view7f0b0158.setOnClickListener(null);
    view7f0b0158 = null;
  }
}

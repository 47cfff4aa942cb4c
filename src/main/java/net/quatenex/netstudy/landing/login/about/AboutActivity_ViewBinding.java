/*
 * Binds the about screen's eight view fields by looking up each id in a root view, and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as the root.
 * unbind nulls the stored target first, so a second call throws IllegalStateException.
 */
package net.quatenex.netstudy.landing.login.about;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Must run after the activity's layout is set, because every lookup searches the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws here instead of
    // leaving the field null.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.aboutLayout = Utils.findRequiredViewAsType(source, R.id.about_layout, "field 'aboutLayout'", RelativeLayout.class);
    target.tvAboutUsAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_us_app_version, "field 'tvAboutUsAppVersion'", TextView.class);
    target.tvOthersVersion = Utils.findRequiredViewAsType(source, R.id.tv_others_version, "field 'tvOthersVersion'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompanyName'", TextView.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    target.regionLayout = Utils.findRequiredViewAsType(source, R.id.regionLayout, "field 'regionLayout'", LinearLayout.class);
    target.spinnerArea = Utils.findRequiredViewAsType(source, R.id.spinnerArea, "field 'spinnerArea'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor needs a matching null here, or the activity keeps that
    // view after unbind.
    target.headerView = null;
    target.aboutLayout = null;
    target.tvAboutUsAppVersion = null;
    target.tvOthersVersion = null;
    target.tvCompanyName = null;
    target.tvProtocol = null;
    target.regionLayout = null;
    target.spinnerArea = null;
  }
}

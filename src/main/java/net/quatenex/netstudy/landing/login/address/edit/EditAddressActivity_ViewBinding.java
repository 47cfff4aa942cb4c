/*
 * Looks up the activity's views by id from a root view and wires the address row and the save
 * button to clickAddress and clickSave through debouncing click listeners. unbind reverses this:
 * it nulls every bound field and detaches both listeners, and it may run only once.
 */
package net.quatenex.netstudy.landing.login.address.edit;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;

public class EditAddressActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind call be detected.
   */
  private EditAddressActivity target;

  /**
   * Kept so unbind can remove the click listener later.
   */
  private View addressClickView;

  private View saveClickView;

  @UiThread
  public EditAddressActivity_ViewBinding(EditAddressActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAddressActivity_ViewBinding(final EditAddressActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, naming the
    // field in the message.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.cet_name, "field 'etName'", ClearEditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.cet_phone, "field 'etPhone'", ClearEditText.class);
    target.etDetail = Utils.findRequiredViewAsType(source, R.id.cet_detail, "field 'etDetail'", ClearEditText.class);
    // The same view serves both as the tvAddress field and as the click target for clickAddress.
    view = Utils.findRequiredView(source, R.id.cet_address, "field 'tvAddress' and method 'clickAddress'");
    target.tvAddress = Utils.castView(view, R.id.cet_address, "field 'tvAddress'", TextView.class);
    addressClickView = view;
    // The debouncing listener drops rapid repeat clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddress();
      }
    });
    target.switchDefault = Utils.findRequiredViewAsType(source, R.id.switch_default, "field 'switchDefault'", Switch.class);
    view = Utils.findRequiredView(source, R.id.btn_save_address, "field 'btnSave' and method 'clickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save_address, "field 'btnSave'", Button.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAddressActivity target = this.target;
    // A second call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.etName = null;
    target.etPhone = null;
    target.etDetail = null;
    target.tvAddress = null;
    target.switchDefault = null;
    target.btnSave = null;

    addressClickView.setOnClickListener(null);
    addressClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
  }
}

/*
 * Looks up the activity's seven bound views under a root view and assigns them to the activity's
 * fields. It also routes clicks on the download label to onDownloadClick through a debouncing
 * listener. unbind reverses this by nulling every field and removing the click listener, and it
 * may run only once. The one-argument constructor searches the window's decor view, so the content
 * layout must already be set.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;

public class MaterialDownloadActivity_ViewBinding implements Unbinder {
  private MaterialDownloadActivity target;

  /**
   * Kept here so that unbind can detach the click listener from the same view.
   */
  private View downloadClickView;

  @UiThread
  public MaterialDownloadActivity_ViewBinding(MaterialDownloadActivity target) {
    // The decor view covers the whole window, so any id inside the content layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialDownloadActivity_ViewBinding(final MaterialDownloadActivity target, View source) {
    this.target = target;

    target.ivMaterialType = Utils.findRequiredViewAsType(source, R.id.iv_preview_material_type, "field 'ivMaterialType'", ImageView.class);
    target.mMaterialName = Utils.findRequiredViewAsType(source, R.id.tv_preview_material_name, "field 'mMaterialName'", TextView.class);
    target.mMaterialSize = Utils.findRequiredViewAsType(source, R.id.tv_preview_material_size, "field 'mMaterialSize'", TextView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.nhv_material_preview, "field 'mHeader'", NativeHeaderView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.pb_download_material_progress, "field 'mProgress'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_download_material_progress, "field 'tvProgress'", TextView.class);
    // Looked up as a plain View because the same view serves both the field and the click handler.
    // castView then checks that it is a TextView.
    View view = Utils.findRequiredView(source, R.id.tv_download_material, "field 'btDownload' and method 'onDownloadClick'");
    target.btDownload = Utils.castView(view, R.id.tv_download_material, "field 'btDownload'", TextView.class);
    downloadClickView = view;
    // The debouncing listener drops rapid repeat clicks before onDownloadClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialDownloadActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMaterialType = null;
    target.mMaterialName = null;
    target.mMaterialSize = null;
    target.mHeader = null;
    target.mProgress = null;
    target.tvProgress = null;
    target.btDownload = null;

    // Removing the listener stops the view from holding the anonymous listener, which in turn
    // holds the activity.
    downloadClickView.setOnClickListener(null);
    downloadClickView = null;
  }
}

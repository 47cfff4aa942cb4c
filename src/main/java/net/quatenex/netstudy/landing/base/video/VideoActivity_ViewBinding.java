/*
 * Connects a VideoActivity to its views: each bound field is looked up by id under the given root
 * and checked for type, failing with a message that names the field if the view is missing or of
 * another type. The play icon and the replay view both call onPlayClicked, and the back view calls
 * onBackClicked, through debouncing click listeners. unbind nulls every bound field and detaches
 * those three listeners, and it may run only once.
 */
package net.quatenex.netstudy.landing.base.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.R;

public class VideoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are gone.
   */
  private VideoActivity target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View view7f0b03db;

  private View view7f0b0836;

  private View view7f0b0386;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    // Without an explicit root, the search starts at the window's decor view, which holds the
    // whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mLlError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'mLlError'", LinearLayout.class);
    target.mLlReplay = Utils.findRequiredViewAsType(source, R.id.ll_replay, "field 'mLlReplay'", LinearLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    // The play icon is both a field and a click target, so it is found once, then cast and given
    // its listener.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onPlayClicked'");
    target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    view7f0b03db = view;
    // The debouncing listener drops a repeat click that arrives before clicks are re-enabled, so
    // rapid taps do not toggle playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClicked(v);
      }
    });
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    // The replay view has no field; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.tv_replay, "method 'onPlayClicked'");
    view7f0b0836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBackClicked'");
    view7f0b0386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so a repeated call is caught by the check above.
    this.target = null;

    target.mSurfaceView = null;
    target.mLlLoading = null;
    target.mTvError = null;
    target.mLlError = null;
    target.mLlReplay = null;
    target.mTvTitle = null;
    target.mLlTop = null;
    target.mIvPlay = null;
    target.mSeekBar = null;
    target.mTvProgress = null;
    target.mTvTotal = null;
    target.mLlBottom = null;

    // Listeners are removed so the views no longer call into the activity.
    view7f0b03db.setOnClickListener(null);
    view7f0b03db = null;
    view7f0b0836.setOnClickListener(null);
    view7f0b0836 = null;
    view7f0b0386.setOnClickListener(null);
    view7f0b0386 = null;
  }
}

/*
 * Binds the seven AudioDialog view fields to views found by id under the inflated layout, and
 * clears them again. The constructor looks up each id under source, requires it to exist and casts
 * it to the field's type. unbind sets every field back to null and drops the target, so
 * AudioDialog.onDestroyView may call it once and a second call throws IllegalStateException.
 */
package net.quatenex.netstudy.landing.base.video.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.base.R;

public class AudioDialog_ViewBinding implements Unbinder {
  private AudioDialog target;

  @UiThread
  public AudioDialog_ViewBinding(AudioDialog target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if its id is missing or the view has the
    // wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'close'", ImageView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioDialog target = this.target;
    // Dropping the target first makes any later unbind fail this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvPlay = null;
    target.mPbLoading = null;
    target.mSeekBar = null;
    target.mTvProgress = null;
    target.close = null;
    target.mTvTotal = null;
  }
}

/*
 * Assigns AudioFragment's annotated view fields by id from the root view and sends clicks on
 * audio_controller through a DebouncingOnClickListener to playOrPause. unbind nulls those fields
 * and detaches the click listener.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.landing.course.R;

public class AudioFragment_ViewBinding implements Unbinder {
  private AudioFragment target;

  /**
   * Holds the controller view so unbind can remove the click listener it set.
   */
  private View view7f0b0116;

  @UiThread
  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with the quoted field description in the message, if the id is
    // missing or the view has the wrong type.
    target.ivMaterialType = Utils.findRequiredViewAsType(source, R.id.iv_preview_material_type, "field 'ivMaterialType'", ImageView.class);
    target.mMaterialName = Utils.findRequiredViewAsType(source, R.id.tv_preview_material_name, "field 'mMaterialName'", TextView.class);
    target.mMaterialSize = Utils.findRequiredViewAsType(source, R.id.tv_preview_material_size, "field 'mMaterialSize'", TextView.class);
    target.mAudioProgress = Utils.findRequiredViewAsType(source, R.id.tv_audio_material_progress, "field 'mAudioProgress'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.audio_progress, "field 'mSeekBar'", SeekBar.class);
    target.mAudioTotal = Utils.findRequiredViewAsType(source, R.id.tv_audio_material_total, "field 'mAudioTotal'", TextView.class);
    // A single lookup serves both the mController field and the playOrPause click binding, so the
    // description names both.
    view = Utils.findRequiredView(source, R.id.audio_controller, "field 'mController' and method 'playOrPause'");
    target.mController = Utils.castView(view, R.id.audio_controller, "field 'mController'", ImageView.class);
    view7f0b0116 = view;
    // The debouncing listener drops quick repeated clicks before calling playOrPause with the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playOrPause(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioFragment target = this.target;
    // A second unbind throws. target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMaterialType = null;
    target.mMaterialName = null;
    target.mMaterialSize = null;
    target.mAudioProgress = null;
    target.mSeekBar = null;
    target.mAudioTotal = null;
    target.mController = null;

    // Removing the listener stops the view from keeping a reference to the fragment through the
    // click callback.
    view7f0b0116.setOnClickListener(null);
    view7f0b0116 = null;
  }
}

/*
 * Binds the search screen's views to fields on SearchActivity and wires three click handlers
 * through ButterKnife's Utils lookups against a root view. Every lookup is required, so a missing
 * id throws. It keeps the three clickable views so that unbind can detach their listeners and null
 * every reference, and a second unbind call throws.
 */
package net.quatenex.netstudy.landing.phone.fragment.home.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.phone.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind call is detected.
   */
  private SearchActivity target;

  /**
   * Kept only so unbind can remove this listener; the two fields below exist for the same reason.
   */
  private View ivBackClickView;

  private View tvSearchClickView;

  private View ivClearHistoryClickView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds ButterKnife's error message when the id is absent; the
    // same view then becomes both the field value and the click source.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'clickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    // DebouncingOnClickListener ignores clicks until the main thread re-enables it after the
    // previous one, so a quick double tap reaches clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'clickToSearch'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToSearch();
      }
    });
    // Views with no click handler are looked up and cast in one step; a view of the wrong class
    // fails with an error naming the field.
    target.cetSearch = Utils.findRequiredViewAsType(source, R.id.cet_search, "field 'cetSearch'", ClearEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvHistoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_title, "field 'tvHistoryTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_history, "field 'ivClearHistory' and method 'clickToClearHistory'");
    target.ivClearHistory = Utils.castView(view, R.id.iv_clear_history, "field 'ivClearHistory'", ImageView.class);
    ivClearHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToClearHistory();
      }
    });
    target.historyRecycleview = Utils.findRequiredViewAsType(source, R.id.history_recycleview, "field 'historyRecycleview'", RecyclerView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSearch = null;
    target.cetSearch = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvHistoryTitle = null;
    target.ivClearHistory = null;
    target.historyRecycleview = null;
    target.rlContainer = null;
    target.llHistory = null;

    // Listeners are removed before the references are dropped, so the views stop holding anonymous
    // listeners that capture the activity.
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    tvSearchClickView.setOnClickListener(null);
    tvSearchClickView = null;
    ivClearHistoryClickView.setOnClickListener(null);
    ivClearHistoryClickView = null;
  }
}

/*
 * Shows comment tags with one CommentHolder per row. Each item, its adapter position and the
 * shared hasComment flag are passed to the holder's bindData.
 */
package net.quatenex.netstudy.landing.course.comment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.quatenex.netstudy.landing.course.comment.bean.CommentTagBean;

public class CommentAdapter extends BaseQuickAdapter<CommentTagBean, CommentHolder> {

    private boolean hasComment;

    public CommentAdapter(int layoutResId, boolean hasComment) {
        super(layoutResId);
        this.hasComment = hasComment;
    }

    @Override
    protected void convert(CommentHolder helper, CommentTagBean item) {
        helper.bindData(item, helper.getAdapterPosition(), hasComment);
    }

    /**
     * Redraws every row so that the new flag enables or disables all tags at once.
     */
    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
        notifyDataSetChanged();
    }
}

/*
 * Fetches the channel list with ChannelListTask and reports the outcome to a BaseApiListener. On
 * failure the listener gets the results' message; on success it gets the current user's channels
 * read from the local channel table.
 */
package net.quatenex.netstudy.landing.course.message;

import android.content.Context;

import com.selmelia.jyt.sdk.asynctask.ChannelListTask;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;

public class MessageCenterModel {

    public void getMsgList(Context context, BaseApiListener listener) {
        ChannelListTask task = new ChannelListTask(new WeakReference<Context>(context));
        task.getChannelList(
                true, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        listener.onFail(results.getMessage());
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // The success payload comes from the channel DAO for the current user, not
                        // from results.
                        List<ContentChannel> contentChannels = DBManager.getChannelDao().getChannels(JytUserHelper.curJytId);
                        listener.onSuccess(contentChannels);
                    }
                }
                );
    }
}

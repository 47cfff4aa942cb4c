/*
 * Counts unread messages for the current user by adding up the unread number of each non-null
 * cached Message that MessageDaoUtil returns for that user id.
 */
package net.quatenex.netstudy.landing.base.utils;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.db.greendao.message.Message;
import net.quatenex.netstudy.landing.base.db.greendao.message.MessageDaoUtil;

/**
 * <p>
 * 根据本地缓存计算所有的未读信息
 * <p>
 */
public class MsgSocketUtil {

    public static int calculateAllSession() {
        List<Message> messageList = MessageDaoUtil.getMessageList(LoginDataUtil.getUserId());

        // An empty list gives 0, and null entries inside the list are skipped below instead of
        // breaking the sum.
        if (Validators.isEmpty(messageList)) {
            return 0;
        }

        int allUnreadNum = 0;
        for (Message item : messageList) {
            if (item == null) {
                continue;
            }
            allUnreadNum += item.getUnreadNum();
        }
        return allUnreadNum;
    }
}

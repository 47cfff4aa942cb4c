/*
 * Reads and updates Message summary rows, each identified by an owner id and session id pair.
 */
package net.quatenex.netstudy.landing.base.db.greendao.message;

import java.util.List;

import net.quatenex.netstudy.landing.base.db.greendao.DBManager;
import net.quatenex.netstudy.landing.base.db.greendao.MessageDao;

public class MessageDaoUtil {
    private static MessageDao getMessageDao(){
        return DBManager.getInstance().getDaoSession().getMessageDao();
    }
    public static List<Message> getMessageList(String ownerId) {
        return getMessageDao().queryBuilder().where(MessageDao.Properties.OwnerId.eq(ownerId))
                .list();
    }

    /**
     * unique() returns null when no row matches and throws a DaoException when the pair has more
     * than one row.
     */
    public static Message getMessage(String ownerId,long sessionId){
        return getMessageDao().queryBuilder()
                .where(MessageDao.Properties.OwnerId.eq(ownerId))
                .where(MessageDao.Properties.SessionId.eq(sessionId))
                .unique();
    }
    /**
     * A null message is ignored. When no row exists for the pair, newMessage is inserted as given
     * and keeps its own ownerId, not the ownerId parameter.
     */
    public static void updateMessage(String ownerId,Message newMessage,boolean isReferUnreadNum) {
        if (newMessage == null) {
            return;
        }
        Long sessionId = newMessage.getSessionId();
        Message oldMessage = getMessageDao().queryBuilder()
                .where(MessageDao.Properties.OwnerId.eq(ownerId))
                .where(MessageDao.Properties.SessionId.eq(sessionId))
                .unique();
        if (oldMessage == null) {
            getMessageDao().insert(newMessage);
            return;
        }
        // When true, only the unread count is copied and the stored content and time stay.
        // Otherwise the count, content and time are all replaced.
        if(isReferUnreadNum){
            oldMessage.setUnreadNum(newMessage.getUnreadNum());
            getMessageDao().update(oldMessage);
            return;
        }
        oldMessage.setUnreadNum(newMessage.getUnreadNum());
        oldMessage.setContent(newMessage.getContent());
        oldMessage.setModifyTime(newMessage.getModifyTime());
        getMessageDao().update(oldMessage);
    }
}

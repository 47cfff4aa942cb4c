/*
 * One node in a tree of per-thread messages: a node holds the lines appended on one thread, and
 * toString prints its own text followed by each child's text, depth first.
 */
package net.quatenex.netstudy.tool.monitor.session;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import net.quatenex.netstudy.tool.log.LogUtil;

/**
 * 执行流程消息
 */
class MonitorMessage {
    private MonitorMessage mParent;
    private List<MonitorMessage> mChilds = new CopyOnWriteArrayList<>(); // 子消息，toString时依次拼接
    private StringBuffer message;
    private String mSpaceChar = "  ";

    public MonitorMessage(MonitorMessage parent) {
        mParent = parent;
        if (mParent != null) {
            mParent.mChilds.add(this);
            // Indent grows by two spaces per level: the root uses two spaces, its child four, and
            // a grandchild six.
            mSpaceChar += mParent.mSpaceChar;
        }
        // The header names the constructing thread; attachThread and write create nodes on the
        // same thread that then appends to them.
        message = new StringBuffer("\n" + mSpaceChar + "执行线程【" + Thread.currentThread().getName() + "】");
    }

    public void append(String logMessage) {
        LogUtil.debug(">>>>>>>>>MonitorMessage->append():"+Thread.currentThread().getName()+";"+logMessage);
        message
                .append("\n")
                .append(mSpaceChar)
                .append("->")
                .append(logMessage);
    }

    @Override
    public String toString() {
        if (mChilds.size() == 0) {
            LogUtil.debug(">>>>>>>>>MonitorMessage->toString()->childs.size() == 0");
            return message.toString();
        }
        StringBuffer msg = new StringBuffer(message.toString());
        for (MonitorMessage m:mChilds) {
            msg.append(m.toString());
        }
        LogUtil.debug(">>>>>>>>>MonitorMessage->toString()->for (MonitorMessage m:childs)");
        return msg.toString();
    }

}

/*
 * Generic callback that returns a type string and a related view to the caller.
 */
package net.quatenex.netstudy.tool.interfaces;

import android.view.View;

// 通用callback
public interface CommonCallBack {
    void back(String type, View view);
}

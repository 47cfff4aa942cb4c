/*
 * Callbacks the name-editing screen receives when a save ends.
 */
package net.quatenex.netstudy.landing.login.modifyName;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

interface IModifyNameView extends BaseView {
    void saveSuccess();

    void saveFailed(String msg);
}

/*
 * Marker view contract for the splash screen, adding nothing beyond BaseView.
 */
package net.quatenex.netstudy.landing.splash;

import net.quatenex.netstudy.landing.base.mvp.BaseView;

public interface ISplashView extends BaseView {
}

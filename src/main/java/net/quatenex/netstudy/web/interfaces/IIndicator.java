/*
 * Contract for a loading-progress indicator driven by integer progress values.
 */
package net.quatenex.netstudy.web.interfaces;

/**
 * <p>
 * 描述:加载状态中的进度的直接实现
 * </p>
 */
public interface IIndicator {

    void show();

    void hide();

    void reset();

    void setProgress(int newProgress);

}

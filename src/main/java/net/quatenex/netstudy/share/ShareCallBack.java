/*
 * Receives the outcome of a share (success, error message or cancel), tagged with the platform
 * name.
 */
package net.quatenex.netstudy.share;

public interface ShareCallBack {
    void onResult(String platform);
    void onError(String platform, String error);
    void onCancel(String platform);
}

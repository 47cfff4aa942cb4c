/*
 * Supplies the URL, title, fallback extension and start position (used as milliseconds) for the
 * player screen, and receives its playback reports in seconds.
 */
package net.quatenex.netstudy.landing.base.video;

public interface VideoDelegate {
    void init();

    String getUrl();

    String getTitle();

    int getWatchPosition();

    String getFileExt();

    void pause(long position, long duration);

    void progess(long position, long duration);

    void stop(long position, long duration);

    void close(long position);


}

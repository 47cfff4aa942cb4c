package pelbezo.wrfplayer;

/** One byte range (inclusive) queued for WrfDownloader. */
public class DownloadItem
{
	public long dwStartPos = 0;

	public long dwStopPos = 0;
}

package pelbezo.netobj;

/**
 * Sends net-object (channel 1) and desktop-share (channel 2) data as bulk data.
 */
public interface NetObjSendData
{
	boolean sendData(byte[] data, int channelID);
}

package pelbezo.mtmgr;

import java.nio.ByteBuffer;

/**
 * Upward callbacks from Room to the application.
 */
public interface IRoomSink
{
	/**
	 * A message of the connection conType ('1' command); bb is positioned at its command code.
	 */
	void onReceive(byte conType, ByteBuffer bb, short cmd);

	/**
	 * id 1 recording volume, 2 playing volume, 3 remote video size (w * 65535 + h, obj = user ID),
	 * 4 camera size.
	 */
	void onUserCall(int id, int value, Object obj);

	void onRelogin();

	void onDisconnect(byte conType, int reason);
}

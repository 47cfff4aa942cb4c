package pelbezo.av;

/**
 * Events of the AV engine: encoded audio/video ready to send, volume levels, and sizes of the
 * remote videos and of the camera.
 */
public interface AVEngineCallback
{
	void OnAudioDataSend(byte[] data, int nDataLen);

	void OnVideoDataSend(byte[] data, int nDataLen);

	void OnAudioDataRecVolume(int level);

	void OnAudioDataPlayVolume(int level);

	void OnVideoSize(int iVideoUserID, int nWidth, int nHeight);

	void OnCameraSize(int nWidth, int nHeight);

	void OnCameraError(int error);
}

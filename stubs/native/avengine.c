/*
 * Stand-in for libAVEngineJni, the native audio/video engine that pelbezo.av.AVEngine loads in its
 * static block (System.loadLibrary("AVEngineJni")). It implements every native method of AVEngine
 * for a machine without camera, microphone or speaker: it keeps the switches the app reads back,
 * counts the audio/video packets it is given, tells which users sent audio lately (speakers) and
 * collects the roll-call mouse data. It captures, encodes, decodes and plays nothing, and it
 * converts no VPMG image (VpmgToJpeg fails); the other settings are accepted and ignored.
 *
 * Build (x86_64 or aarch64 Linux, the JVM that runs the tests):
 *   gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o libAVEngineJni.so stubs/native/avengine.c
 * and put libAVEngineJni.so in a directory on java.library.path.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <time.h>

#define MAX_SPEAKERS 64
#define SPEAKER_MS 1000
#define MAX_ROLLCALL_POINTS 1024

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static struct
{
	jboolean audioCapture;
	jboolean cameraLowFlow, captureVoteAudio, playVoteAudio;
	jint playSpeed;
	jboolean countPackets;
	jint totalPackets;
	struct { jint userID; long long lastMs; } speakers[MAX_SPEAKERS];
	jint rollCallUserID, rollCallClientID;
	jlong rollCallWebUserID;
	jint rollCallCount;
	jint rollCallPoints[MAX_ROLLCALL_POINTS][3];
} g;

static long long nowMs(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* The user ID of an audio/video packet: little-endian at bytes 8..11 (see AVEngine.GetVideoUserID). */
static jint packetUserID(JNIEnv *env, jbyteArray data, jint len)
{
	jbyte b[12];
	if (data == NULL || len < 12 || (*env)->GetArrayLength(env, data) < 12)
		return 0;
	(*env)->GetByteArrayRegion(env, data, 0, 12, b);
	return (jint) ((b[8] & 0xFF) | ((b[9] & 0xFF) << 8) | ((b[10] & 0xFF) << 16) | ((unsigned) (b[11] & 0xFF) << 24));
}

static void countPacket(void)
{
	if (g.countPackets)
		g.totalPackets++;
}

#define F(name) Java_pelbezo_av_AVEngine_##name
#define SET(field, value) do { pthread_mutex_lock(&g_lock); g.field = (value); pthread_mutex_unlock(&g_lock); } while (0)

JNIEXPORT jint JNICALL F(Init)(JNIEnv *env, jobject self, jobject context, jobject remoteView, jobject localView) { return 0; }

JNIEXPORT jint JNICALL F(Reset)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&g_lock);
	memset(&g, 0, sizeof(g));
	pthread_mutex_unlock(&g_lock);
	return 0;
}

JNIEXPORT void JNICALL F(SetPresenterID)(JNIEnv *env, jobject self, jint id) { }

JNIEXPORT void JNICALL F(CleanOldAVData)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&g_lock);
	memset(g.speakers, 0, sizeof(g.speakers));
	pthread_mutex_unlock(&g_lock);
}

/* No camera: capture cannot start. */
JNIEXPORT jint JNICALL F(StartVideoCapture)(JNIEnv *env, jobject self, jint rotation, jboolean first169, jint hd, jboolean led, jboolean h264hw, jboolean h265)
{
	return -1;
}

JNIEXPORT jint JNICALL F(StopVideoCapture)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL F(GetAudioDataPlayTimeStamp)(JNIEnv *env, jobject self, jint userID) { return 0; }
JNIEXPORT jint JNICALL F(StartAudioCapture)(JNIEnv *env, jobject self) { SET(audioCapture, JNI_TRUE); return 0; }
JNIEXPORT jint JNICALL F(StopAudioCapture)(JNIEnv *env, jobject self) { SET(audioCapture, JNI_FALSE); return 0; }
JNIEXPORT jint JNICALL F(StartAudioRender)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL F(StopAudioRender)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL F(SetVideoUserID)(JNIEnv *env, jobject self, jint id) { }
JNIEXPORT jint JNICALL F(StartVideoRender)(JNIEnv *env, jobject self, jboolean mirror, jint userID, jobject view) { return 0; }
JNIEXPORT jint JNICALL F(StopVideoRender)(JNIEnv *env, jobject self, jint userID) { return 0; }

/* Users whose audio arrived within the last second. */
JNIEXPORT jint JNICALL F(GetSpeakerUsers)(JNIEnv *env, jobject self, jintArray out)
{
	jint ids[MAX_SPEAKERS];
	jint n = 0, i, cap = out == NULL ? 0 : (*env)->GetArrayLength(env, out);
	long long now = nowMs();
	pthread_mutex_lock(&g_lock);
	for (i = 0; i < MAX_SPEAKERS && n < cap; i++)
		if (g.speakers[i].userID != 0 && now - g.speakers[i].lastMs <= SPEAKER_MS)
			ids[n++] = g.speakers[i].userID;
	pthread_mutex_unlock(&g_lock);
	if (n > 0)
		(*env)->SetIntArrayRegion(env, out, 0, n, ids);
	return n;
}

JNIEXPORT void JNICALL F(SetVideoVerifyInterval)(JNIEnv *env, jobject self, jint s) { }

JNIEXPORT void JNICALL F(RollCallCollectorCreate)(JNIEnv *env, jobject self) { SET(rollCallCount, 0); }
JNIEXPORT void JNICALL F(RollCallCollectorSetShrinkCount)(JNIEnv *env, jobject self, jint count) { }

JNIEXPORT void JNICALL F(RollCallCollectorSetIDInfo)(JNIEnv *env, jobject self, jint userID, jlong webUserID, jint clientID)
{
	pthread_mutex_lock(&g_lock);
	g.rollCallUserID = userID;
	g.rollCallWebUserID = webUserID;
	g.rollCallClientID = clientID;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL F(RollCallCollectorInsertMouseData)(JNIEnv *env, jobject self, jint pos, jint x, jint y)
{
	pthread_mutex_lock(&g_lock);
	if (g.rollCallCount < MAX_ROLLCALL_POINTS)
	{
		g.rollCallPoints[g.rollCallCount][0] = pos;
		g.rollCallPoints[g.rollCallCount][1] = x;
		g.rollCallPoints[g.rollCallCount][2] = y;
		g.rollCallCount++;
	}
	pthread_mutex_unlock(&g_lock);
}

static void putLE(jbyte *p, long long v, int bytes)
{
	int i;
	for (i = 0; i < bytes; i++)
		p[i] = (jbyte) ((v >> (8 * i)) & 0xFF);
}

/* The collected points: int userID, long webUserID, int clientID, int count, then pos, x, y ints. */
JNIEXPORT jbyteArray JNICALL F(RollCallCollectorGetResultData)(JNIEnv *env, jobject self)
{
	static jbyte buf[20 + MAX_ROLLCALL_POINTS * 12];
	jint i, len;
	jbyteArray arr;
	pthread_mutex_lock(&g_lock);
	putLE(buf, g.rollCallUserID, 4);
	putLE(buf + 4, g.rollCallWebUserID, 8);
	putLE(buf + 12, g.rollCallClientID, 4);
	putLE(buf + 16, g.rollCallCount, 4);
	for (i = 0; i < g.rollCallCount; i++)
	{
		putLE(buf + 20 + i * 12, g.rollCallPoints[i][0], 4);
		putLE(buf + 24 + i * 12, g.rollCallPoints[i][1], 4);
		putLE(buf + 28 + i * 12, g.rollCallPoints[i][2], 4);
	}
	len = 20 + g.rollCallCount * 12;
	arr = (*env)->NewByteArray(env, len);
	if (arr != NULL)
		(*env)->SetByteArrayRegion(env, arr, 0, len, buf);
	pthread_mutex_unlock(&g_lock);
	return arr;
}

JNIEXPORT void JNICALL F(SetMeetingInfo)(JNIEnv *env, jobject self, jint version, jint meetingID, jint userID, jint reserved) { }

JNIEXPORT void JNICALL F(Set169VideoFirst)(JNIEnv *env, jobject self, jboolean b) { }
JNIEXPORT void JNICALL F(SetAudioTransmit)(JNIEnv *env, jobject self, jboolean b) { }
JNIEXPORT void JNICALL F(SetVideoTransmit)(JNIEnv *env, jobject self, jboolean b) { }

JNIEXPORT jboolean JNICALL F(CameraLowFlowIsEnabled)(JNIEnv *env, jobject self) { return g.cameraLowFlow; }
JNIEXPORT void JNICALL F(EnableCameraLowFlow)(JNIEnv *env, jobject self, jboolean b) { SET(cameraLowFlow, b); }

JNIEXPORT void JNICALL F(SetCameraLowFlowImg)(JNIEnv *env, jobject self, jbyteArray img, jint size, jint w, jint h) { }

JNIEXPORT void JNICALL F(IncomingVideoData)(JNIEnv *env, jobject self, jbyteArray data, jint len)
{
	pthread_mutex_lock(&g_lock);
	countPacket();
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL F(IncomingAudioData)(JNIEnv *env, jobject self, jbyteArray data, jint len)
{
	jint userID = packetUserID(env, data, len), i, slot = -1;
	long long now = nowMs();
	pthread_mutex_lock(&g_lock);
	countPacket();
	for (i = 0; userID != 0 && i < MAX_SPEAKERS; i++)
	{
		if (g.speakers[i].userID == userID)
		{
			slot = i;
			break;
		}
		if (slot < 0 && (g.speakers[i].userID == 0 || now - g.speakers[i].lastMs > SPEAKER_MS))
			slot = i;
	}
	if (slot >= 0)
	{
		g.speakers[slot].userID = userID;
		g.speakers[slot].lastMs = now;
	}
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL F(GetAudioPlayoutSampleRate)(JNIEnv *env, jobject self) { return 48000; }
JNIEXPORT jint JNICALL F(GetAudioRecordingSampleRate)(JNIEnv *env, jobject self) { return 48000; }

JNIEXPORT void JNICALL F(EnableCaptureVoteAudio)(JNIEnv *env, jobject self, jboolean send, jboolean love) { SET(captureVoteAudio, send); }

JNIEXPORT void JNICALL F(EnablePlayVoteAudio)(JNIEnv *env, jobject self, jboolean b) { SET(playVoteAudio, b); }
JNIEXPORT jboolean JNICALL F(IsCaptureVoteAudioEnabled)(JNIEnv *env, jobject self) { return g.captureVoteAudio; }
JNIEXPORT jboolean JNICALL F(IsPlayVoteAudioEnabled)(JNIEnv *env, jobject self) { return g.playVoteAudio; }
JNIEXPORT jboolean JNICALL F(IsCaptureMicAudioEnabled)(JNIEnv *env, jobject self) { return g.audioCapture; }

JNIEXPORT void JNICALL F(VoteDeviceAudioIncoming)(JNIEnv *env, jobject self, jint userID, jint audioID, jint len, jbyteArray data, jint totalLen)
{
	pthread_mutex_lock(&g_lock);
	countPacket();
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL F(StartCountAVLostPackets)(JNIEnv *env, jobject self, jint size)
{
	pthread_mutex_lock(&g_lock);
	g.countPackets = JNI_TRUE;
	g.totalPackets = 0;
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL F(StopCountAVLostPackets)(JNIEnv *env, jobject self) { SET(countPackets, JNI_FALSE); }
JNIEXPORT jint JNICALL F(GetAVTotalPacketsCount)(JNIEnv *env, jobject self) { return g.totalPackets; }
/* Loopback transport: nothing is lost. */
JNIEXPORT jint JNICALL F(GetAVLostPacketsCount)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL F(ResetAVLostPackets)(JNIEnv *env, jobject self) { SET(totalPackets, 0); }

JNIEXPORT void JNICALL F(SetPlaySpeed)(JNIEnv *env, jobject self, jint speed) { SET(playSpeed, speed); }
JNIEXPORT jint JNICALL F(GetPlaySpeed)(JNIEnv *env, jobject self) { return g.playSpeed; }

/* No speaker: a voice message cannot be played. */
JNIEXPORT jboolean JNICALL F(StartPlayVoiceMsg)(JNIEnv *env, jobject self, jstring path) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL F(EndPlayVoiceMsg)(JNIEnv *env, jobject self) { return JNI_TRUE; }

JNIEXPORT jint JNICALL F(GetAudioDataRemainMS)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL F(DelayDelete)(JNIEnv *env, jobject self, jboolean stop) { }

JNIEXPORT jint JNICALL F(VpmgToJpeg)(JNIEnv *env, jobject self, jstring key, jstring img, jint size, jboolean lowRes) { return -1; }

/* Stand-in for the native AVEngineJni library (the audio/video engine of pelbezo.av.AVEngine),
 * written from this project's calls. The camera, microphone, speaker and network media are devices
 * that are not here: every call succeeds (0 or true) and does nothing, no data is captured or
 * played, and the counters stay at 0. The switches the engine is asked about (play speed, vote
 * audio, low-flow camera) answer what was last set; the play speed starts at 100 (percent).
 * The speaker has a clock: audio handed in (IncomingAudioData) is "played" at the play speed from
 * its packet time stamps, so GetAudioDataPlayTimeStamp answers the time stamp being played and
 * GetAudioDataRemainMS what is buffered; with no audio buffered the time stamp is 0xFFFFFFFF, which
 * tells the recording player to pace by the wall clock. */
#include <jni.h>
#include <pthread.h>
#include <time.h>

static jint g_play_speed = 100;
static pthread_mutex_t g_audio_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_audio_have = 0;          /* audio buffered since the render started or was cleaned */
static double g_audio_play = 0;       /* time stamp being played (ms) */
static double g_audio_newest = 0;     /* newest time stamp handed in (ms) */
static double g_audio_tick = 0;       /* clock reading of the last advance (ms) */

static double now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1000000.0;
}

/* Plays on from the last advance at the play speed, up to the newest audio handed in. */
static void audio_advance(void)
{
    double now = now_ms();
    if (g_audio_have) {
        g_audio_play += (now - g_audio_tick) * g_play_speed / 100.0;
        if (g_audio_play > g_audio_newest)
            g_audio_play = g_audio_newest;
    }
    g_audio_tick = now;
}

static void audio_clear(void)
{
    pthread_mutex_lock(&g_audio_lock);
    g_audio_have = 0;
    pthread_mutex_unlock(&g_audio_lock);
}
static jboolean g_capture_vote_audio = JNI_FALSE;
static jboolean g_play_vote_audio = JNI_FALSE;
static jboolean g_camera_low_flow = JNI_FALSE;

/* int StartVideoCapture(int mode, boolean front_camera, int hd_mode, boolean smooth, boolean useraw); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_StartVideoCapture(JNIEnv *env, jobject thiz, jint mode, jboolean front_camera, jint hd_mode, jboolean smooth, jboolean useraw)
{
    return 0;
}

/* int StopVideoCapture(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_StopVideoCapture(JNIEnv *env, jobject thiz)
{
    return 0;
}

/* int StartVideoRender(boolean mirror, int who, SurfaceView surface); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_StartVideoRender(JNIEnv *env, jobject thiz, jboolean mirror, jint who, jobject surface)
{
    return 0;
}

/* int StopVideoRender(int who); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_StopVideoRender(JNIEnv *env, jobject thiz, jint who)
{
    return 0;
}

/* void IncomingVideoData(byte[] data, int len); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_IncomingVideoData(JNIEnv *env, jobject thiz, jbyteArray data, jint len)
{
}

/* void SetVideoTransmit(boolean enable); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_SetVideoTransmit(JNIEnv *env, jobject thiz, jboolean enable)
{
}

/* void SetVideoUserID(int userid); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_SetVideoUserID(JNIEnv *env, jobject thiz, jint userid)
{
}

/* int StartAudioCapture(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_StartAudioCapture(JNIEnv *env, jobject thiz)
{
    return 0;
}

/* int StopAudioCapture(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_StopAudioCapture(JNIEnv *env, jobject thiz)
{
    return 0;
}

/* void SetAudioTransmit(boolean flag); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_SetAudioTransmit(JNIEnv *env, jobject thiz, jboolean flag)
{
}

/* int Init(Context context, SurfaceView localView, SurfaceView remoteView); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_Init(JNIEnv *env, jobject thiz, jobject context, jobject localView, jobject remoteView)
{
    return 0;
}

/* void IncomingAudioData(byte[] data, int len); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_IncomingAudioData(JNIEnv *env, jobject thiz, jbyteArray data, jint len)
{
    /* packet header (PACKETHEADER): the time stamp is little-endian at bytes 12..15 */
    jbyte head[16];
    unsigned int stamp;
    if (data == NULL || len < 16 || (*env)->GetArrayLength(env, data) < 16)
        return;
    (*env)->GetByteArrayRegion(env, data, 0, 16, head);
    stamp = (unsigned char) head[12] | ((unsigned char) head[13] << 8) | ((unsigned char) head[14] << 16)
            | ((unsigned int) (unsigned char) head[15] << 24);
    pthread_mutex_lock(&g_audio_lock);
    audio_advance();
    if (!g_audio_have) {
        g_audio_have = 1;
        g_audio_play = stamp;
        g_audio_newest = stamp;
    } else if (stamp > g_audio_newest) {
        g_audio_newest = stamp;
    }
    pthread_mutex_unlock(&g_audio_lock);
}

/* int Reset(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_Reset(JNIEnv *env, jobject thiz)
{
    return 0;
}

/* void SetMeetingInfo(int meetingId, int loginRmid, int loginUserId, int audio); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_SetMeetingInfo(JNIEnv *env, jobject thiz, jint meetingId, jint loginRmid, jint loginUserId, jint audio)
{
}

/* void SetPresenterID(int who); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_SetPresenterID(JNIEnv *env, jobject thiz, jint who)
{
}

/* void Set169VideoFirst(boolean bVideoFirst); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_Set169VideoFirst(JNIEnv *env, jobject thiz, jboolean bVideoFirst)
{
}

/* int StartAudioRender(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_StartAudioRender(JNIEnv *env, jobject thiz)
{
    return 0;
}

/* int StopAudioRender(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_StopAudioRender(JNIEnv *env, jobject thiz)
{
    audio_clear();
    return 0;
}

/* void SetPlaySpeed(int level); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_SetPlaySpeed(JNIEnv *env, jobject thiz, jint level)
{
    pthread_mutex_lock(&g_audio_lock);
    audio_advance();
    g_play_speed = level;
    pthread_mutex_unlock(&g_audio_lock);
}

/* int GetPlaySpeed(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_GetPlaySpeed(JNIEnv *env, jobject thiz)
{
    return g_play_speed;
}

/* int GetAudioDataRemainMS(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_GetAudioDataRemainMS(JNIEnv *env, jobject thiz)
{
    jint remain = 0;
    pthread_mutex_lock(&g_audio_lock);
    audio_advance();
    if (g_audio_have)
        remain = (jint) ((g_audio_newest - g_audio_play) * 100.0 / (g_play_speed > 0 ? g_play_speed : 100));
    pthread_mutex_unlock(&g_audio_lock);
    return remain;
}

/* int GetAudioDataPlayTimeStamp(int level); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_GetAudioDataPlayTimeStamp(JNIEnv *env, jobject thiz, jint level)
{
    jint stamp = (jint) 0xFFFFFFFF;
    pthread_mutex_lock(&g_audio_lock);
    audio_advance();
    if (g_audio_have)
        stamp = (jint) (unsigned int) g_audio_play;
    pthread_mutex_unlock(&g_audio_lock);
    return stamp;
}

/* boolean StartPlayVoiceMsg(String strFileName); */
JNIEXPORT jboolean JNICALL
Java_pelbezo_av_AVEngine_StartPlayVoiceMsg(JNIEnv *env, jobject thiz, jstring strFileName)
{
    return JNI_TRUE;
}

/* boolean EndPlayVoiceMsg(); */
JNIEXPORT jboolean JNICALL
Java_pelbezo_av_AVEngine_EndPlayVoiceMsg(JNIEnv *env, jobject thiz)
{
    return JNI_TRUE;
}

/* void EnableCaptureVoteAudio(boolean bEnable); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_EnableCaptureVoteAudio(JNIEnv *env, jobject thiz, jboolean bEnable)
{
    g_capture_vote_audio = bEnable;
}

/* boolean IsCaptureVoteAudioEnabled(); */
JNIEXPORT jboolean JNICALL
Java_pelbezo_av_AVEngine_IsCaptureVoteAudioEnabled(JNIEnv *env, jobject thiz)
{
    return g_capture_vote_audio;
}

/* void EnablePlayVoteAudio(boolean bEnable); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_EnablePlayVoteAudio(JNIEnv *env, jobject thiz, jboolean bEnable)
{
    g_play_vote_audio = bEnable;
}

/* boolean IsPlayVoteAudioEnabled(); */
JNIEXPORT jboolean JNICALL
Java_pelbezo_av_AVEngine_IsPlayVoteAudioEnabled(JNIEnv *env, jobject thiz)
{
    return g_play_vote_audio;
}

/* void VoteDeviceAudioIncoming(int representativeID, int voteID, int ispos, byte[] data, int dataLen); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_VoteDeviceAudioIncoming(JNIEnv *env, jobject thiz, jint representativeID, jint voteID, jint ispos, jbyteArray data, jint dataLen)
{
}

/* void CleanOldAVData(); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_CleanOldAVData(JNIEnv *env, jobject thiz)
{
    audio_clear();
}

/* void DelayDelete(boolean bRightNow); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_DelayDelete(JNIEnv *env, jobject thiz, jboolean bRightNow)
{
}

/* int GetSpeakerUsers(int[] users); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_GetSpeakerUsers(JNIEnv *env, jobject thiz, jintArray users)
{
    return 0;
}

/* void EnableCameraLowFlow(boolean enable); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_EnableCameraLowFlow(JNIEnv *env, jobject thiz, jboolean enable)
{
    g_camera_low_flow = enable;
}

/* boolean CameraLowFlowIsEnabled(); */
JNIEXPORT jboolean JNICALL
Java_pelbezo_av_AVEngine_CameraLowFlowIsEnabled(JNIEnv *env, jobject thiz)
{
    return g_camera_low_flow;
}

/* void SetCameraLowFlowImg(byte[] bytes, int length, int w, int h); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_SetCameraLowFlowImg(JNIEnv *env, jobject thiz, jbyteArray bytes, jint length, jint w, jint h)
{
}

/* int GetAVTotalPacketsCount(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_GetAVTotalPacketsCount(JNIEnv *env, jobject thiz)
{
    return 0;
}

/* int GetAVLostPacketsCount(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_GetAVLostPacketsCount(JNIEnv *env, jobject thiz)
{
    return 0;
}

/* void StartCountAVLostPackets(int iUid); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_StartCountAVLostPackets(JNIEnv *env, jobject thiz, jint iUid)
{
}

/* void StopCountAVLostPackets(); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_StopCountAVLostPackets(JNIEnv *env, jobject thiz)
{
}

/* void ResetAVLostPackets(); */
JNIEXPORT void JNICALL
Java_pelbezo_av_AVEngine_ResetAVLostPackets(JNIEnv *env, jobject thiz)
{
}

/* int GetAudioPlayoutSampleRate(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_GetAudioPlayoutSampleRate(JNIEnv *env, jobject thiz)
{
    return 0;
}

/* int GetAudioRecordingSampleRate(); */
JNIEXPORT jint JNICALL
Java_pelbezo_av_AVEngine_GetAudioRecordingSampleRate(JNIEnv *env, jobject thiz)
{
    return 0;
}

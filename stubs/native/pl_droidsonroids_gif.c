/* Stand-in for android-gif-drawable's native library (libpl_droidsonroids_gif, an Android-only GIF decoder).
 * It loads, so GifInfoHandle's class starts, and every way of opening a GIF answers GifIOException: the
 * library's own callers (GifImageView, GifViewUtils) then show the image as a plain drawable. */
#include <jni.h>

static void refuse(JNIEnv *env)
{
    jclass type = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    jmethodID make;
    jobject error;

    if (type == NULL) {
        return;
    }
    make = (*env)->GetMethodID(env, type, "<init>", "(ILjava/lang/String;)V");
    if (make == NULL) {
        return;
    }
    /* 101 is the library's OPEN_FAILED code. */
    error = (*env)->NewObject(env, type, make, 101, (*env)->NewStringUTF(env, "no GIF decoder on this host"));
    if (error != NULL) {
        (*env)->Throw(env, (jthrowable) error);
    }
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(JNIEnv *env, jclass c)
{
    refuse(env);
    return -1;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_extractNativeFileDescriptor(JNIEnv *env, jclass c,
        jobject fd, jboolean close)
{
    refuse(env);
    return -1;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openNativeFileDescriptor(JNIEnv *env, jclass c,
        jint fd, jlong offset)
{
    refuse(env);
    return 0;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openByteArray(JNIEnv *env, jclass c, jbyteArray bytes)
{
    refuse(env);
    return 0;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openDirectByteBuffer(JNIEnv *env, jclass c, jobject buffer)
{
    refuse(env);
    return 0;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openStream(JNIEnv *env, jclass c, jobject stream)
{
    refuse(env);
    return 0;
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openFile(JNIEnv *env, jclass c, jstring path)
{
    refuse(env);
    return 0;
}

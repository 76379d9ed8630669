/* Stand-in for the native library of android-gif-drawable (pl_droidsonroids_gif), the GIF decoder, written from
 * this project's calls. It decodes nothing: every source is answered as the real library answers data that is not a
 * GIF (GifIOException, NOT_GIF_FILE), so GifImageView shows the drawable as a plain image, as it does for a PNG. */
#include <jni.h>

#define NOT_GIF_FILE 103

static jlong not_gif(JNIEnv *env)
{
    jclass type = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    jmethodID init;
    jobject error;

    if (type == NULL) {
        return 0;
    }
    init = (*env)->GetMethodID(env, type, "<init>", "(ILjava/lang/String;)V");
    if (init == NULL) {
        return 0;
    }
    error = (*env)->NewObject(env, type, init, NOT_GIF_FILE, NULL);
    if (error != NULL) {
        (*env)->Throw(env, (jthrowable) error);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(JNIEnv *env, jclass type)
{
    return (jint) not_gif(env);
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_extractNativeFileDescriptor(JNIEnv *env, jclass type,
        jobject fd, jboolean close)
{
    return (jint) not_gif(env);
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openNativeFileDescriptor(JNIEnv *env, jclass type,
        jint fd, jlong offset)
{
    return not_gif(env);
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openByteArray(JNIEnv *env, jclass type, jbyteArray bytes)
{
    return not_gif(env);
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openDirectByteBuffer(JNIEnv *env, jclass type,
        jobject buffer)
{
    return not_gif(env);
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openStream(JNIEnv *env, jclass type, jobject stream)
{
    return not_gif(env);
}

JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_openFile(JNIEnv *env, jclass type, jstring path)
{
    return not_gif(env);
}

/* Stand-in for the native cadlib library (file checks and DXF drawing for pelbezo), written from
 * this project's calls. VPFileExists checks the file for real; the DXF drawing is not here, so its
 * calls draw nothing. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* The path in UTF-8 (as the file system takes it), or NULL; free it with free(). */
static char *utf8_path(JNIEnv *env, jstring path)
{
    jclass string_class;
    jmethodID get_bytes;
    jstring charset;
    jbyteArray bytes;
    jsize length;
    char *result;

    if (path == NULL) {
        return NULL;
    }
    string_class = (*env)->GetObjectClass(env, path);
    get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    if (get_bytes == NULL) {
        return NULL;
    }
    charset = (*env)->NewStringUTF(env, "UTF-8");
    bytes = (jbyteArray) (*env)->CallObjectMethod(env, path, get_bytes, charset);
    if ((*env)->ExceptionCheck(env) || bytes == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    length = (*env)->GetArrayLength(env, bytes);
    result = malloc((size_t) length + 1);
    if (result == NULL) {
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, bytes, 0, length, (jbyte *) result);
    result[length] = '\0';
    return result;
}

/* pelbezo.common.VPUtils: public static native boolean VPFileExists(String strPathName);
 * True when something exists at the path (a file or a directory). */
JNIEXPORT jboolean JNICALL
Java_pelbezo_common_VPUtils_VPFileExists(JNIEnv *env, jclass clazz, jstring strPathName)
{
    struct stat st;
    jboolean exists;
    char *path = utf8_path(env, strPathName);

    if (path == NULL) {
        return JNI_FALSE;
    }
    exists = (path[0] != '\0' && stat(path, &st) == 0) ? JNI_TRUE : JNI_FALSE;
    free(path);
    return exists;
}

/* pelbezo.docview.penobj.DxfRectObject: public native void InitDxfDrawing(String fileName, String pobjectID); */
JNIEXPORT void JNICALL
Java_pelbezo_docview_penobj_DxfRectObject_InitDxfDrawing(JNIEnv *env, jobject thiz, jstring fileName,
                                                         jstring pobjectID)
{
}

/* pelbezo.docview.penobj.DxfRectObject: public native void DrawDxfData(String pobjectID, int x, int y, int cx, int cy); */
JNIEXPORT void JNICALL
Java_pelbezo_docview_penobj_DxfRectObject_DrawDxfData(JNIEnv *env, jobject thiz, jstring pobjectID,
                                                      jint x, jint y, jint cx, jint cy)
{
}

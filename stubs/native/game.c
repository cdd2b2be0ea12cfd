/*
 * Stand-in for the native game library (libgame.so, Cocos2d-x in the real build): implements the
 * natives that com.jalvalia.utilities.JniBridge declares.
 */
#include <jni.h>
#include <sys/stat.h>

/* The channel the game was built for: the Java system property game.channel, coolFT by default. */
JNIEXPORT jstring JNICALL Java_com_jalvalia_utilities_JniBridge_getChannelID(JNIEnv *env, jclass clazz) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "game.channel"), (*env)->NewStringUTF(env, "coolFT"));
}

/* A command for the game: printed and recorded by nativegame.GameRecord. */
JNIEXPORT void JNICALL Java_com_jalvalia_utilities_JniBridge_jsonToCpp(JNIEnv *env, jclass clazz, jstring json) {
    jclass record = (*env)->FindClass(env, "nativegame/GameRecord");
    jmethodID receive = (*env)->GetStaticMethodID(env, record, "receive", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, record, receive, json);
}

/* An OBB file is valid when it exists and is not empty. */
JNIEXPORT jboolean JNICALL Java_com_jalvalia_utilities_JniBridge_checkObbFileValid(JNIEnv *env, jclass clazz, jstring path) {
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    struct stat st;
    int valid = stat(file, &st) == 0 && st.st_size > 0;
    (*env)->ReleaseStringUTFChars(env, path, file);
    return valid ? JNI_TRUE : JNI_FALSE;
}

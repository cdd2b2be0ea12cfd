/*
 * Stand-in for the FMOD Ex sound library (libfmodex.so): the game activity loads it before the
 * game library; nothing on the Java side calls into it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}

/*
 * native-lib: the server addresses and request headers behind App's external getters. Every
 * address is made from one setting, the environment variable MUSIC_SERVER_URL (the stand-in
 * server of stubs/server by default).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring address(JNIEnv *env, const char *path) {
    const char *base = getenv("MUSIC_SERVER_URL");
    char url[1024];
    snprintf(url, sizeof url, "%s%s", base && *base ? base : "http://127.0.0.1:8765", path);
    return (*env)->NewStringUTF(env, url);
}

#define ADDRESS(getter, path) \
    JNIEXPORT jstring JNICALL Java_com_velvazo_app_freemusic_App_##getter(JNIEnv *env, jobject app) { \
        return address(env, path); \
    }

ADDRESS(getBaseUrl, "/first/search?callback=")
ADDRESS(getOriginHeader, "")
ADDRESS(getReferrerHeader, "/")
ADDRESS(getFourthServerUrl, "/fourth")
ADDRESS(getFifthServerUrl, "/fifth")
ADDRESS(getStreamUrl, "/stream/")
ADDRESS(getDownloadUrl, "/download/")
ADDRESS(getThirdBaseServerUrl, "/status")

JNIEXPORT jstring JNICALL Java_com_velvazo_app_freemusic_App_getCookieHeader(JNIEnv *env, jobject app) {
    return (*env)->NewStringUTF(env, "session=stand-in");
}

JNIEXPORT jstring JNICALL Java_com_velvazo_app_freemusic_App_getFifthServerHeader(JNIEnv *env, jobject app) {
    return (*env)->NewStringUTF(env, "Bearer stand-in");
}

/*
 * Stand-in for libtbproxy, TBPlayer's native HLS/torrent proxy server (the product's own, not to be had here).
 * It serves no stream: it implements the JNI functions of com.raldefen.plugin.ProxyService and keeps what
 * it is told (started or stopped, the prepared URLs, the ignored queries). Counters are 0, the bandwidth,
 * chunk and error lists empty; getCacheJSON lists the prepared URLs.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define STUB_VERSION_NAME "stand-in-1.0"
#define STUB_VERSION_CODE 1

static int running = 0;
static int preparing = 0;
static char *ignore_querys = NULL;
static char **prepared = NULL;
static int prepared_count = 0;

static char *copy_string(JNIEnv *env, jstring value) {
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

static int find_prepared(const char *url) {
    for (int i = 0; i < prepared_count; i++) {
        if (strcmp(prepared[i], url) == 0) {
            return i;
        }
    }
    return -1;
}

static void remove_prepared(JNIEnv *env, jstring url) {
    char *key = copy_string(env, url);
    int i = find_prepared(key);
    if (i >= 0) {
        free(prepared[i]);
        prepared[i] = prepared[--prepared_count];
    }
    free(key);
}

static void clear_prepared(void) {
    for (int i = 0; i < prepared_count; i++) {
        free(prepared[i]);
    }
    free(prepared);
    prepared = NULL;
    prepared_count = 0;
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_startProxy(JNIEnv *env, jclass cls, jstring path) {
    running = 1;
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_stopProxy(JNIEnv *env, jclass cls) {
    running = 0;
    preparing = 0;
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_startPrepares(JNIEnv *env, jclass cls) {
    preparing = 1;
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_stopPrepares(JNIEnv *env, jclass cls) {
    preparing = 0;
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_clearProxy(JNIEnv *env, jclass cls) {
    clear_prepared();
    free(ignore_querys);
    ignore_querys = NULL;
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_setIgnoreQuerys(JNIEnv *env, jclass cls, jstring value) {
    free(ignore_querys);
    ignore_querys = copy_string(env, value);
}

JNIEXPORT jstring JNICALL Java_com_raldefen_plugin_ProxyService_getIgnoreQuerys(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, ignore_querys ? ignore_querys : "");
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_prepareProxy(JNIEnv *env, jclass cls, jstring url) {
    char *key = copy_string(env, url);
    if (find_prepared(key) >= 0) {
        free(key);
        return;
    }
    prepared = realloc(prepared, (prepared_count + 1) * sizeof(char *));
    prepared[prepared_count++] = key;
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_stopPrepare(JNIEnv *env, jclass cls, jstring hls) {
    remove_prepared(env, hls);
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_removePrepare(JNIEnv *env, jclass cls, jstring hls) {
    remove_prepared(env, hls);
}

JNIEXPORT void JNICALL Java_com_raldefen_plugin_ProxyService_releaseProxy(JNIEnv *env, jclass cls) {
    running = 0;
    preparing = 0;
    clear_prepared();
}

JNIEXPORT jstring JNICALL Java_com_raldefen_plugin_ProxyService_getVersionName(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, STUB_VERSION_NAME);
}

JNIEXPORT jint JNICALL Java_com_raldefen_plugin_ProxyService_getVersionCode(JNIEnv *env, jclass cls) {
    return STUB_VERSION_CODE;
}

JNIEXPORT jlong JNICALL Java_com_raldefen_plugin_ProxyService_getCurrentBandwidth(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_raldefen_plugin_ProxyService_getAverage(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_raldefen_plugin_ProxyService_getBufferCurrent(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_raldefen_plugin_ProxyService_getBufferMax(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_raldefen_plugin_ProxyService_getBandwidthsJSON(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "[]");
}

JNIEXPORT jstring JNICALL Java_com_raldefen_plugin_ProxyService_getChunksJSON(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "[]");
}

JNIEXPORT jstring JNICALL Java_com_raldefen_plugin_ProxyService_getErrorsJSON(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "[]");
}

/* The prepared URLs as a JSON list of strings. */
JNIEXPORT jstring JNICALL Java_com_raldefen_plugin_ProxyService_getCacheJSON(JNIEnv *env, jclass cls) {
    size_t size = 3;
    for (int i = 0; i < prepared_count; i++) {
        size += 2 * strlen(prepared[i]) + 3;
    }
    char *json = malloc(size);
    char *out = json;
    *out++ = '[';
    for (int i = 0; i < prepared_count; i++) {
        if (i > 0) {
            *out++ = ',';
        }
        *out++ = '"';
        for (const char *c = prepared[i]; *c; c++) {
            if (*c == '"' || *c == '\\') {
                *out++ = '\\';
            }
            *out++ = *c;
        }
        *out++ = '"';
    }
    *out++ = ']';
    *out = '\0';
    jstring result = (*env)->NewStringUTF(env, json);
    free(json);
    return result;
}

/* Stand-in for libsg (the security-guard library): a debugger check and a seed/key stream cipher of its own. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define RESULT_OK 0
#define RESULT_ON_DEBUG 3

static JavaVM *g_vm;
static jobject g_callback;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/*
 * The check runs on a thread of its own and reports through checkCallBack(int, Object) once SGImp
 * holds its listener (up to 5 s): RESULT_ON_DEBUG when a tracer is attached, with the status line.
 */
static void *check(void *arg) {
    JNIEnv *env;
    char line[128] = "TracerPid:\t0", buf[128];
    int result = RESULT_OK;
    FILE *f = fopen("/proc/self/status", "r");
    while (f != NULL && fgets(buf, sizeof buf, f) != NULL) {
        if (strncmp(buf, "TracerPid:", 10) == 0) {
            buf[strcspn(buf, "\n")] = 0;
            strcpy(line, buf);
            result = atoi(buf + 10) != 0 ? RESULT_ON_DEBUG : RESULT_OK;
        }
    }
    if (f != NULL) fclose(f);
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    jclass cls = (*env)->GetObjectClass(env, g_callback);
    jfieldID listener = (*env)->GetFieldID(env, cls, "mListener", "Lcom/sg/SGCheckListener;");
    for (int i = 0; listener != NULL && i < 50 && (*env)->GetObjectField(env, g_callback, listener) == NULL; i++) {
        usleep(100 * 1000);
    }
    (*env)->ExceptionClear(env);
    jmethodID cb = (*env)->GetMethodID(env, cls, "checkCallBack", "(ILjava/lang/Object;)V");
    if (cb != NULL) {
        (*env)->CallVoidMethod(env, g_callback, cb, result, (*env)->NewStringUTF(env, line));
    }
    (*env)->ExceptionClear(env);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_sg_SGImp_setCallBack(JNIEnv *env, jobject thiz, jobject callback, jobject context) {
    pthread_t t;
    if (g_callback != NULL) (*env)->DeleteGlobalRef(env, g_callback);
    g_callback = (*env)->NewGlobalRef(env, callback);
    if (pthread_create(&t, NULL, check, NULL) == 0) pthread_detach(t);
}

/* The keystream: a linear congruential generator started from seed and key. */
static jchar next(unsigned int *state) {
    *state = *state * 1103515245u + 12345u;
    return (jchar) (*state >> 8);
}

/* Cipher text: seed and key as 8 hex digits each, then 4 hex digits per UTF-16 unit. */
JNIEXPORT jstring JNICALL Java_com_sg_SGImp_encryptData(JNIEnv *env, jobject thiz, jstring plain, jint seed, jint key) {
    if (plain == NULL) return NULL;
    jsize n = (*env)->GetStringLength(env, plain);
    const jchar *in = (*env)->GetStringChars(env, plain, NULL);
    char *out = malloc(16 + 4 * (size_t) n + 1);
    unsigned int state = (unsigned int) seed ^ ((unsigned int) key * 2654435761u);
    sprintf(out, "%08x%08x", (unsigned int) seed, (unsigned int) key);
    for (jsize i = 0; i < n; i++) {
        sprintf(out + 16 + 4 * i, "%04x", (unsigned int) (jchar) (in[i] ^ next(&state)));
    }
    (*env)->ReleaseStringChars(env, plain, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

static int hex(const char *s, int digits, unsigned int *out) {
    *out = 0;
    for (int i = 0; i < digits; i++) {
        char c = s[i];
        int v = c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
        if (v < 0) return 0;
        *out = *out << 4 | v;
    }
    return 1;
}

/* Gives "" when cipher is not of encryptData's form. */
JNIEXPORT jstring JNICALL Java_com_sg_SGImp_decryptData(JNIEnv *env, jobject thiz, jstring cipher) {
    if (cipher == NULL) return NULL;
    const char *in = (*env)->GetStringUTFChars(env, cipher, NULL);
    size_t len = strlen(in);
    unsigned int seed, key, unit;
    jstring result = NULL;
    if (len >= 16 && (len - 16) % 4 == 0 && hex(in, 8, &seed) && hex(in + 8, 8, &key)) {
        jsize n = (jsize) ((len - 16) / 4), i;
        jchar *out = malloc(sizeof(jchar) * (n + 1));
        unsigned int state = seed ^ (key * 2654435761u);
        for (i = 0; i < n && hex(in + 16 + 4 * i, 4, &unit); i++) {
            out[i] = (jchar) unit ^ next(&state);
        }
        result = i == n ? (*env)->NewString(env, out, n) : NULL;
        free(out);
    }
    (*env)->ReleaseStringUTFChars(env, cipher, in);
    return result != NULL ? result : (*env)->NewStringUTF(env, "");
}

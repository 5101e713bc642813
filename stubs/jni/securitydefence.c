/* Stand-in for libsecuritydefence (the driving-safety model engine): scores pushed data against its config's threshold. */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_TYPES 8
#define NAME_LEN 64

/*
 * One engine. load() reads the processor config: "name", "input" (the data types it needs),
 * "threshold", and filePaths.model, which must exist when given. Each push adds to its type's
 * score since the last run: IMU the peak |acc| (m/s^2), GPS the peak speed, AUDIO the peak
 * |sample|, any other type one per push. run() gives an event when a score reaches the threshold.
 */
typedef struct {
    int loaded;
    char name[NAME_LEN];
    char types[MAX_TYPES][NAME_LEN];
    int ntypes;
    double threshold;
    double score[MAX_TYPES];
    long counts[MAX_TYPES];
    long fresh[MAX_TYPES]; /* pushed since the last run */
} engine;

static void jlog(JNIEnv *env, jclass cls, int level, const char *msg) {
    jmethodID log = (*env)->GetStaticMethodID(env, cls, "log", "(Ljava/lang/String;ILjava/lang/String;)V");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jstring tag = (*env)->NewStringUTF(env, "securitydefence");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticVoidMethod(env, cls, log, tag, level, text);
    (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, text);
}

/* The value after "key": in json, or NULL. */
static const char *value_of(const char *json, const char *key) {
    char quoted[NAME_LEN + 2];
    snprintf(quoted, sizeof quoted, "\"%s\"", key);
    const char *p = strstr(json, quoted);
    if (p == NULL) return NULL;
    p += strlen(quoted);
    while (*p == ' ' || *p == ':') p++;
    return p;
}

/* Copies the string literal at p (after optional spaces) into out; returns the char after it. */
static const char *read_string(const char *p, char *out, size_t size) {
    size_t n = 0;
    while (*p == ' ') p++;
    if (*p != '"') return NULL;
    for (p++; *p && *p != '"'; p++) {
        if (*p == '\\' && p[1]) p++;
        if (n + 1 < size) out[n++] = *p;
    }
    out[n] = 0;
    return *p ? p + 1 : NULL;
}

static int type_index(engine *e, const char *type) {
    for (int i = 0; i < e->ntypes; i++) {
        if (strcmp(e->types[i], type) == 0) return i;
    }
    return -1;
}

/* Peak of the numbers found after every "key": in json (3-vector magnitude when vector). */
static double peak_of(const char *json, const char *key, int vector) {
    double peak = 0;
    char quoted[NAME_LEN + 2];
    snprintf(quoted, sizeof quoted, "\"%s\"", key);
    for (const char *p = strstr(json, quoted); p != NULL; p = strstr(p + 1, quoted)) {
        const char *v = value_of(p, key);
        double x;
        if (vector) {
            double s = 0;
            char *end;
            if (*v != '[') continue;
            v++;
            for (int i = 0; i < 3; i++) {
                x = strtod(v, &end);
                if (end == v) break;
                s += x * x;
                v = end;
                while (*v == ',' || *v == ' ') v++;
            }
            x = sqrt(s);
        } else {
            x = fabs(strtod(v, NULL));
        }
        if (x > peak) peak = x;
    }
    return peak;
}

JNIEXPORT jlong JNICALL Java_com_dalberen_securitydefence_model_SecurityDefenceModel_create(JNIEnv *env, jclass cls, jstring workDir) {
    return (jlong) (intptr_t) calloc(1, sizeof(engine));
}

JNIEXPORT void JNICALL Java_com_dalberen_securitydefence_model_SecurityDefenceModel_destroy(JNIEnv *env, jclass cls, jlong inst, jstring workDir) {
    free((engine *) (intptr_t) inst);
}

JNIEXPORT jboolean JNICALL Java_com_dalberen_securitydefence_model_SecurityDefenceModel_load(JNIEnv *env, jclass cls, jlong inst, jstring config) {
    engine *e = (engine *) (intptr_t) inst;
    char msg[512];
    if (e == NULL || config == NULL) return JNI_FALSE;
    const char *json = (*env)->GetStringUTFChars(env, config, NULL);
    memset(e, 0, sizeof *e);
    const char *p = value_of(json, "name");
    if (p != NULL) read_string(p, e->name, NAME_LEN);
    p = value_of(json, "threshold");
    if (p != NULL) e->threshold = strtod(p, NULL);
    p = value_of(json, "input");
    if (p != NULL && *p == '[') {
        for (p++; p != NULL && *p && *p != ']' && e->ntypes < MAX_TYPES;) {
            while (*p == ' ' || *p == ',') p++;
            if (*p != '"') break;
            p = read_string(p, e->types[e->ntypes++], NAME_LEN);
        }
    }
    int ok = e->ntypes > 0;
    snprintf(msg, sizeof msg, "%s: no input types", e->name);
    p = value_of(json, "filePaths");
    if (ok && p != NULL && (p = value_of(p, "model")) != NULL) {
        char path[400];
        FILE *f = read_string(p, path, sizeof path) != NULL ? fopen(path, "rb") : NULL;
        ok = f != NULL;
        if (f != NULL) fclose(f);
        snprintf(msg, sizeof msg, "%s: model file %s missing", e->name, path);
    }
    (*env)->ReleaseStringUTFChars(env, config, json);
    if (ok) snprintf(msg, sizeof msg, "%s loaded, %d input types, threshold %.2f", e->name, e->ntypes, e->threshold);
    jlog(env, cls, ok ? 4 : 6, msg);
    e->loaded = ok;
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_dalberen_securitydefence_model_SecurityDefenceModel_unLoad(JNIEnv *env, jclass cls, jlong inst) {
    engine *e = (engine *) (intptr_t) inst;
    if (e != NULL) e->loaded = 0;
}

JNIEXPORT jobjectArray JNICALL Java_com_dalberen_securitydefence_model_SecurityDefenceModel_needDataTypes(JNIEnv *env, jclass cls, jlong inst) {
    engine *e = (engine *) (intptr_t) inst;
    int n = e != NULL && e->loaded ? e->ntypes : 0;
    jobjectArray out = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, e->types[i]);
        (*env)->SetObjectArrayElement(env, out, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return out;
}

static void add_score(engine *e, int i, double score) {
    e->counts[i]++;
    e->fresh[i]++;
    if (score > e->score[i]) e->score[i] = score;
}

JNIEXPORT void JNICALL Java_com_dalberen_securitydefence_model_SecurityDefenceModel_putSimpleData(JNIEnv *env, jclass cls, jlong inst, jstring channel, jint mask, jstring data) {
    engine *e = (engine *) (intptr_t) inst;
    if (e == NULL || !e->loaded || channel == NULL || data == NULL) return;
    const char *type = (*env)->GetStringUTFChars(env, channel, NULL);
    const char *json = (*env)->GetStringUTFChars(env, data, NULL);
    int i = type_index(e, type);
    if (i >= 0) {
        double score = e->score[i] + 1;
        if (strcmp(type, "IMU") == 0) score = peak_of(json, "acc", 1);
        else if (strcmp(type, "GPS") == 0) score = peak_of(json, "speed", 0);
        add_score(e, i, score);
    }
    (*env)->ReleaseStringUTFChars(env, data, json);
    (*env)->ReleaseStringUTFChars(env, channel, type);
}

JNIEXPORT void JNICALL Java_com_dalberen_securitydefence_model_SecurityDefenceModel_putAudioData(JNIEnv *env, jclass cls, jlong inst, jstring channel, jint mask, jshortArray pcm,
        jint offset, jint sampleRate, jint channelCount, jint channelBits, jlong deltaTimestamp, jlong originTimestamp) {
    engine *e = (engine *) (intptr_t) inst;
    int i = e != NULL && e->loaded ? type_index(e, "AUDIO") : -1;
    if (i < 0 || pcm == NULL) return;
    jsize n = (*env)->GetArrayLength(env, pcm);
    if (offset < n) n = offset;
    jshort *samples = (*env)->GetShortArrayElements(env, pcm, NULL);
    double peak = 0;
    for (jsize k = 0; k < n; k++) {
        if (abs(samples[k]) > peak) peak = abs(samples[k]);
    }
    (*env)->ReleaseShortArrayElements(env, pcm, samples, JNI_ABORT);
    add_score(e, i, peak);
}

JNIEXPORT jstring JNICALL Java_com_dalberen_securitydefence_model_SecurityDefenceModel_run(JNIEnv *env, jclass cls, jlong inst) {
    engine *e = (engine *) (intptr_t) inst;
    if (e == NULL || !e->loaded) return NULL;
    int hit = -1;
    for (int i = 0; i < e->ntypes; i++) {
        if (e->fresh[i] > 0 && e->score[i] >= e->threshold && (hit < 0 || e->score[i] > e->score[hit])) hit = i;
    }
    char out[1024];
    if (hit >= 0) {
        int n = snprintf(out, sizeof out, "{\"processor\":\"%s\",\"type\":\"%s\",\"score\":%.3f,\"counts\":{", e->name, e->types[hit], e->score[hit]);
        for (int i = 0; i < e->ntypes; i++) {
            n += snprintf(out + n, sizeof out - n, "%s\"%s\":%ld", i ? "," : "", e->types[i], e->counts[i]);
        }
        snprintf(out + n, sizeof out - n, "}}");
    }
    for (int i = 0; i < e->ntypes; i++) e->score[i] = e->fresh[i] = 0;
    return hit >= 0 ? (*env)->NewStringUTF(env, out) : NULL;
}

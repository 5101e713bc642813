/* Stand-in for libCollisionDetection_1_0_0.so (the AMap collision algorithm can't be had): it keeps the pushed
 * samples and reports a collision when the acceleration magnitude since the last GPS fix passed a threshold. */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

#define IMPACT_THRESHOLD 39.2f /* 4 g in m/s^2 */

struct detector {
    float peak;            /* largest |acc| since the last fix */
    float peakAcc[3];
    jlong peakTime;        /* epoch ms of that sample */
    float gyro[3], mag[3];
    double lon, lat, alt;
    float speed;
    jlong gpsTime;         /* epoch s */
    int gpsCount;
};

static jclass g_dataClass;
static jmethodID g_dataCtor;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_8) != JNI_OK) return JNI_ERR;
    jclass local = (*env)->FindClass(env, "com/amap/collisionDetection/CollisionData");
    if (local == NULL) return JNI_ERR;
    g_dataClass = (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    g_dataCtor = (*env)->GetMethodID(env, g_dataClass, "<init>", "(JFLjava/lang/String;)V");
    return g_dataCtor == NULL ? JNI_ERR : JNI_VERSION_1_8;
}

/* Reads the long "timestamp" and the float[3] field `name` of info; 0 if either is missing. */
static int read_sample(JNIEnv *env, jobject info, const char *name, jlong *time, float out[3]) {
    if (info == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, info);
    jfieldID tf = (*env)->GetFieldID(env, cls, "timestamp", "J");
    jfieldID vf = tf == NULL ? NULL : (*env)->GetFieldID(env, cls, name, "[F");
    if (vf == NULL) { (*env)->ExceptionClear(env); return 0; }
    jfloatArray arr = (*env)->GetObjectField(env, info, vf);
    if (arr == NULL || (*env)->GetArrayLength(env, arr) < 3) return 0;
    (*env)->GetFloatArrayRegion(env, arr, 0, 3, out);
    *time = (*env)->GetLongField(env, info, tf);
    return 1;
}

#define DET(h) ((struct detector *)(intptr_t)(h))

JNIEXPORT jlong JNICALL Java_com_amap_collisionDetection_core_CollisionDetection_nativeInit(JNIEnv *env, jobject self) {
    return (jlong)(intptr_t)calloc(1, sizeof(struct detector));
}

JNIEXPORT void JNICALL Java_com_amap_collisionDetection_core_CollisionDetection_nativeAppendAcc(JNIEnv *env,
        jobject self, jlong h, jobject info) {
    float v[3];
    jlong t;
    if (!read_sample(env, info, "acc", &t, v)) return;
    float m = sqrtf(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    struct detector *d = DET(h);
    if (m > d->peak) {
        d->peak = m;
        d->peakAcc[0] = v[0]; d->peakAcc[1] = v[1]; d->peakAcc[2] = v[2];
        d->peakTime = t;
    }
}

JNIEXPORT void JNICALL Java_com_amap_collisionDetection_core_CollisionDetection_nativeAppendGyro(JNIEnv *env,
        jobject self, jlong h, jobject info) {
    jlong t;
    read_sample(env, info, "gyro", &t, DET(h)->gyro);
}

JNIEXPORT void JNICALL Java_com_amap_collisionDetection_core_CollisionDetection_nativeAppendMag(JNIEnv *env,
        jobject self, jlong h, jobject info) {
    jlong t;
    read_sample(env, info, "mag", &t, DET(h)->mag);
}

JNIEXPORT void JNICALL Java_com_amap_collisionDetection_core_CollisionDetection_nativeAppendGps(JNIEnv *env,
        jobject self, jlong h, jobject info) {
    if (info == NULL) return;
    struct detector *d = DET(h);
    jclass cls = (*env)->GetObjectClass(env, info);
    jfieldID lon = (*env)->GetFieldID(env, cls, "lon", "D");
    jfieldID lat = lon == NULL ? NULL : (*env)->GetFieldID(env, cls, "lat", "D");
    jfieldID alt = lat == NULL ? NULL : (*env)->GetFieldID(env, cls, "alt", "D");
    jfieldID speed = alt == NULL ? NULL : (*env)->GetFieldID(env, cls, "speed", "F");
    jfieldID ts = speed == NULL ? NULL : (*env)->GetFieldID(env, cls, "timestamp", "J");
    if (ts == NULL) { (*env)->ExceptionClear(env); return; }
    d->lon = (*env)->GetDoubleField(env, info, lon);
    d->lat = (*env)->GetDoubleField(env, info, lat);
    d->alt = (*env)->GetDoubleField(env, info, alt);
    d->speed = (*env)->GetFloatField(env, info, speed);
    d->gpsTime = (*env)->GetLongField(env, info, ts);
    d->gpsCount++;
}

/* After a fix: a CollisionData from the kept samples when the peak passed the threshold, else null. The peak
 * starts over either way. */
JNIEXPORT jobject JNICALL Java_com_amap_collisionDetection_core_CollisionDetection_nativeGetDetectCollision(
        JNIEnv *env, jobject self, jlong h) {
    struct detector *d = DET(h);
    float peak = d->peak;
    d->peak = 0;
    if (d->gpsCount == 0 || peak < IMPACT_THRESHOLD) return NULL;
    float probability = peak / (2 * IMPACT_THRESHOLD);
    if (probability > 1) probability = 1;
    char buf[512];
    snprintf(buf, sizeof buf,
            "{\"peak\":%.3f,\"acc\":[%.3f,%.3f,%.3f],\"gyro\":[%.3f,%.3f,%.3f],\"mag\":[%.3f,%.3f,%.3f],"
            "\"lon\":%.6f,\"lat\":%.6f,\"alt\":%.1f,\"speed\":%.1f,\"gpsTime\":%lld}",
            peak, d->peakAcc[0], d->peakAcc[1], d->peakAcc[2], d->gyro[0], d->gyro[1], d->gyro[2],
            d->mag[0], d->mag[1], d->mag[2], d->lon, d->lat, d->alt, d->speed, (long long)d->gpsTime);
    jstring data = (*env)->NewStringUTF(env, buf);
    if (data == NULL) return NULL;
    jvalue args[3];
    args[0].j = d->peakTime;
    args[1].f = probability;
    args[2].l = data;
    return (*env)->NewObjectA(env, g_dataClass, g_dataCtor, args);
}

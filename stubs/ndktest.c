/* Stand-in for the native library ndktest, which hides the app's key and encoded settings.
 * Nothing hidden is kept here: every getter returns an empty string. */
#include <jni.h>

static jstring empty(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_particles_live_wallpaper_SplashScreenActivity_getliveparticles(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_particles_live_wallpaper_SplashScreenActivity_getwallpaper(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_particles_live_wallpaper_SplashScreenActivity_Live(JNIEnv *env, jobject self) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_particles_live_wallpaper_SplashScreenActivity_providewallpaper(JNIEnv *env, jobject self) {
    return empty(env);
}

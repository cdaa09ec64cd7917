/*
 * STAND-IN for the missing native library libmagic.so: a JNI shim that gives the native methods
 * of com.galmeto.magic.Magic (fire, test, sign, em5, em5byte, enp) their bodies by calling the
 * Java stand-in standin.magic.LibMagic. With it, KKCommon.loadNativeLibs (System.loadLibrary
 * ("magic")) and Magic work unchanged on a host JVM (tests, the stand-in server setup):
 *
 *   gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o <dir>/libmagic.so stubs/standin/magic/jni/magic_jni.c
 *   java -Djava.library.path=<dir> ...   (standin.magic.LibMagic must be on the class path)
 *
 * For a device the same file builds with the NDK for each ABI (jniLibs/<abi>/libmagic.so).
 */
#include <jni.h>

static jobject call(JNIEnv *env, const char *name, const char *sig, jvalue *args) {
    jclass cls = (*env)->FindClass(env, "standin/magic/LibMagic");
    if (cls == NULL) return NULL; /* NoClassDefFoundError is pending */
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) return NULL; /* NoSuchMethodError is pending */
    jobject result = (*env)->CallStaticObjectMethodA(env, cls, m, args);
    (*env)->DeleteLocalRef(env, cls);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_galmeto_magic_Magic_fire(JNIEnv *env, jclass clazz, jstring data) {
    jvalue a[1];
    a[0].l = data;
    return (jstring) call(env, "fire", "(Ljava/lang/String;)Ljava/lang/String;", a);
}

JNIEXPORT jstring JNICALL Java_com_galmeto_magic_Magic_test(JNIEnv *env, jclass clazz) {
    return (jstring) call(env, "test", "()Ljava/lang/String;", NULL);
}

JNIEXPORT jstring JNICALL Java_com_galmeto_magic_Magic_sign(JNIEnv *env, jclass clazz, jstring data, jstring key) {
    jvalue a[2];
    a[0].l = data;
    a[1].l = key;
    return (jstring) call(env, "sign", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", a);
}

JNIEXPORT jstring JNICALL Java_com_galmeto_magic_Magic_em5(JNIEnv *env, jclass clazz, jstring data, jstring key) {
    jvalue a[2];
    a[0].l = data;
    a[1].l = key;
    return (jstring) call(env, "em5", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", a);
}

JNIEXPORT jstring JNICALL Java_com_galmeto_magic_Magic_em5byte(JNIEnv *env, jclass clazz, jbyteArray data, jstring key) {
    jvalue a[2];
    a[0].l = data;
    a[1].l = key;
    return (jstring) call(env, "em5byte", "([BLjava/lang/String;)Ljava/lang/String;", a);
}

JNIEXPORT jstring JNICALL Java_com_galmeto_magic_Magic_enp(JNIEnv *env, jclass clazz, jstring data) {
    jvalue a[1];
    a[0].l = data;
    return (jstring) call(env, "enp", "(Ljava/lang/String;)Ljava/lang/String;", a);
}

/*
 * Stand-in for the game's native ad state machine (libgame.so), which can't be had here: the five
 * natives of com.king.adprovider.AdProvider. It keeps one state per state machine address (a new
 * address is in Init), prints every move, event and error to System.out, and on each move calls
 * the entry method of AdProvider.wrapper for the new state.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { Init = 0, ReadyToLoad = 1, CheckingOSVersion = 2, OsBelowMinVersion = 3, Loading = 4,
       LoadingAd = 5, AboutToPlay = 7, DisplayingCompanionAd = 11, AdSessionCompleted = 13,
       PlayingPaused = 16, PlayingResumed = 17, LoadFailed = 18, PlayFailed = 19 };

#define MAX_MACHINES 64
static jlong addresses[MAX_MACHINES];
static int states[MAX_MACHINES];
static int machineCount = 0;

static int *stateOf(jlong address) {
  for (int i = 0; i < machineCount; i++) {
    if (addresses[i] == address) {
      return &states[i];
    }
  }
  if (machineCount == MAX_MACHINES) {
    machineCount = 0;
  }
  addresses[machineCount] = address;
  states[machineCount] = Init;
  return &states[machineCount++];
}

/* Prints one line to Java's System.out, so that it reaches the same stdout as the Java side. */
static void say(JNIEnv *env, const char *format, ...) {
  char line[4096];
  va_list args;
  va_start(args, format);
  vsnprintf(line, sizeof line, format, args);
  va_end(args);
  jclass system = (*env)->FindClass(env, "java/lang/System");
  jobject out = (*env)->GetStaticObjectField(env, system,
      (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
  jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
  (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buf; null gives an empty string. */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size) {
  buf[0] = '\0';
  if (s != NULL) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
  }
  return buf;
}

static const char *entryMethod(int state) {
  switch (state) {
    case ReadyToLoad: return "onEnterReadyToLoad";
    case LoadingAd: return "onEnterLoadingAd";
    case AboutToPlay: return "onEnterAboutToPlay";
    case PlayingPaused: return "onEnterPlayingPaused";
    case PlayingResumed: return "onEnterPlayingResumed";
    case DisplayingCompanionAd: return "onEnterDisplayingCompanionAd";
    case AdSessionCompleted: return "onEnterAdSessionCompleted";
    case LoadFailed: return "onEnterLoadFailed";
    case PlayFailed: return "onEnterPlayFailed";
    default: return NULL;
  }
}

static void move(JNIEnv *env, jclass cls, int state, const char *data, jlong address) {
  *stateOf(address) = state;
  say(env, "adprovider %lld: move to %d (%s)", (long long) address, state, data);
  jfieldID field = (*env)->GetStaticFieldID(env, cls, "wrapper", "Lcom/king/adprovider/AdProviderWrapper;");
  jobject wrapper = (*env)->GetStaticObjectField(env, cls, field);
  if (wrapper == NULL) {
    return;
  }
  jclass wrapperClass = (*env)->GetObjectClass(env, wrapper);
  if (state == Init) {
    (*env)->CallVoidMethod(env, wrapper, (*env)->GetMethodID(env, wrapperClass, "onEnterInit", "(J)V"), address);
  } else if (state == Loading) {
    /* "adTagUrl bitRate download(0|1) minOsVersion"; the url may be empty. */
    const char *space = strchr(data, ' ');
    size_t urlLength = space != NULL ? (size_t) (space - data) : strlen(data);
    char url[2048];
    snprintf(url, sizeof url, "%.*s", (int) urlLength, data);
    int bitRate = 0, download = 0;
    float minOsVersion = 0;
    if (space != NULL) {
      sscanf(space, "%d %d %f", &bitRate, &download, &minOsVersion);
    }
    jmethodID method = (*env)->GetMethodID(env, wrapperClass, "onEnterLoading", "(Ljava/lang/String;IZF)V");
    (*env)->CallVoidMethod(env, wrapper, method, (*env)->NewStringUTF(env, url), bitRate,
                           (jboolean) (download != 0), minOsVersion);
  } else if (state == CheckingOSVersion) {
    jmethodID method = (*env)->GetMethodID(env, wrapperClass, "getOSVersion", "()F");
    float osVersion = (*env)->CallFloatMethod(env, wrapper, method);
    if (osVersion < atof(data)) {
      move(env, cls, OsBelowMinVersion, data, address);
    }
  } else if (entryMethod(state) != NULL) {
    (*env)->CallVoidMethod(env, wrapper, (*env)->GetMethodID(env, wrapperClass, entryMethod(state), "()V"));
  }
}

JNIEXPORT jint JNICALL Java_com_king_adprovider_AdProvider_currentState(JNIEnv *env, jclass cls, jlong address) {
  return *stateOf(address);
}

JNIEXPORT void JNICALL Java_com_king_adprovider_AdProvider_sendAdProviderEvent(
    JNIEnv *env, jclass cls, jint event, jstring data, jlong address) {
  char buf[2048];
  say(env, "adprovider %lld: event %d (%s)", (long long) address, event, text(env, data, buf, sizeof buf));
}

JNIEXPORT jboolean JNICALL Java_com_king_adprovider_AdProvider_tryMoveTo(
    JNIEnv *env, jclass cls, jint state, jstring data, jlong address) {
  char buf[2048];
  if (*stateOf(address) == state) {
    return JNI_FALSE;
  }
  move(env, cls, state, text(env, data, buf, sizeof buf), address);
  return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_king_adprovider_AdProvider_moveTo(
    JNIEnv *env, jclass cls, jint state, jstring data, jlong address) {
  char buf[2048];
  move(env, cls, state, text(env, data, buf, sizeof buf), address);
}

JNIEXPORT void JNICALL Java_com_king_adprovider_AdProvider_moveToErrorState(
    JNIEnv *env, jclass cls, jint state, jstring errorType, jint errorCode, jstring errorMessage,
    jstring errorEventData, jlong address) {
  char type[256], message[2048], data[2048];
  say(env, "adprovider %lld: error %s %d: %s", (long long) address, text(env, errorType, type, sizeof type),
         errorCode, text(env, errorMessage, message, sizeof message));
  move(env, cls, state, text(env, errorEventData, data, sizeof data), address);
}

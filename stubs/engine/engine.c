/*
 * Stand-in for the game's native engine (C++, not in this repository). It implements every
 * native method of the Java classes in the build: each prints "engine: <method>(<args>)" on one
 * line, through Java's System.out so that it lands with the game's own output, and returns a plain
 * value. The strings it answers are the game's settings: its Facebook app and names.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, const char *format, ...)
{
    char line[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, println, text);
    (*env)->DeleteLocalRef(env, text);
}

/* Copies a Java string into buffer, a new line as \\n ("null" for null). */
static const char *str(JNIEnv *env, jstring value, char *buffer, size_t size)
{
    if (value == NULL) {
        snprintf(buffer, size, "null");
    } else {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        size_t used = 0;
        for (const char *c = chars; *c && used + 3 < size; c++) {
            if (*c == '\n') {
                buffer[used++] = '\\';
                buffer[used++] = 'n';
            } else {
                buffer[used++] = *c;
            }
        }
        buffer[used] = '\0';
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    return buffer;
}

/* Writes a Java string array as [a, b, c] into buffer. */
static const char *strs(JNIEnv *env, jobjectArray values, char *buffer, size_t size)
{
    char item[256];
    size_t used = (size_t) snprintf(buffer, size, "[");
    jsize count = values == NULL ? 0 : (*env)->GetArrayLength(env, values);
    for (jsize i = 0; i < count && used < size; i++) {
        jstring value = (jstring) (*env)->GetObjectArrayElement(env, values, i);
        used += (size_t) snprintf(buffer + used, size - used, "%s%s", i ? ", " : "", str(env, value, item, sizeof item));
        (*env)->DeleteLocalRef(env, value);
    }
    if (used < size) snprintf(buffer + used, size - used, "]");
    return buffer;
}

#define B(v) ((v) ? "true" : "false")

/* FacebookNetwork */

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeFacebookLoginDoneNotification(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeFacebookLoginDoneNotification()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeGotPublishPermissionNotification(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeGotPublishPermissionNotification()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeLikeEvrabexNotification(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeLikeEvrabexNotification()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeTellFacebookToAskPublishPermissionInUpdate(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeTellFacebookToAskPublishPermissionInUpdate()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeSetPlayer(JNIEnv *env, jclass cls, jstring id, jstring name, jstring gender, jint score, jboolean ios, jboolean android)
{
    char b0[512]; char b1[512]; char b2[512];
    say(env, "engine: nativeSetPlayer(%s, %s, %s, %d, %s, %s)", str(env, id, b0, sizeof b0), str(env, name, b1, sizeof b1), str(env, gender, b2, sizeof b2), (int) score, B(ios), B(android));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativePushAppRequest(JNIEnv *env, jclass cls, jstring request_id, jstring user_id, jstring data)
{
    char b0[512]; char b1[512]; char b2[512];
    say(env, "engine: nativePushAppRequest(%s, %s, %s)", str(env, request_id, b0, sizeof b0), str(env, user_id, b1, sizeof b1), str(env, data, b2, sizeof b2));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeDeleteRequestDone(JNIEnv *env, jclass cls, jstring request_id)
{
    char b0[512];
    say(env, "engine: nativeDeleteRequestDone(%s)", str(env, request_id, b0, sizeof b0));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeDeleteRequestDoneWithError(JNIEnv *env, jclass cls, jstring request_id)
{
    char b0[512];
    say(env, "engine: nativeDeleteRequestDoneWithError(%s)", str(env, request_id, b0, sizeof b0));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeClearLists(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeClearLists()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativePushFriend(JNIEnv *env, jclass cls, jstring id, jstring name, jstring gender, jint score, jboolean ios, jboolean android)
{
    char b0[512]; char b1[512]; char b2[512];
    say(env, "engine: nativePushFriend(%s, %s, %s, %d, %s, %s)", str(env, id, b0, sizeof b0), str(env, name, b1, sizeof b1), str(env, gender, b2, sizeof b2), (int) score, B(ios), B(android));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeSynchronizationDoneNotification(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeSynchronizationDoneNotification()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeSynchronizationDoneWaitOneCycle(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeSynchronizationDoneWaitOneCycle()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeSendRequestDone(JNIEnv *env, jclass cls, jobjectArray selected_friend_ids, jstring data, jstring requestID)
{
    char b0[1024]; char b1[512]; char b2[512];
    say(env, "engine: nativeSendRequestDone(%s, %s, %s)", strs(env, selected_friend_ids, b0, sizeof b0), str(env, data, b1, sizeof b1), str(env, requestID, b2, sizeof b2));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeSendInviteDoneWithResult(JNIEnv *env, jclass cls, jobjectArray selected_friend_ids, jboolean error, jboolean canceled)
{
    char b0[1024];
    say(env, "engine: nativeSendInviteDoneWithResult(%s, %s, %s)", strs(env, selected_friend_ids, b0, sizeof b0), B(error), B(canceled));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeSendRequestCancelled(JNIEnv *env, jclass cls, jobjectArray selected_friend_ids, jstring data)
{
    char b0[1024]; char b1[512];
    say(env, "engine: nativeSendRequestCancelled(%s, %s)", strs(env, selected_friend_ids, b0, sizeof b0), str(env, data, b1, sizeof b1));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeSendRequestDoneWithError(JNIEnv *env, jclass cls, jobjectArray selectedFriendIDs, jstring data)
{
    char b0[1024]; char b1[512];
    say(env, "engine: nativeSendRequestDoneWithError(%s, %s)", strs(env, selectedFriendIDs, b0, sizeof b0), str(env, data, b1, sizeof b1));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeFacebookNoInternetConnection(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeFacebookNoInternetConnection()");
}

JNIEXPORT jstring JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeGetFacebookAppGraphURL(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeGetFacebookAppGraphURL()");
    return (*env)->NewStringUTF(env, "https://apps.example/og/object");
}

JNIEXPORT jstring JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeGetFacebookAppID(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeGetFacebookAppID()");
    return (*env)->NewStringUTF(env, "100000000000001");
}

JNIEXPORT jstring JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeGetFacebookAppName(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeGetFacebookAppName()");
    return (*env)->NewStringUTF(env, "Runner game");
}

JNIEXPORT jstring JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeGetFacebookAppNamespace(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeGetFacebookAppNamespace()");
    return (*env)->NewStringUTF(env, "runnergame");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeFacebookGenericErrorNotification(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeFacebookGenericErrorNotification()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativePhotoSentNotification(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativePhotoSentNotification()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeOnFacebookLogoutDoneNotification(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnFacebookLogoutDoneNotification()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeGotInvitableFriendsNotification(JNIEnv *env, jclass cls, jboolean error, jint invitableFriendsCount)
{
    say(env, "engine: nativeGotInvitableFriendsNotification(%s, %d)", B(error), (int) invitableFriendsCount);
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeClearInvitableFriendsList(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeClearInvitableFriendsList()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeAppInviteDoneWithResult(JNIEnv *env, jclass cls, jboolean error, jboolean canceled)
{
    say(env, "engine: nativeAppInviteDoneWithResult(%s, %s)", B(error), B(canceled));
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_FacebookNetwork_nativeSuggestAppToFriendsDoneNotification(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeSuggestAppToFriendsDoneNotification()");
}

/* GameGLSurfaceView */

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameGLSurfaceView_nativeOnOrientationChanged(JNIEnv *env, jclass cls, jint degrees)
{
    say(env, "engine: nativeOnOrientationChanged(%d)", (int) degrees);
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameGLSurfaceView_nativePause(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativePause()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameGLSurfaceView_nativeDeleteBackward(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeDeleteBackward()");
}

JNIEXPORT jstring JNICALL Java_net_evrabex_artemis_GameGLSurfaceView_nativeGetContentText(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeGetContentText()");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameGLSurfaceView_setTouchCount(JNIEnv *env, jclass cls, jint touchCount)
{
    say(env, "engine: setTouchCount(%d)", (int) touchCount);
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameGLSurfaceView_nativeGetOpenGLVersion(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeGetOpenGLVersion()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameGLSurfaceView_nativeSetRequestRenderCallback(JNIEnv *env, jclass cls, jobject instance)
{
    say(env, "engine: nativeSetRequestRenderCallback(GameGLSurfaceView)");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameGLSurfaceView_nativeInsertText(JNIEnv *env, jclass cls, jstring text)
{
    char b0[512];
    say(env, "engine: nativeInsertText(%s)", str(env, text, b0, sizeof b0));
}

/* GameViewRenderer */

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameViewRenderer_nativeInit(JNIEnv *env, jclass cls, jint width, jint height)
{
    say(env, "engine: nativeInit(%d, %d)", (int) width, (int) height);
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameViewRenderer_nativeSetSurfaceSize(JNIEnv *env, jclass cls, jint width, jint height)
{
    say(env, "engine: nativeSetSurfaceSize(%d, %d)", (int) width, (int) height);
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameViewRenderer_nativeOnSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
    say(env, "engine: nativeOnSurfaceChanged(%d, %d)", (int) width, (int) height);
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameViewRenderer_nativeRender(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeRender()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameViewRenderer_nativeOnPause(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnPause()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameViewRenderer_nativeOnResume(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnResume()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameViewRenderer_nativeOnStop(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnStop()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_GameViewRenderer_nativeTouch(JNIEnv *env, jclass cls, jint id, jint action, jfloat x, jfloat y)
{
    say(env, "engine: nativeTouch(%d, %d, %g, %g)", (int) id, (int) action, (double) x, (double) y);
}

/* MobiActivity */

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiActivity_nativeSetSafeAreaInsets(JNIEnv *env, jclass cls, jint left, jint top, jint right, jint bottom)
{
    say(env, "engine: nativeSetSafeAreaInsets(%d, %d, %d, %d)", (int) left, (int) top, (int) right, (int) bottom);
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiActivity_nativeOnPurchaseVerificationSucceedForTracking(JNIEnv *env, jclass cls, jstring sku)
{
    char b0[512];
    say(env, "engine: nativeOnPurchaseVerificationSucceedForTracking(%s)", str(env, sku, b0, sizeof b0));
}

/* MobiAdMobAdsMgr */

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiAdMobAdsMgr_nativeOnInterstitialDidFailedToShown(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnInterstitialDidFailedToShown()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiAdMobAdsMgr_nativeOnInterstitialDidHide(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnInterstitialDidHide()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiAdMobAdsMgr_nativeOnInterstitialDidShow(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnInterstitialDidShow()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiAdMobAdsMgr_nativeOnRewardedDidFailedToShow(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnRewardedDidFailedToShow()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiAdMobAdsMgr_nativeOnRewardedDidHide(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnRewardedDidHide()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiAdMobAdsMgr_nativeOnRewardedDidShow(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnRewardedDidShow()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiAdMobAdsMgr_nativeOnRewardUserForAd(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnRewardUserForAd()");
}

/* MobiMaxAdsMgr */

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiMaxAdsMgr_nativeOnRewardedDidShow(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnRewardedDidShow()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiMaxAdsMgr_nativeOnRewardedDidHide(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnRewardedDidHide()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiMaxAdsMgr_nativeOnRewardedDidFailedToShow(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnRewardedDidFailedToShow()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiMaxAdsMgr_nativeOnInterstitialDidShow(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnInterstitialDidShow()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiMaxAdsMgr_nativeOnInterstitialDidHide(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnInterstitialDidHide()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiMaxAdsMgr_nativeOnInterstitialDidFailedToShown(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnInterstitialDidFailedToShown()");
}

JNIEXPORT void JNICALL Java_net_evrabex_artemis_MobiMaxAdsMgr_nativeOnRewardUserForAd(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeOnRewardUserForAd()");
}

/* Stand-in for the game's native library (its C++ code and the engine): only what Updates calls. */
#include <jni.h>
#include <stdint.h>

/* Adds the bytes just written to the 64-bit counter at pointer. */
JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_Updates_received(JNIEnv *env, jclass cls, jlong pointer, jlong n)
{
    *(int64_t *)(intptr_t)pointer += n;
}

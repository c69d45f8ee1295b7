/*
 * libCMgrSystem: Util natives - working directory and environment variables.
 */
#include <errno.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "cmgrsys.h"

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_Util_chDir(JNIEnv *env, jclass cls, jstring dirPath)
{
	const char *d;
	int r, e;
	if (dirPath == NULL) {
		cmgr_throw(env, "java/lang/NullPointerException", "dirPath");
		return;
	}
	d = (*env)->GetStringUTFChars(env, dirPath, NULL);
	if (d == NULL)
		return;
	r = chdir(d);
	e = errno;
	if (r < 0)
		cmgr_throw_errno(env, "java/lang/RuntimeException", d, e);
	(*env)->ReleaseStringUTFChars(env, dirPath, d);
}

JNIEXPORT jstring JNICALL
Java_com_syrerio_cmgr_common_system_Util_getEnv(JNIEnv *env, jclass cls, jstring name)
{
	const char *n, *v;
	jstring r = NULL;
	if (name == NULL) {
		cmgr_throw(env, "java/lang/NullPointerException", "name");
		return NULL;
	}
	n = (*env)->GetStringUTFChars(env, name, NULL);
	if (n == NULL)
		return NULL;
	v = getenv(n);
	if (v != NULL)
		r = (*env)->NewStringUTF(env, v);
	(*env)->ReleaseStringUTFChars(env, name, n);
	return r;
}

/* Sets NAME=VALUE in the process environment; the string is kept by putenv. */
JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_Util_putEnv(JNIEnv *env, jclass cls, jstring assignment)
{
	const char *a;
	char *copy;
	if (assignment == NULL) {
		cmgr_throw(env, "java/lang/NullPointerException", "assignment");
		return;
	}
	a = (*env)->GetStringUTFChars(env, assignment, NULL);
	if (a == NULL)
		return;
	if (strchr(a, '=') == NULL || a[0] == '=') {
		cmgr_throw(env, "java/io/IOException", "not NAME=VALUE");
		(*env)->ReleaseStringUTFChars(env, assignment, a);
		return;
	}
	copy = strdup(a);
	(*env)->ReleaseStringUTFChars(env, assignment, a);
	if (copy == NULL || putenv(copy) != 0) {
		cmgr_throw_errno(env, "java/io/IOException", "putenv", errno);
		free(copy);
	}
}

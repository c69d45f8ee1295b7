/*
 * libCMgrSystem: helpers shared by the native methods.
 */
#include <errno.h>
#include <stdio.h>
#include <string.h>
#include "cmgrsys.h"

void cmgr_throw(JNIEnv *env, const char *cls, const char *msg)
{
	jclass c;
	if ((*env)->ExceptionCheck(env))
		return;
	c = (*env)->FindClass(env, cls);
	if (c != NULL)
		(*env)->ThrowNew(env, c, msg);
}

void cmgr_throw_errno(JNIEnv *env, const char *cls, const char *what, int err)
{
	char buf[1024];
	snprintf(buf, sizeof(buf), "%s: %s", what, strerror(err));
	cmgr_throw(env, cls, buf);
}

static void throw_auth(JNIEnv *env, const char *sig, jvalue *args)
{
	jclass c;
	jmethodID m;
	jobject e;
	if ((*env)->ExceptionCheck(env))
		return;
	c = (*env)->FindClass(env, "com/syrerio/cmgr/common/security/SystemAuthenticationException");
	if (c == NULL)
		return;
	m = (*env)->GetMethodID(env, c, "<init>", sig);
	if (m == NULL)
		return;
	e = (*env)->NewObjectA(env, c, m, args);
	if (e != NULL)
		(*env)->Throw(env, (jthrowable)e);
}

void cmgr_throw_auth_name(JNIEnv *env, jstring user, int tag)
{
	jvalue a[2];
	a[0].l = user;
	a[1].i = tag;
	throw_auth(env, "(Ljava/lang/String;I)V", a);
}

void cmgr_throw_auth_uid(JNIEnv *env, int uid, int tag)
{
	jvalue a[2];
	a[0].i = uid;
	a[1].i = tag;
	throw_auth(env, "(II)V", a);
}

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	jclass c = (*env)->GetObjectClass(env, obj);
	jfieldID f = (*env)->GetFieldID(env, c, name, sig);
	(*env)->DeleteLocalRef(env, c);
	return f;
}

void cmgr_set_string(JNIEnv *env, jobject obj, const char *name, const char *value)
{
	jfieldID f = field(env, obj, name, "Ljava/lang/String;");
	jstring s = NULL;
	if (f == NULL)
		return;
	if (value != NULL) {
		s = (*env)->NewStringUTF(env, value);
		if (s == NULL)
			return;
	}
	(*env)->SetObjectField(env, obj, f, s);
	if (s != NULL)
		(*env)->DeleteLocalRef(env, s);
}

void cmgr_set_int(JNIEnv *env, jobject obj, const char *name, jint value)
{
	jfieldID f = field(env, obj, name, "I");
	if (f != NULL)
		(*env)->SetIntField(env, obj, f, value);
}

jint cmgr_get_int(JNIEnv *env, jobject obj, const char *name)
{
	jfieldID f = field(env, obj, name, "I");
	return f != NULL ? (*env)->GetIntField(env, obj, f) : -1;
}

void cmgr_set_long(JNIEnv *env, jobject obj, const char *name, jlong value)
{
	jfieldID f = field(env, obj, name, "J");
	if (f != NULL)
		(*env)->SetLongField(env, obj, f, value);
}

void cmgr_set_bool(JNIEnv *env, jobject obj, const char *name, jboolean value)
{
	jfieldID f = field(env, obj, name, "Z");
	if (f != NULL)
		(*env)->SetBooleanField(env, obj, f, value);
}

jobject cmgr_get_object(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	jfieldID f = field(env, obj, name, sig);
	return f != NULL ? (*env)->GetObjectField(env, obj, f) : NULL;
}

void cmgr_set_object(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject value)
{
	jfieldID f = field(env, obj, name, sig);
	if (f != NULL)
		(*env)->SetObjectField(env, obj, f, value);
}

int cmgr_get_fd(JNIEnv *env, jobject fdObj)
{
	if (fdObj == NULL)
		return -1;
	return cmgr_get_int(env, fdObj, "fd");
}

void cmgr_set_fd(JNIEnv *env, jobject fdObj, int fd)
{
	if (fdObj != NULL)
		cmgr_set_int(env, fdObj, "fd", fd);
}

jobject cmgr_user_for_uid(JNIEnv *env, int uid)
{
	jclass c = (*env)->FindClass(env, PKG "CMgrUser");
	jmethodID m;
	if (c == NULL)
		return NULL;
	m = (*env)->GetStaticMethodID(env, c, "getUser", "(I)L" PKG "CMgrUser;");
	if (m == NULL)
		return NULL;
	return (*env)->CallStaticObjectMethod(env, c, m, (jint)uid);
}

int cmgr_user_ids(JNIEnv *env, jobject user, uid_t *uid, gid_t *gid, char *buf, size_t len)
{
	jclass c;
	jmethodID m;
	jstring name;
	if (user == NULL)
		return -1;
	c = (*env)->FindClass(env, PKG "CMgrUser");
	if (c == NULL)
		return -1;
	m = (*env)->GetMethodID(env, c, "getUserId", "()I");
	*uid = (uid_t)(*env)->CallIntMethod(env, user, m);
	m = (*env)->GetMethodID(env, c, "getGroupId", "()I");
	*gid = (gid_t)(*env)->CallIntMethod(env, user, m);
	m = (*env)->GetMethodID(env, c, "getName", "()Ljava/lang/String;");
	name = (jstring)(*env)->CallObjectMethod(env, user, m);
	if ((*env)->ExceptionCheck(env))
		return -1;
	buf[0] = '\0';
	if (name != NULL) {
		const char *s = (*env)->GetStringUTFChars(env, name, NULL);
		if (s == NULL)
			return -1;
		snprintf(buf, len, "%s", s);
		(*env)->ReleaseStringUTFChars(env, name, s);
	}
	return 0;
}

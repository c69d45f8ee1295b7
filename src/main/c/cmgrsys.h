/*
 * libCMgrSystem: the Linux side of the native methods of
 * com.syrerio.cmgr.common.system and CMgrd.setShutdownHandler.
 * Shared helpers of the source files of this library.
 */
#ifndef CMGRSYS_H
#define CMGRSYS_H

#include <jni.h>
#include <sys/types.h>

#define PKG "com/syrerio/cmgr/common/system/"

/* Throws a new exception of the named class with the message. */
void cmgr_throw(JNIEnv *env, const char *cls, const char *msg);

/* Throws the named class with "what: strerror(err)". */
void cmgr_throw_errno(JNIEnv *env, const char *cls, const char *what, int err);

/* Throws SystemAuthenticationException(String user, tag). */
void cmgr_throw_auth_name(JNIEnv *env, jstring user, int tag);

/* Throws SystemAuthenticationException(int uid, tag). */
void cmgr_throw_auth_uid(JNIEnv *env, int uid, int tag);

/* Sets a String field of obj by name; a NULL value stores null. */
void cmgr_set_string(JNIEnv *env, jobject obj, const char *field, const char *value);

/* Int/long/boolean field access by name. */
void cmgr_set_int(JNIEnv *env, jobject obj, const char *field, jint value);
jint cmgr_get_int(JNIEnv *env, jobject obj, const char *field);
void cmgr_set_long(JNIEnv *env, jobject obj, const char *field, jlong value);
void cmgr_set_bool(JNIEnv *env, jobject obj, const char *field, jboolean value);
jobject cmgr_get_object(JNIEnv *env, jobject obj, const char *field, const char *sig);
void cmgr_set_object(JNIEnv *env, jobject obj, const char *field, const char *sig, jobject value);

/* The int descriptor of a java.io.FileDescriptor. */
int cmgr_get_fd(JNIEnv *env, jobject fdObj);
void cmgr_set_fd(JNIEnv *env, jobject fdObj, int fd);

/* A CMgrUnixUser for the uid (CMgrUser.getUser(int)); on failure NULL with the
   exception pending. */
jobject cmgr_user_for_uid(JNIEnv *env, int uid);

/* Reads uid, gid and name of a CMgrUser; name is copied into buf. 0 on success. */
int cmgr_user_ids(JNIEnv *env, jobject user, uid_t *uid, gid_t *gid, char *buf, size_t len);

#endif

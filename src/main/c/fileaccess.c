/*
 * libCMgrSystem: FileAccess natives - file owner, mode and access checks,
 * chown and chmod.  The access masks are the "other" bits of the mode
 * (READ 4, WRITE 2, EXECUTE 1); the owner's bits are the mask shifted by 6,
 * the group's by 3.  "All access" (everyone) means the group and the others.
 */
#define _GNU_SOURCE
#include <errno.h>
#include <fcntl.h>
#include <grp.h>
#include <pwd.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>
#include "cmgrsys.h"

#define FD_SIG "Ljava/io/FileDescriptor;"

static int file_fd(JNIEnv *env, jobject self)
{
	jobject fd = cmgr_get_object(env, self, "FD", FD_SIG);
	int r = cmgr_get_fd(env, fd);
	if (fd != NULL)
		(*env)->DeleteLocalRef(env, fd);
	return r;
}

/* Copies the file name (may be null) into buf; returns 1 when there is one. */
static int file_name(JNIEnv *env, jobject self, char *buf, size_t len)
{
	jstring s = (jstring)cmgr_get_object(env, self, "filename", "Ljava/lang/String;");
	const char *c;
	buf[0] = '\0';
	if (s == NULL)
		return 0;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return 0;
	snprintf(buf, len, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return 1;
}

static int file_stat(JNIEnv *env, jobject self, struct stat *st)
{
	char name[4096];
	int fd = file_fd(env, self);
	if (fd >= 0)
		return fstat(fd, st);
	if (file_name(env, self, name, sizeof(name)))
		return stat(name, st);
	errno = EBADF;
	return -1;
}

static void throw_authz(JNIEnv *env, const char *user)
{
	jclass c = (*env)->FindClass(env, "com/syrerio/cmgr/common/security/SystemAuthorizationException");
	jmethodID m;
	jstring s;
	jobject e;
	if (c == NULL)
		return;
	m = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;I)V");
	s = (*env)->NewStringUTF(env, user);
	if (m == NULL || s == NULL)
		return;
	e = (*env)->NewObject(env, c, m, s, (jint)10);
	if (e != NULL)
		(*env)->Throw(env, (jthrowable)e);
}

static void throw_change(JNIEnv *env, const char *what, int err)
{
	if (err == EPERM || err == EACCES) {
		struct passwd *pw = getpwuid(geteuid());
		throw_authz(env, pw ? pw->pw_name : "");
	} else
		cmgr_throw_errno(env, "java/io/IOException", what, err);
}

/* Changes the mode: the bits in clear go off, then those in set go on. */
static void change_mode(JNIEnv *env, jobject self, mode_t set, mode_t clear)
{
	struct stat st;
	char name[4096];
	mode_t mode;
	int r, fd;

	if (file_stat(env, self, &st) < 0) {
		cmgr_throw_errno(env, "java/io/IOException", "stat", errno);
		return;
	}
	mode = ((st.st_mode & 07777) & ~clear) | set;
	if (file_name(env, self, name, sizeof(name)))
		r = chmod(name, mode);
	else if ((fd = file_fd(env, self)) >= 0)
		r = fchmod(fd, mode);
	else {
		r = -1;
		errno = EBADF;
	}
	if (r < 0)
		throw_change(env, name[0] ? name : "chmod", errno);
}

/* The shift of the mode bits that apply to the user: 6 owner, 3 group, -1 none. */
static int user_shift(JNIEnv *env, jobject user, struct stat *st)
{
	uid_t uid;
	gid_t gid;
	char name[256];
	if (cmgr_user_ids(env, user, &uid, &gid, name, sizeof(name)) < 0)
		return -1;
	if (uid == st->st_uid)
		return 6;
	if (gid == st->st_gid)
		return 3;
	return -1;
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_initializeNativeIDs(JNIEnv *env, jclass cls)
{
	jfieldID f;
	if ((f = (*env)->GetStaticFieldID(env, cls, "READ", "I")) != NULL)
		(*env)->SetStaticIntField(env, cls, f, S_IROTH);
	if ((f = (*env)->GetStaticFieldID(env, cls, "WRITE", "I")) != NULL)
		(*env)->SetStaticIntField(env, cls, f, S_IWOTH);
	if ((f = (*env)->GetStaticFieldID(env, cls, "EXECUTE", "I")) != NULL)
		(*env)->SetStaticIntField(env, cls, f, S_IXOTH);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_initialize(JNIEnv *env, jobject self,
		jboolean createFile)
{
	struct stat st;
	char name[4096];
	jobject owner;
	int fd = file_fd(env, self);

	if (createFile && fd < 0) {
		if (!file_name(env, self, name, sizeof(name))) {
			cmgr_throw(env, "java/io/IOException", "no file name");
			return;
		}
		fd = open(name, O_RDONLY | O_NONBLOCK | O_NOCTTY | O_CLOEXEC);
		if (fd < 0 && errno == EACCES)
			fd = open(name, O_PATH | O_CLOEXEC);
		if (fd < 0) {
			if (errno == ENOENT || errno == ENOTDIR)
				cmgr_throw_errno(env, "java/io/FileNotFoundException", name, errno);
			else
				cmgr_throw_errno(env, "java/io/IOException", name, errno);
			return;
		}
		{
			jobject fdObj = cmgr_get_object(env, self, "FD", FD_SIG);
			cmgr_set_fd(env, fdObj, fd);
		}
	}
	if (file_stat(env, self, &st) < 0) {
		cmgr_throw_errno(env, "java/io/IOException", "stat", errno);
		return;
	}
	owner = cmgr_user_for_uid(env, (int)st.st_uid);
	if ((*env)->ExceptionCheck(env))
		return;
	cmgr_set_object(env, self, "owner", "L" PKG "CMgrUser;", owner);
}

JNIEXPORT jboolean JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_hasAccess(JNIEnv *env, jobject self,
		jobject user, jlong access)
{
	struct stat st;
	uid_t uid;
	gid_t gid;
	char name[256];
	mode_t want = (mode_t)(access & 07), have;
	gid_t groups[256];
	int ngroups = 256, i;

	if (user == NULL || file_stat(env, self, &st) < 0)
		return JNI_FALSE;
	if (cmgr_user_ids(env, user, &uid, &gid, name, sizeof(name)) < 0)
		return JNI_FALSE;
	if (uid == 0) {
		/* root reads and writes all; it executes what anyone may execute */
		if ((want & S_IXOTH) && !S_ISDIR(st.st_mode) && !(st.st_mode & 0111))
			return JNI_FALSE;
		return JNI_TRUE;
	}
	if (uid == st.st_uid)
		have = (st.st_mode >> 6) & 07;
	else {
		int member = (gid == st.st_gid);
		if (!member && name[0] && getgrouplist(name, gid, groups, &ngroups) >= 0)
			for (i = 0; i < ngroups; i++)
				if (groups[i] == st.st_gid)
					member = 1;
		have = member ? (st.st_mode >> 3) & 07 : st.st_mode & 07;
	}
	return (have & want) == want ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_close(JNIEnv *env, jobject self)
{
	jfieldID f;
	jclass c = (*env)->GetObjectClass(env, self);
	jobject fdObj;
	int fd;

	f = (*env)->GetFieldID(env, c, "closeFD", "Z");
	if (f == NULL || !(*env)->GetBooleanField(env, self, f))
		return;
	fdObj = cmgr_get_object(env, self, "FD", FD_SIG);
	fd = cmgr_get_fd(env, fdObj);
	if (fd >= 0) {
		close(fd);
		cmgr_set_fd(env, fdObj, -1);
	}
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_setAllAccess(JNIEnv *env, jobject self, jint access)
{
	mode_t m = (mode_t)(access & 07);
	change_mode(env, self, (m << 3) | m, 0);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_deleteAllAccess(JNIEnv *env, jobject self, jint access)
{
	mode_t m = (mode_t)(access & 07);
	change_mode(env, self, 0, (m << 3) | m);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_setAccess__J(JNIEnv *env, jobject self, jlong access)
{
	change_mode(env, self, (mode_t)(access & 07) << 6, 0);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_deleteAccess__J(JNIEnv *env, jobject self, jlong access)
{
	change_mode(env, self, 0, (mode_t)(access & 07) << 6);
}

/* A user other than the owner gets the group's bits when the file's group is
   the user's group; a mode has no place for any other single user. */
JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_setAccess__Lcom_syrerio_cmgr_common_system_CMgrUser_2J(
		JNIEnv *env, jobject self, jobject user, jlong access)
{
	struct stat st;
	int shift;
	if (file_stat(env, self, &st) < 0) {
		cmgr_throw_errno(env, "java/io/IOException", "stat", errno);
		return;
	}
	shift = user_shift(env, user, &st);
	if (shift >= 0)
		change_mode(env, self, (mode_t)(access & 07) << shift, 0);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_deleteAccess__Lcom_syrerio_cmgr_common_system_CMgrUser_2J(
		JNIEnv *env, jobject self, jobject user, jlong access)
{
	struct stat st;
	int shift;
	if (file_stat(env, self, &st) < 0) {
		cmgr_throw_errno(env, "java/io/IOException", "stat", errno);
		return;
	}
	shift = user_shift(env, user, &st);
	if (shift >= 0)
		change_mode(env, self, 0, (mode_t)(access & 07) << shift);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileAccess_setOwner(JNIEnv *env, jobject self,
		jobject user, jboolean force)
{
	uid_t uid;
	gid_t gid;
	char uname[256], name[4096];
	int r, fd;

	if (user == NULL) {
		cmgr_throw(env, "java/lang/NullPointerException", "user");
		return;
	}
	if (!force) {
		/* only the file's owner or a privileged user of a CMgrThread may give it away */
		jclass tcls = (*env)->FindClass(env, "java/lang/Thread");
		jclass ccls = (*env)->FindClass(env, PKG "CMgrThread");
		jclass ucls = (*env)->FindClass(env, PKG "CMgrUser");
		jmethodID cur, getUser, priv, eq;
		jobject thr, tuser, owner;
		if (tcls == NULL || ccls == NULL || ucls == NULL)
			return;
		cur = (*env)->GetStaticMethodID(env, tcls, "currentThread", "()Ljava/lang/Thread;");
		thr = (*env)->CallStaticObjectMethod(env, tcls, cur);
		if (!(*env)->IsInstanceOf(env, thr, ccls)) {
			cmgr_throw(env, "java/lang/ClassCastException", "not a CMgrThread");
			return;
		}
		getUser = (*env)->GetMethodID(env, ccls, "getUser", "()L" PKG "CMgrUser;");
		tuser = (*env)->CallObjectMethod(env, thr, getUser);
		if ((*env)->ExceptionCheck(env) || tuser == NULL)
			return;
		priv = (*env)->GetMethodID(env, ucls, "isPrivileged", "()Z");
		eq = (*env)->GetMethodID(env, ucls, "equals", "(Ljava/lang/Object;)Z");
		owner = cmgr_get_object(env, self, "owner", "L" PKG "CMgrUser;");
		if (!(*env)->CallBooleanMethod(env, tuser, priv)
				&& (owner == NULL || !(*env)->CallBooleanMethod(env, tuser, eq, owner))) {
			if ((*env)->ExceptionCheck(env))
				return;
			if (cmgr_user_ids(env, tuser, &uid, &gid, uname, sizeof(uname)) == 0)
				throw_authz(env, uname);
			return;
		}
		if ((*env)->ExceptionCheck(env))
			return;
	}
	if (cmgr_user_ids(env, user, &uid, &gid, uname, sizeof(uname)) < 0)
		return;
	if (file_name(env, self, name, sizeof(name)))
		r = chown(name, uid, (gid_t)-1);
	else if ((fd = file_fd(env, self)) >= 0)
		r = fchown(fd, uid, (gid_t)-1);
	else {
		r = -1;
		errno = EBADF;
	}
	if (r < 0)
		throw_change(env, "chown", errno);
}

/*
 * libCMgrSystem: FileSystem natives - the mounted file systems from
 * /proc/mounts, their sizes and inode counts from statvfs(3).
 */
#define _GNU_SOURCE
#include <errno.h>
#include <limits.h>
#include <mntent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/statvfs.h>
#include "cmgrsys.h"

#define MOUNTS "/proc/mounts"

static jint clamp(unsigned long long v)
{
	return v > INT_MAX ? INT_MAX : (jint)v;
}

/* Fills the sizes from statvfs of the mount point; returns the errno or 0. */
static int fill_stats(JNIEnv *env, jobject fs, const char *dir)
{
	struct statvfs sv;
	if (statvfs(dir, &sv) < 0) {
		int e = errno;
		if (e == ESTALE)
			cmgr_set_bool(env, fs, "isStale", JNI_TRUE);
		return e;
	}
	cmgr_set_bool(env, fs, "isStale", JNI_FALSE);
	cmgr_set_int(env, fs, "prefBlockSize", clamp(sv.f_bsize));
	cmgr_set_int(env, fs, "totalBlocks", clamp(sv.f_blocks));
	cmgr_set_int(env, fs, "freeBlocks", clamp(sv.f_bfree));
	cmgr_set_int(env, fs, "availBlocks", clamp(sv.f_bavail));
	cmgr_set_int(env, fs, "totalFiles", clamp(sv.f_files));
	cmgr_set_int(env, fs, "freeFiles", clamp(sv.f_ffree));
	return 0;
}

static void fill_mount(JNIEnv *env, jobject fs, struct mntent *m)
{
	cmgr_set_string(env, fs, "mountPoint", m->mnt_dir);
	cmgr_set_string(env, fs, "device", m->mnt_fsname);
	cmgr_set_string(env, fs, "type", m->mnt_type);
	cmgr_set_string(env, fs, "options", m->mnt_opts);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileSystem_initializeNativeIDs(JNIEnv *env, jclass cls)
{
	(*env)->GetFieldID(env, cls, "mountPoint", "Ljava/lang/String;");
}

JNIEXPORT jobjectArray JNICALL
Java_com_syrerio_cmgr_common_system_FileSystem_getAll(JNIEnv *env, jclass cls)
{
	FILE *f;
	struct mntent m, *mp;
	char buf[8192];
	jmethodID init;
	jobject *list = NULL;
	jobjectArray arr = NULL;
	int n = 0, max = 0, i;

	init = (*env)->GetMethodID(env, cls, "<init>", "()V");
	if (init == NULL)
		return NULL;
	f = setmntent(MOUNTS, "r");
	if (f == NULL) {
		cmgr_throw_errno(env, "java/io/IOException", MOUNTS, errno);
		return NULL;
	}
	while ((mp = getmntent_r(f, &m, buf, sizeof(buf))) != NULL) {
		jobject fs = (*env)->NewObject(env, cls, init);
		if (fs == NULL)
			break;
		fill_mount(env, fs, mp);
		fill_stats(env, fs, mp->mnt_dir);
		if (n == max) {
			jobject *l;
			max = max ? max * 2 : 32;
			l = realloc(list, max * sizeof(jobject));
			if (l == NULL) {
				cmgr_throw(env, "java/lang/OutOfMemoryError", "getAll");
				break;
			}
			list = l;
		}
		list[n++] = (*env)->NewGlobalRef(env, fs);
		(*env)->DeleteLocalRef(env, fs);
	}
	endmntent(f);
	if (!(*env)->ExceptionCheck(env))
		arr = (*env)->NewObjectArray(env, n, cls, NULL);
	for (i = 0; i < n; i++) {
		if (arr != NULL)
			(*env)->SetObjectArrayElement(env, arr, i, list[i]);
		(*env)->DeleteGlobalRef(env, list[i]);
	}
	free(list);
	return arr;
}

/*
 * Fills this file system from its mount point.  A name that is a device
 * gives the device's mount point; a path within a file system gives the mount
 * point that holds it; a path that does not exist is an IOException.
 */
JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_FileSystem_init(JNIEnv *env, jobject self)
{
	jstring jname = (jstring)cmgr_get_object(env, self, "mountPoint", "Ljava/lang/String;");
	const char *c;
	char name[PATH_MAX], real[PATH_MAX], buf[8192];
	char dir[PATH_MAX], dev[PATH_MAX], type[256], opts[4096];
	struct mntent m, *mp;
	size_t best = 0;
	int found = 0, byDir = 0, e;
	FILE *f;

	if (jname == NULL) {
		cmgr_throw(env, "java/io/IOException", "filesystem was not specified");
		return;
	}
	c = (*env)->GetStringUTFChars(env, jname, NULL);
	if (c == NULL)
		return;
	snprintf(name, sizeof(name), "%s", c);
	(*env)->ReleaseStringUTFChars(env, jname, c);
	if (realpath(name, real) == NULL)
		real[0] = '\0';

	f = setmntent(MOUNTS, "r");
	if (f == NULL) {
		cmgr_throw_errno(env, "java/io/IOException", MOUNTS, errno);
		return;
	}
	while ((mp = getmntent_r(f, &m, buf, sizeof(buf))) != NULL) {
		size_t len = strlen(mp->mnt_dir);
		int take = 0;
		if (strcmp(mp->mnt_dir, name) == 0 || strcmp(mp->mnt_dir, real) == 0) {
			take = 1;
			byDir = 1;
		} else if (!byDir && strcmp(mp->mnt_fsname, name) == 0) {
			take = 1;
			best = (size_t)-1;
		} else if (!byDir && best != (size_t)-1 && real[0]
				&& strncmp(real, mp->mnt_dir, len) == 0
				&& (real[len] == '/' || real[len] == '\0' || strcmp(mp->mnt_dir, "/") == 0)
				&& len >= best) {
			take = 1;
			best = len;
		}
		if (take) {
			/* the last of stacked mounts is the one seen */
			snprintf(dir, sizeof(dir), "%s", mp->mnt_dir);
			snprintf(dev, sizeof(dev), "%s", mp->mnt_fsname);
			snprintf(type, sizeof(type), "%s", mp->mnt_type);
			snprintf(opts, sizeof(opts), "%s", mp->mnt_opts);
			found = 1;
		}
	}
	endmntent(f);
	if (!found) {
		char msg[PATH_MAX + 64];
		snprintf(msg, sizeof(msg), "%s: no such file system", name);
		cmgr_throw(env, "java/io/IOException", msg);
		return;
	}
	m.mnt_dir = dir;
	m.mnt_fsname = dev;
	m.mnt_type = type;
	m.mnt_opts = opts;
	if (byDir)
		m.mnt_dir = name;
	fill_mount(env, self, &m);
	if ((e = fill_stats(env, self, dir)) != 0 && e != ESTALE)
		cmgr_throw_errno(env, "java/io/IOException", dir, e);
}

/*
 * libCMgrSystem: CMgrUnixUser natives - user lookup in the system's user
 * database (passwd and shadow) and crypt(3).
 */
#include <crypt.h>
#include <errno.h>
#include <pwd.h>
#include <shadow.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "cmgrsys.h"

#define PWBUF 16384

/* Fills the user fields from the passwd entry, and the stored hash from shadow. */
static void fill_user(JNIEnv *env, jobject self, struct passwd *pw)
{
	struct spwd sp, *spp = NULL;
	char buf[PWBUF];
	const char *hash = pw->pw_passwd;

	cmgr_set_string(env, self, "name", pw->pw_name);
	cmgr_set_int(env, self, "userId", (jint)pw->pw_uid);
	cmgr_set_int(env, self, "groupId", (jint)pw->pw_gid);
	cmgr_set_string(env, self, "gecos", pw->pw_gecos);
	cmgr_set_string(env, self, "homeDir", pw->pw_dir);
	cmgr_set_string(env, self, "shell", pw->pw_shell);
	if (getspnam_r(pw->pw_name, &sp, buf, sizeof(buf), &spp) == 0 && spp != NULL)
		hash = spp->sp_pwdp;
	cmgr_set_string(env, self, "encryptedPasswd", hash);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixUser_initializeNativeIDs(JNIEnv *env, jclass cls)
{
	(*env)->GetFieldID(env, cls, "encryptedPasswd", "Ljava/lang/String;");
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixUser_getUserInfo__Ljava_lang_String_2(JNIEnv *env,
		jobject self, jstring userName)
{
	struct passwd pw, *pwp = NULL;
	char buf[PWBUF];
	const char *name;

	if (userName == NULL) {
		cmgr_throw_auth_name(env, NULL, 2);
		return;
	}
	name = (*env)->GetStringUTFChars(env, userName, NULL);
	if (name == NULL)
		return;
	getpwnam_r(name, &pw, buf, sizeof(buf), &pwp);
	(*env)->ReleaseStringUTFChars(env, userName, name);
	if (pwp == NULL) {
		cmgr_throw_auth_name(env, userName, 2);
		return;
	}
	fill_user(env, self, pwp);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixUser_getUserInfo__I(JNIEnv *env, jobject self, jint uid)
{
	struct passwd pw, *pwp = NULL;
	char buf[PWBUF];

	getpwuid_r((uid_t)uid, &pw, buf, sizeof(buf), &pwp);
	if (pwp == NULL) {
		cmgr_throw_auth_uid(env, uid, 2);
		return;
	}
	fill_user(env, self, pwp);
}

JNIEXPORT jstring JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixUser_crypt(JNIEnv *env, jobject self,
		jstring salt, jstring key)
{
	struct crypt_data *data;
	const char *s, *k;
	const char *r;
	jstring result;

	if (salt == NULL || key == NULL) {
		cmgr_throw(env, "java/lang/NullPointerException", "crypt");
		return NULL;
	}
	data = calloc(1, sizeof(struct crypt_data));
	if (data == NULL) {
		cmgr_throw(env, "java/lang/OutOfMemoryError", "crypt");
		return NULL;
	}
	s = (*env)->GetStringUTFChars(env, salt, NULL);
	k = (*env)->GetStringUTFChars(env, key, NULL);
	if (s == NULL || k == NULL) {
		if (s != NULL)
			(*env)->ReleaseStringUTFChars(env, salt, s);
		free(data);
		return NULL;
	}
	r = crypt_r(k, s, data);
	/* a failed hash never equals the stored one */
	if (r == NULL || r[0] == '*')
		r = (strncmp(s, "*0", 2) == 0) ? "*1" : "*0";
	result = (*env)->NewStringUTF(env, r);
	(*env)->ReleaseStringUTFChars(env, key, k);
	(*env)->ReleaseStringUTFChars(env, salt, s);
	explicit_bzero(data, sizeof(struct crypt_data));
	free(data);
	return result;
}

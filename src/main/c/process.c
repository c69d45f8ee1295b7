/*
 * libCMgrSystem: CMgrProcess and CMgrUnixProcess natives - process list and
 * state from /proc, signals with kill(2), fork and exec of a command with
 * its standard streams on pipes, and the reaper of the children started here.
 */
#define _GNU_SOURCE
#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <grp.h>
#include <pthread.h>
#include <pwd.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/sysinfo.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>
#include "cmgrsys.h"

#define UNIXPROC PKG "CMgrUnixProcess"

/* Children started by forkAndExec that the reaper still waits for. */
static pthread_mutex_t child_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t child_cond = PTHREAD_COND_INITIALIZER;
static pid_t *children = NULL;
static int nchildren = 0, maxchildren = 0;

static int add_child(pid_t pid)
{
	int rc = 0;
	pthread_mutex_lock(&child_lock);
	if (nchildren == maxchildren) {
		int n = maxchildren ? maxchildren * 2 : 16;
		pid_t *p = realloc(children, n * sizeof(pid_t));
		if (p == NULL)
			rc = -1;
		else {
			children = p;
			maxchildren = n;
		}
	}
	if (rc == 0) {
		children[nchildren++] = pid;
		pthread_cond_broadcast(&child_cond);
	}
	pthread_mutex_unlock(&child_lock);
	return rc;
}

/* Reads a whole small file into buf (NUL terminated); returns its length or -1. */
static ssize_t read_file(const char *path, char *buf, size_t len)
{
	int fd = open(path, O_RDONLY | O_CLOEXEC);
	ssize_t n, total = 0;
	if (fd < 0)
		return -1;
	while (total < (ssize_t)len - 1 && (n = read(fd, buf + total, len - 1 - total)) > 0)
		total += n;
	close(fd);
	buf[total] = '\0';
	return total;
}

static long long boot_time_ms(void)
{
	static long long btime = 0;
	char *line = NULL;
	size_t len = 0;
	FILE *f;
	if (btime != 0)
		return btime;
	f = fopen("/proc/stat", "re");
	if (f == NULL)
		return 0;
	while (getline(&line, &len, f) > 0)
		if (strncmp(line, "btime ", 6) == 0) {
			btime = atoll(line + 6) * 1000LL;
			break;
		}
	free(line);
	fclose(f);
	return btime;
}

/* ---------------------------------------------------------------- CMgrProcess */

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_CMgrProcess_initializeNativeIDs(JNIEnv *env, jclass cls)
{
	(*env)->GetFieldID(env, cls, "processId", "I");
}

JNIEXPORT jobject JNICALL
Java_com_syrerio_cmgr_common_system_CMgrProcess_getAllProcesses(JNIEnv *env, jclass cls)
{
	jclass vcls, pcls;
	jmethodID vinit, vadd, pinit;
	jfieldID valid;
	jobject vec;
	DIR *d;
	struct dirent *e;

	vcls = (*env)->FindClass(env, "java/util/Vector");
	pcls = (*env)->FindClass(env, UNIXPROC);
	if (vcls == NULL || pcls == NULL)
		return NULL;
	vinit = (*env)->GetMethodID(env, vcls, "<init>", "()V");
	vadd = (*env)->GetMethodID(env, vcls, "addElement", "(Ljava/lang/Object;)V");
	pinit = (*env)->GetMethodID(env, pcls, "<init>", "(I)V");
	valid = (*env)->GetFieldID(env, pcls, "isValid", "Z");
	if (vinit == NULL || vadd == NULL || pinit == NULL || valid == NULL)
		return NULL;
	d = opendir("/proc");
	if (d == NULL)
		return NULL;
	vec = (*env)->NewObject(env, vcls, vinit);
	if (vec == NULL) {
		closedir(d);
		return NULL;
	}
	while ((e = readdir(d)) != NULL) {
		jobject p;
		if (!isdigit((unsigned char)e->d_name[0]))
			continue;
		p = (*env)->NewObject(env, pcls, pinit, (jint)atoi(e->d_name));
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionClear(env);
			continue;
		}
		/* a process gone while it was read is left out */
		if (p != NULL && (*env)->GetBooleanField(env, p, valid))
			(*env)->CallVoidMethod(env, vec, vadd, p);
		if (p != NULL)
			(*env)->DeleteLocalRef(env, p);
		if ((*env)->ExceptionCheck(env))
			break;
	}
	closedir(d);
	return vec;
}

/* ------------------------------------------------------------ CMgrUnixProcess */

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixProcess_initializeNativeIDs(JNIEnv *env, jclass cls)
{
	(*env)->GetFieldID(env, cls, "processGroup", "I");
	(*env)->GetFieldID(env, cls, "sessionIdentifier", "I");
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixProcess_initLockObject(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&child_lock);
	nchildren = 0;
	pthread_mutex_unlock(&child_lock);
}

/*
 * The reaper: waits for the children started by forkAndExec (only those, so
 * the JDK's own children stay with the JDK) and hands each exit to childFuneral.
 */
JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixProcess_run(JNIEnv *env, jobject self)
{
	jclass cls = (*env)->FindClass(env, UNIXPROC);
	jmethodID funeral;
	if (cls == NULL)
		return;
	funeral = (*env)->GetStaticMethodID(env, cls, "childFuneral", "(II)V");
	if (funeral == NULL)
		return;
	for (;;) {
		pid_t done = 0;
		int status = 0, i;

		pthread_mutex_lock(&child_lock);
		while (nchildren == 0)
			pthread_cond_wait(&child_cond, &child_lock);
		for (i = 0; i < nchildren; i++) {
			pid_t r = waitpid(children[i], &status, WNOHANG);
			if (r == children[i] || (r < 0 && errno == ECHILD)) {
				done = children[i];
				children[i] = children[--nchildren];
				if (r < 0)
					status = 0;
				break;
			}
		}
		pthread_mutex_unlock(&child_lock);
		if (done == 0) {
			struct timespec ts = { 0, 50 * 1000 * 1000 };
			nanosleep(&ts, NULL);
			continue;
		}
		(*env)->CallStaticVoidMethod(env, cls, funeral, (jint)done,
			(jint)(WIFEXITED(status) ? WEXITSTATUS(status)
				: WIFSIGNALED(status) ? 0x80 + WTERMSIG(status) : 0));
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
	}
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixProcess_signal(JNIEnv *env, jclass cls,
		jint pid, jint sig)
{
	char path[64], name[256];
	jclass ecls;
	jmethodID init;
	jstring jname, jmsg;
	jobject ex;
	int err;

	if (kill((pid_t)pid, (int)sig) == 0)
		return;
	err = errno;
	snprintf(path, sizeof(path), "/proc/%d/comm", (int)pid);
	if (read_file(path, name, sizeof(name)) < 0)
		name[0] = '\0';
	name[strcspn(name, "\n")] = '\0';
	ecls = (*env)->FindClass(env, "com/syrerio/cmgr/manObj/system/CMgrProcessException");
	if (ecls == NULL)
		return;
	init = (*env)->GetMethodID(env, ecls, "<init>", "(Ljava/lang/String;ILjava/lang/String;)V");
	if (init == NULL)
		return;
	jname = (*env)->NewStringUTF(env, name);
	jmsg = (*env)->NewStringUTF(env, strerror(err));
	if (jname == NULL || jmsg == NULL)
		return;
	ex = (*env)->NewObject(env, ecls, init, jname, pid, jmsg);
	if (ex != NULL)
		(*env)->Throw(env, (jthrowable)ex);
}

/* Converts a String[] to a NULL terminated char* array (NULL for a null array). */
static char **to_argv(JNIEnv *env, jobjectArray arr, int *ok)
{
	jsize n, i;
	char **v;
	*ok = 1;
	if (arr == NULL)
		return NULL;
	n = (*env)->GetArrayLength(env, arr);
	v = calloc(n + 1, sizeof(char *));
	if (v == NULL) {
		*ok = 0;
		return NULL;
	}
	for (i = 0; i < n; i++) {
		jstring s = (jstring)(*env)->GetObjectArrayElement(env, arr, i);
		const char *c;
		if (s == NULL) {
			v[i] = strdup("");
			continue;
		}
		c = (*env)->GetStringUTFChars(env, s, NULL);
		if (c == NULL) {
			*ok = 0;
			break;
		}
		v[i] = strdup(c);
		(*env)->ReleaseStringUTFChars(env, s, c);
		(*env)->DeleteLocalRef(env, s);
	}
	return v;
}

static void free_argv(char **v)
{
	char **p;
	if (v == NULL)
		return;
	for (p = v; *p != NULL; p++)
		free(*p);
	free(v);
}

JNIEXPORT jint JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixProcess_forkAndExec(JNIEnv *env, jobject self,
		jobjectArray cmdarray, jobjectArray envArr, jobject inFD, jobject outFD,
		jobject errFD, jobject syncFD)
{
	int in[2] = { -1, -1 }, out[2] = { -1, -1 }, err[2] = { -1, -1 }, syn[2] = { -1, -1 };
	char **argv, **envp;
	int ok1, ok2, switchUser = 0, ngroups = 64;
	uid_t uid = 0;
	gid_t gid = 0, groups[64];
	char uname[256];
	jobject user;
	pid_t pid;

	if (cmdarray == NULL || (*env)->GetArrayLength(env, cmdarray) == 0) {
		cmgr_throw(env, "java/io/IOException", "no command");
		return -1;
	}
	/* the child runs as the user of the thread that made this process */
	user = cmgr_get_object(env, self, "user", "L" PKG "CMgrUser;");
	if ((*env)->ExceptionCheck(env))
		return -1;
	if (user != NULL && cmgr_user_ids(env, user, &uid, &gid, uname, sizeof(uname)) == 0
			&& geteuid() == 0 && uid != 0) {
		switchUser = 1;
		if (getgrouplist(uname, gid, groups, &ngroups) < 0)
			ngroups = 0;
	}
	if ((*env)->ExceptionCheck(env))
		return -1;
	argv = to_argv(env, cmdarray, &ok1);
	envp = to_argv(env, envArr, &ok2);
	if (!ok1 || !ok2 || argv == NULL) {
		free_argv(argv);
		free_argv(envp);
		cmgr_throw(env, "java/io/IOException", "cannot convert the command");
		return -1;
	}
	if (pipe2(in, O_CLOEXEC) < 0 || pipe2(out, O_CLOEXEC) < 0
			|| pipe2(err, O_CLOEXEC) < 0 || pipe2(syn, O_CLOEXEC) < 0) {
		int e = errno;
		int *all[4] = { in, out, err, syn };
		int i;
		for (i = 0; i < 4; i++) {
			if (all[i][0] >= 0) close(all[i][0]);
			if (all[i][1] >= 0) close(all[i][1]);
		}
		free_argv(argv);
		free_argv(envp);
		cmgr_throw_errno(env, "java/io/IOException", "pipe", e);
		return -1;
	}
	pid = fork();
	if (pid == 0) {
		char c;
		dup2(in[0], 0);
		dup2(out[1], 1);
		dup2(err[1], 2);
		/* wait until the parent has registered this child */
		while (read(syn[0], &c, 1) < 0 && errno == EINTR)
			;
		closefrom(3);
		if (switchUser) {
			if (setgroups(ngroups, groups) < 0 || setgid(gid) < 0 || setuid(uid) < 0) {
				static const char m[] = "cannot change to the user\n";
				write(2, m, sizeof(m) - 1);
				_exit(126);
			}
		}
		if (envp != NULL)
			execvpe(argv[0], argv, envp);
		else
			execvp(argv[0], argv);
		{
			const char *m = strerror(errno);
			write(2, argv[0], strlen(argv[0]));
			write(2, ": ", 2);
			write(2, m, strlen(m));
			write(2, "\n", 1);
		}
		_exit(127);
	}
	{
		int e = errno;
		close(in[0]);
		close(out[1]);
		close(err[1]);
		close(syn[0]);
		free_argv(argv);
		free_argv(envp);
		if (pid < 0) {
			close(in[1]);
			close(out[0]);
			close(err[0]);
			close(syn[1]);
			cmgr_throw_errno(env, "java/io/IOException", "fork", e);
			return -1;
		}
	}
	add_child(pid);
	cmgr_set_fd(env, inFD, in[1]);
	cmgr_set_fd(env, outFD, out[0]);
	cmgr_set_fd(env, errFD, err[0]);
	cmgr_set_fd(env, syncFD, syn[1]);
	return (jint)pid;
}

JNIEXPORT jboolean JNICALL
Java_com_syrerio_cmgr_common_system_CMgrUnixProcess_getProcessInfo(JNIEnv *env, jobject self)
{
	char path[64], buf[4096], comm[256], name[256];
	char *cmd = NULL, *p, *q;
	int pid = cmgr_get_int(env, self, "processId");
	int ppid, pgrp, session, nthreads, i;
	char state;
	unsigned long long utime, stime, starttime, vsize;
	long long rss, uid = -1;
	long hz = sysconf(_SC_CLK_TCK), pagesize = sysconf(_SC_PAGESIZE);
	long long startMs, now;
	struct sysinfo si;
	struct timespec ts;
	ssize_t n;
	jobject user;

	snprintf(path, sizeof(path), "/proc/%d/stat", pid);
	if (read_file(path, buf, sizeof(buf)) <= 0)
		return JNI_FALSE;
	p = strchr(buf, '(');
	q = strrchr(buf, ')');
	if (p == NULL || q == NULL || q < p)
		return JNI_FALSE;
	snprintf(comm, sizeof(comm), "%.*s", (int)(q - p - 1), p + 1);
	if (sscanf(q + 2, "%c %d %d %d %*d %*d %*u %*u %*u %*u %*u %llu %llu %*d %*d %*d %*d %d %*d %llu %llu %lld",
			&state, &ppid, &pgrp, &session, &utime, &stime, &nthreads,
			&starttime, &vsize, &rss) != 10)
		return JNI_FALSE;

	snprintf(path, sizeof(path), "/proc/%d/status", pid);
	if (read_file(path, buf, sizeof(buf)) > 0 && (p = strstr(buf, "\nUid:")) != NULL)
		uid = atoll(p + 5);

	/* the command line: NUL separated arguments */
	snprintf(path, sizeof(path), "/proc/%d/cmdline", pid);
	cmd = malloc(65536);
	if (cmd != NULL && (n = read_file(path, cmd, 65536)) > 0) {
		char *base;
		while (n > 0 && cmd[n - 1] == '\0')
			n--;
		/* the program name: argv[0]'s base name when the kernel's (15 character)
		   name is its start, else the kernel's name */
		base = strrchr(cmd, '/');
		base = base ? base + 1 : cmd;
		if (strncmp(base, comm, strlen(comm)) == 0 && strchr(base, ' ') == NULL)
			snprintf(name, sizeof(name), "%s", base);
		else
			snprintf(name, sizeof(name), "%s", comm);
		for (i = 0; i < n; i++)
			if (cmd[i] == '\0')
				cmd[i] = ' ';
		cmd[n] = '\0';
	} else {
		snprintf(name, sizeof(name), "%s", comm);
		if (cmd != NULL)
			cmd[0] = '\0';
	}

	cmgr_set_string(env, self, "programName", name);
	cmgr_set_string(env, self, "args", cmd != NULL ? cmd : "");
	free(cmd);
	cmgr_set_int(env, self, "parentProcessId", ppid);
	cmgr_set_int(env, self, "processGroup", pgrp);
	cmgr_set_int(env, self, "sessionIdentifier", session);
	cmgr_set_int(env, self, "numberOfThreads", nthreads);
	cmgr_set_int(env, self, "imageSizeInPages", (jint)(vsize / pagesize));
	cmgr_set_long(env, self, "userCpuTime", (jlong)(utime * 1000ULL / hz));
	cmgr_set_long(env, self, "systemCpuTime", (jlong)(stime * 1000ULL / hz));
	cmgr_set_bool(env, self, "suspended", (state == 'T' || state == 't') ? JNI_TRUE : JNI_FALSE);
	if (sysinfo(&si) == 0 && si.totalram > 0)
		cmgr_set_int(env, self, "percentRealMemoryUsage",
			(jint)((rss * pagesize * 100LL) / ((long long)si.totalram * si.mem_unit)));
	startMs = boot_time_ms() + (long long)(starttime * 1000ULL / hz);
	cmgr_set_long(env, self, "processStartTimeAsLong", (jlong)startMs);
	if ((*env)->ExceptionCheck(env))
		return JNI_FALSE;
	{
		jclass c = (*env)->FindClass(env, PKG "CMgrProcess");
		jmethodID m;
		if (c == NULL)
			return JNI_FALSE;
		m = (*env)->GetMethodID(env, c, "setProcessStartTime", "()V");
		if (m != NULL)
			(*env)->CallVoidMethod(env, self, m);
		clock_gettime(CLOCK_REALTIME, &ts);
		now = ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
		cmgr_set_int(env, self, "percentCpuUsage", -1);
		m = (*env)->GetMethodID(env, c, "calcCpuUsage", "()V");
		if (now > startMs && m != NULL)
			(*env)->CallVoidMethod(env, self, m);
		else
			cmgr_set_int(env, self, "percentCpuUsage", 0);
		if ((*env)->ExceptionCheck(env))
			return JNI_FALSE;
	}
	if (uid >= 0) {
		user = cmgr_user_for_uid(env, (int)uid);
		if ((*env)->ExceptionCheck(env)) {
			/* an owner missing from the user database leaves the user unknown */
			(*env)->ExceptionClear(env);
			user = NULL;
		}
		cmgr_set_object(env, self, "user", "L" PKG "CMgrUser;", user);
	}
	return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

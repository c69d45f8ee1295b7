/*
 * libCMgrSystem: CMgrd.setShutdownHandler - SIGTERM, SIGINT and SIGHUP shut
 * the agent down through System.exit, which runs its shutdown hook; SIGPIPE
 * is ignored.
 */
#include <errno.h>
#include <pthread.h>
#include <signal.h>
#include <string.h>
#include <unistd.h>
#include "cmgrsys.h"

static JavaVM *vm = NULL;
static int sigpipe_fds[2] = { -1, -1 };

static void on_signal(int sig)
{
	unsigned char c = (unsigned char)sig;
	int e = errno;
	if (write(sigpipe_fds[1], &c, 1) < 0)
		;
	errno = e;
}

static void *shutdown_thread(void *arg)
{
	JNIEnv *env;
	unsigned char c;
	jclass sys;
	jmethodID exitm;
	JavaVMAttachArgs args;

	while (read(sigpipe_fds[0], &c, 1) < 0 && errno == EINTR)
		;
	args.version = JNI_VERSION_1_2;
	args.name = "CMgrd signal";
	args.group = NULL;
	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, &args) != JNI_OK)
		_exit(0x80 + c);
	sys = (*env)->FindClass(env, "java/lang/System");
	exitm = sys ? (*env)->GetStaticMethodID(env, sys, "exit", "(I)V") : NULL;
	if (exitm != NULL)
		(*env)->CallStaticVoidMethod(env, sys, exitm, (jint)0);
	_exit(0x80 + c);
	return NULL;
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_agent_base_CMgrd_setShutdownHandler(JNIEnv *env, jclass cls)
{
	struct sigaction sa;
	pthread_t t;

	if (vm != NULL)
		return;
	if ((*env)->GetJavaVM(env, &vm) != 0 || pipe(sigpipe_fds) < 0) {
		vm = NULL;
		cmgr_throw_errno(env, "java/lang/RuntimeException", "setShutdownHandler", errno);
		return;
	}
	if (pthread_create(&t, NULL, shutdown_thread, NULL) != 0) {
		cmgr_throw(env, "java/lang/RuntimeException", "setShutdownHandler: thread");
		return;
	}
	pthread_detach(t);
	memset(&sa, 0, sizeof(sa));
	sa.sa_handler = on_signal;
	sigemptyset(&sa.sa_mask);
	sa.sa_flags = SA_RESTART;
	sigaction(SIGTERM, &sa, NULL);
	sigaction(SIGINT, &sa, NULL);
	sigaction(SIGHUP, &sa, NULL);
	signal(SIGPIPE, SIG_IGN);
}

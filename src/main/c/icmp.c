/*
 * libCMgrSystem: ICMPSocketImpl and ICMPPacket natives - one ICMP echo over a
 * raw socket (root only).
 */
#define _GNU_SOURCE
#include <errno.h>
#include <netinet/in.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>
#include "cmgrsys.h"

#define SOCKEX "java/net/SocketException"
#define ICMP_HDR 8
#define DATA_LEN 56
#define RECV_MAX 1500
/* how long receive waits for the reply */
#define TIMEOUT_MS 2000

#define OPT_DEBUG (-1)
#define OPT_DONTROUTE (-2)
#define OPT_MULTICAST_LOOP (-3)
#define OPT_MULTICAST_TTL (-4)
#define OPT_MULTICAST_IF (-5)
#define OPT_OPTIONS (-6)

static unsigned short cksum(const unsigned char *p, int len)
{
	unsigned long sum = 0;
	while (len > 1) {
		sum += (p[0] << 8) | p[1];
		p += 2;
		len -= 2;
	}
	if (len == 1)
		sum += p[0] << 8;
	while (sum >> 16)
		sum = (sum & 0xffff) + (sum >> 16);
	return (unsigned short)~sum;
}

static int impl_fd(JNIEnv *env, jobject self)
{
	jobject fd = cmgr_get_object(env, self, "fileDesc", "Ljava/io/FileDescriptor;");
	return cmgr_get_fd(env, fd);
}

/* The IPv4 address of an InetAddress into sin; 0 on success. */
static int inet_addr_of(JNIEnv *env, jobject addr, struct sockaddr_in *sin)
{
	jclass c;
	jmethodID m;
	jbyteArray b;
	memset(sin, 0, sizeof(*sin));
	sin->sin_family = AF_INET;
	if (addr == NULL)
		return -1;
	c = (*env)->FindClass(env, "java/net/InetAddress");
	m = (*env)->GetMethodID(env, c, "getAddress", "()[B");
	b = (jbyteArray)(*env)->CallObjectMethod(env, addr, m);
	if (b == NULL || (*env)->GetArrayLength(env, b) != 4)
		return -1;
	(*env)->GetByteArrayRegion(env, b, 0, 4, (jbyte *)&sin->sin_addr);
	return 0;
}

static jobject inet_of(JNIEnv *env, struct in_addr *a)
{
	jclass c = (*env)->FindClass(env, "java/net/InetAddress");
	jmethodID m = (*env)->GetStaticMethodID(env, c, "getByAddress", "([B)Ljava/net/InetAddress;");
	jbyteArray b = (*env)->NewByteArray(env, 4);
	if (b == NULL)
		return NULL;
	(*env)->SetByteArrayRegion(env, b, 0, 4, (jbyte *)a);
	return (*env)->CallStaticObjectMethod(env, c, m, b);
}

/* ------------------------------------------------------------- ICMPSocketImpl */

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPSocketImpl_initializeNativeIDs(JNIEnv *env, jclass cls)
{
	(*env)->GetFieldID(env, cls, "fileDesc", "Ljava/io/FileDescriptor;");
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPSocketImpl_create(JNIEnv *env, jobject self)
{
	jobject fdObj = cmgr_get_object(env, self, "fileDesc", "Ljava/io/FileDescriptor;");
	int fd = socket(AF_INET, SOCK_RAW | SOCK_CLOEXEC, IPPROTO_ICMP);
	if (fd < 0) {
		cmgr_throw_errno(env, SOCKEX, "ICMP socket", errno);
		return;
	}
	cmgr_set_fd(env, fdObj, fd);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPSocketImpl_close(JNIEnv *env, jobject self)
{
	jobject fdObj = cmgr_get_object(env, self, "fileDesc", "Ljava/io/FileDescriptor;");
	int fd = cmgr_get_fd(env, fdObj);
	if (fd < 0)
		return;
	cmgr_set_fd(env, fdObj, -1);
	if (close(fd) < 0)
		cmgr_throw_errno(env, SOCKEX, "close", errno);
}

static int int_value(JNIEnv *env, jobject value)
{
	jclass c = (*env)->FindClass(env, "java/lang/Number");
	jmethodID m = (*env)->GetMethodID(env, c, "intValue", "()I");
	return (*env)->CallIntMethod(env, value, m);
}

/* A null value sets nothing. */
JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPSocketImpl_setOption(JNIEnv *env, jobject self,
		jint option, jobject value, jbyte options)
{
	int fd = impl_fd(env, self), r = 0, iv;
	unsigned char cv;
	struct sockaddr_in sin;
	if (value == NULL)
		return;
	switch (option) {
	case OPT_DEBUG:
	case OPT_DONTROUTE:
		iv = int_value(env, value);
		r = setsockopt(fd, SOL_SOCKET, option == OPT_DEBUG ? SO_DEBUG : SO_DONTROUTE,
			&iv, sizeof(iv));
		break;
	case OPT_MULTICAST_LOOP:
	case OPT_MULTICAST_TTL:
		cv = (unsigned char)int_value(env, value);
		r = setsockopt(fd, IPPROTO_IP,
			option == OPT_MULTICAST_LOOP ? IP_MULTICAST_LOOP : IP_MULTICAST_TTL,
			&cv, sizeof(cv));
		break;
	case OPT_MULTICAST_IF:
		if (inet_addr_of(env, value, &sin) < 0) {
			cmgr_throw(env, SOCKEX, "not an IPv4 address");
			return;
		}
		r = setsockopt(fd, IPPROTO_IP, IP_MULTICAST_IF, &sin.sin_addr, sizeof(sin.sin_addr));
		break;
	case OPT_OPTIONS: {
		jbyteArray b = (jbyteArray)value;
		jsize n = (*env)->GetArrayLength(env, b);
		jbyte opt[40];
		if (n > 40)
			n = 40;
		(*env)->GetByteArrayRegion(env, b, 0, n, opt);
		r = setsockopt(fd, IPPROTO_IP, IP_OPTIONS, opt, n);
		break;
	}
	default:
		cmgr_throw(env, SOCKEX, "Invalid ICMPSocket option");
		return;
	}
	if (r < 0)
		cmgr_throw_errno(env, SOCKEX, "setsockopt", errno);
}

JNIEXPORT jobject JNICALL
Java_com_syrerio_cmgr_common_system_ICMPSocketImpl_getOption(JNIEnv *env, jobject self, jint option)
{
	int fd = impl_fd(env, self), iv = 0;
	unsigned char cv = 0;
	socklen_t len;
	struct in_addr a;
	jclass c;
	jmethodID m;

	switch (option) {
	case OPT_DEBUG:
	case OPT_DONTROUTE:
		len = sizeof(iv);
		if (getsockopt(fd, SOL_SOCKET, option == OPT_DEBUG ? SO_DEBUG : SO_DONTROUTE, &iv, &len) < 0)
			break;
		c = (*env)->FindClass(env, "java/lang/Boolean");
		m = (*env)->GetMethodID(env, c, "<init>", "(Z)V");
		return (*env)->NewObject(env, c, m, iv ? JNI_TRUE : JNI_FALSE);
	case OPT_MULTICAST_LOOP:
	case OPT_MULTICAST_TTL:
		len = sizeof(cv);
		if (getsockopt(fd, IPPROTO_IP,
				option == OPT_MULTICAST_LOOP ? IP_MULTICAST_LOOP : IP_MULTICAST_TTL, &cv, &len) < 0)
			break;
		c = (*env)->FindClass(env, "java/lang/Byte");
		m = (*env)->GetMethodID(env, c, "<init>", "(B)V");
		return (*env)->NewObject(env, c, m, (jbyte)cv);
	case OPT_MULTICAST_IF:
		len = sizeof(a);
		if (getsockopt(fd, IPPROTO_IP, IP_MULTICAST_IF, &a, &len) < 0)
			break;
		return inet_of(env, &a);
	case OPT_OPTIONS: {
		unsigned char opt[40];
		jbyteArray b;
		len = sizeof(opt);
		if (getsockopt(fd, IPPROTO_IP, IP_OPTIONS, opt, &len) < 0)
			break;
		b = (*env)->NewByteArray(env, len);
		if (b != NULL)
			(*env)->SetByteArrayRegion(env, b, 0, len, (jbyte *)opt);
		return b;
	}
	default:
		cmgr_throw(env, SOCKEX, "Invalid ICMPSocket option");
		return NULL;
	}
	cmgr_throw_errno(env, SOCKEX, "getsockopt", errno);
	return NULL;
}

/* Sends the packet's bytes to its target, with the send time in its data. */
JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPSocketImpl_send(JNIEnv *env, jobject self, jobject packet)
{
	int fd = impl_fd(env, self);
	struct sockaddr_in sin;
	jobject target = cmgr_get_object(env, packet, "target", "Ljava/net/InetAddress;");
	jbyteArray bytes = (jbyteArray)cmgr_get_object(env, packet, "packet", "[B");
	unsigned char buf[ICMP_HDR + DATA_LEN];
	struct timeval tv;
	unsigned short ck;
	jsize n;

	if (bytes == NULL) {
		cmgr_throw(env, SOCKEX, "no packet");
		return;
	}
	if (inet_addr_of(env, target, &sin) < 0) {
		if (!(*env)->ExceptionCheck(env))
			cmgr_throw(env, SOCKEX, "not an IPv4 address");
		return;
	}
	n = (*env)->GetArrayLength(env, bytes);
	if (n > (jsize)sizeof(buf))
		n = (jsize)sizeof(buf);
	(*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *)buf);
	if (n >= ICMP_HDR + (jsize)sizeof(tv)) {
		gettimeofday(&tv, NULL);
		memcpy(buf + ICMP_HDR, &tv, sizeof(tv));
		buf[2] = buf[3] = 0;
		ck = cksum(buf, n);
		buf[2] = ck >> 8;
		buf[3] = ck & 0xff;
		(*env)->SetByteArrayRegion(env, bytes, 0, n, (jbyte *)buf);
		{
			jclass c = (*env)->GetObjectClass(env, packet);
			jfieldID f = (*env)->GetFieldID(env, c, "checksum", "S");
			if (f != NULL)
				(*env)->SetShortField(env, packet, f, (jshort)ck);
			else
				(*env)->ExceptionClear(env);
		}
	}
	if (sendto(fd, buf, n, 0, (struct sockaddr *)&sin, sizeof(sin)) < 0)
		cmgr_throw_errno(env, SOCKEX, "sendto", errno);
}

/* Waits for the echo reply that answers the packet (same id and sequence). */
JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPSocketImpl_receive(JNIEnv *env, jobject self, jobject packet)
{
	int fd = impl_fd(env, self);
	jclass pc = (*env)->GetObjectClass(env, packet);
	jfieldID fid = (*env)->GetFieldID(env, pc, "id", "S");
	jfieldID fseq = (*env)->GetFieldID(env, pc, "seqNum", "S");
	unsigned short id, seq;
	unsigned char buf[RECV_MAX];
	struct timeval start, now;
	long left;

	if (fid == NULL || fseq == NULL)
		return;
	id = (unsigned short)(*env)->GetShortField(env, packet, fid);
	seq = (unsigned short)(*env)->GetShortField(env, packet, fseq);
	gettimeofday(&start, NULL);
	for (;;) {
		struct pollfd pfd;
		struct sockaddr_in from;
		socklen_t flen = sizeof(from);
		ssize_t n;
		int hl, r;

		gettimeofday(&now, NULL);
		left = TIMEOUT_MS - ((now.tv_sec - start.tv_sec) * 1000L
			+ (now.tv_usec - start.tv_usec) / 1000L);
		if (left <= 0)
			break;
		pfd.fd = fd;
		pfd.events = POLLIN;
		r = poll(&pfd, 1, (int)left);
		if (r < 0 && errno == EINTR)
			continue;
		if (r < 0) {
			cmgr_throw_errno(env, SOCKEX, "poll", errno);
			return;
		}
		if (r == 0)
			break;
		n = recvfrom(fd, buf, sizeof(buf), 0, (struct sockaddr *)&from, &flen);
		if (n < 0) {
			if (errno == EINTR)
				continue;
			cmgr_throw_errno(env, SOCKEX, "recvfrom", errno);
			return;
		}
		hl = (buf[0] & 0x0f) * 4;
		if (n < hl + ICMP_HDR)
			continue;
		/* our own request (seen on loopback) and others' echoes are skipped */
		if (buf[hl] != ICMP_ECHOREPLY
				|| ((buf[hl + 4] << 8) | buf[hl + 5]) != id
				|| ((buf[hl + 6] << 8) | buf[hl + 7]) != seq)
			continue;
		{
			jbyteArray b = (*env)->NewByteArray(env, (jsize)n);
			jobject a;
			if (b == NULL)
				return;
			(*env)->SetByteArrayRegion(env, b, 0, (jsize)n, (jbyte *)buf);
			cmgr_set_object(env, packet, "recvdPacket", "[B", b);
			cmgr_set_int(env, packet, "recvdPacketLength", (jint)n);
			a = inet_of(env, &from.sin_addr);
			if (a != NULL)
				cmgr_set_object(env, packet, "recvdAddr", "Ljava/net/InetAddress;", a);
		}
		return;
	}
	{
		jclass c = (*env)->FindClass(env, PKG "SocketTimeoutException");
		jmethodID m;
		jobject e;
		if (c == NULL)
			return;
		m = (*env)->GetMethodID(env, c, "<init>", "()V");
		e = m ? (*env)->NewObject(env, c, m) : NULL;
		if (e != NULL)
			(*env)->Throw(env, (jthrowable)e);
	}
}

/* ---------------------------------------------------------------- ICMPPacket */

/* Builds the echo header and data from type, code, id and seqNum. */
static void build_packet(JNIEnv *env, jobject self)
{
	jclass c = (*env)->GetObjectClass(env, self);
	jfieldID ftype = (*env)->GetFieldID(env, c, "type", "B");
	jfieldID fcode = (*env)->GetFieldID(env, c, "code", "B");
	jfieldID fid = (*env)->GetFieldID(env, c, "id", "S");
	jfieldID fseq = (*env)->GetFieldID(env, c, "seqNum", "S");
	jfieldID fck = (*env)->GetFieldID(env, c, "checksum", "S");
	unsigned char buf[ICMP_HDR + DATA_LEN];
	unsigned short id, seq, ck;
	jbyteArray b;
	int i;

	if (ftype == NULL || fcode == NULL || fid == NULL || fseq == NULL || fck == NULL)
		return;
	id = (unsigned short)(*env)->GetShortField(env, self, fid);
	seq = (unsigned short)(*env)->GetShortField(env, self, fseq);
	memset(buf, 0, sizeof(buf));
	buf[0] = (unsigned char)(*env)->GetByteField(env, self, ftype);
	buf[1] = (unsigned char)(*env)->GetByteField(env, self, fcode);
	buf[4] = id >> 8;
	buf[5] = id & 0xff;
	buf[6] = seq >> 8;
	buf[7] = seq & 0xff;
	for (i = ICMP_HDR; i < (int)sizeof(buf); i++)
		buf[i] = (unsigned char)i;
	ck = cksum(buf, sizeof(buf));
	buf[2] = ck >> 8;
	buf[3] = ck & 0xff;
	(*env)->SetShortField(env, self, fck, (jshort)ck);
	b = (*env)->NewByteArray(env, sizeof(buf));
	if (b == NULL)
		return;
	(*env)->SetByteArrayRegion(env, b, 0, sizeof(buf), (jbyte *)buf);
	cmgr_set_object(env, self, "packet", "[B", b);
	cmgr_set_int(env, self, "dataLength", DATA_LEN);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPPacket_initializeNativeIDs(JNIEnv *env, jclass cls)
{
	(*env)->GetFieldID(env, cls, "packet", "[B");
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPPacket_createPacket(JNIEnv *env, jobject self)
{
	jclass c = (*env)->GetObjectClass(env, self);
	jfieldID fid = (*env)->GetFieldID(env, c, "id", "S");
	if (fid == NULL)
		return;
	(*env)->SetShortField(env, self, fid, (jshort)(getpid() & 0xffff));
	build_packet(env, self);
}

JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPPacket_internalReset(JNIEnv *env, jobject self)
{
	cmgr_set_int(env, self, "recvdPacketLength", 0);
	build_packet(env, self);
}

/* Checks the received reply and fills the round trip time and headers. */
JNIEXPORT void JNICALL
Java_com_syrerio_cmgr_common_system_ICMPPacket_verify(JNIEnv *env, jobject self)
{
	jbyteArray b = (jbyteArray)cmgr_get_object(env, self, "recvdPacket", "[B");
	jclass c = (*env)->GetObjectClass(env, self);
	jfieldID fid = (*env)->GetFieldID(env, c, "id", "S");
	jfieldID ftrip = (*env)->GetFieldID(env, c, "triptime", "F");
	unsigned char buf[RECV_MAX];
	char text[256];
	struct timeval sent, now;
	unsigned short id;
	jsize n;
	int hl;

	if (b == NULL) {
		cmgr_throw(env, SOCKEX, "no ICMP packet received");
		return;
	}
	if (fid == NULL || ftrip == NULL)
		return;
	n = (*env)->GetArrayLength(env, b);
	if (n > RECV_MAX)
		n = RECV_MAX;
	(*env)->GetByteArrayRegion(env, b, 0, n, (jbyte *)buf);
	hl = (buf[0] & 0x0f) * 4;
	if (n < hl + ICMP_HDR) {
		cmgr_throw(env, SOCKEX, "ICMP packet too short");
		return;
	}
	id = (unsigned short)(*env)->GetShortField(env, self, fid);
	if (cksum(buf + hl, n - hl) != 0) {
		cmgr_throw(env, SOCKEX, "bad ICMP checksum");
		return;
	}
	if (buf[hl] != ICMP_ECHOREPLY || ((buf[hl + 4] << 8) | buf[hl + 5]) != id) {
		snprintf(text, sizeof(text), "unexpected ICMP packet: type %d code %d",
			buf[hl], buf[hl + 1]);
		cmgr_throw(env, SOCKEX, text);
		return;
	}
	if (n >= hl + ICMP_HDR + (jsize)sizeof(sent)) {
		memcpy(&sent, buf + hl + ICMP_HDR, sizeof(sent));
		gettimeofday(&now, NULL);
		(*env)->SetFloatField(env, self, ftrip,
			(jfloat)((now.tv_sec - sent.tv_sec) * 1000.0 + (now.tv_usec - sent.tv_usec) / 1000.0));
	}
	cmgr_set_int(env, self, "dataLength", (jint)(n - hl - ICMP_HDR));
	cmgr_set_int(env, self, "numRecvd", cmgr_get_int(env, self, "numRecvd") + 1);
	snprintf(text, sizeof(text), "IP: version %d, header %d bytes, ttl %d, protocol %d",
		buf[0] >> 4, hl, buf[8], buf[9]);
	cmgr_set_string(env, self, "IPheader", text);
	snprintf(text, sizeof(text), "ICMP: type %d, code %d, id %d, seq %d",
		buf[hl], buf[hl + 1], (buf[hl + 4] << 8) | buf[hl + 5], (buf[hl + 6] << 8) | buf[hl + 7]);
	cmgr_set_string(env, self, "ICMPheader", text);
}

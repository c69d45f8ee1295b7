#!/usr/bin/env python3
# Stand-in tool (not the product's code): writes pdlib.c, the JNI layer of the stand-in libpdlib,
# from the native declarations in src/main/java/com/syrerio/pdlib/admin/*.java. Each native is
# forwarded with its arguments, in the order the Java side passes them, to
# pdserver.PolicyServer.call("Class", "method", args). The Makefile runs it from the repo root:
#   python3 stubs/c/pdlib/gen_pdlib.py > $(OUT)/pdlib.c
import glob, os, re

SRC = 'src/main/java/com/syrerio/pdlib/admin'
JT = {'int': 'jint', 'boolean': 'jboolean', 'String': 'jstring', 'String[]': 'jobjectArray',
      'int[]': 'jintArray', 'void': 'void'}
SIG = {'int': 'I', 'boolean': 'Z', 'String': 'Ljava_lang_String_2'}

def mangle(s):
    return s.replace('_', '_1')

natives = []
for f in sorted(glob.glob(os.path.join(SRC, '*.java'))):
    src = open(f, encoding='latin-1').read()
    cls = os.path.basename(f)[:-5]
    for m in re.finditer(r'native\s+([\w\[\]]+)\s+(\w+)\s*\(([^)]*)\)\s*(throws\s+[\w\s,]+)?;', src):
        params = [p.strip().rsplit(None, 1)[0] for p in m.group(3).split(',') if p.strip()]
        msg = bool(m.group(4)) and 'PDMsgException' in m.group(4)
        natives.append((cls, m.group(1), m.group(2), params, msg))

count = {}
for n in natives:
    count[(n[0], n[2])] = count.get((n[0], n[2]), 0) + 1

print('''/*
 * Stand-in (not the product's code): the JNI layer of the stand-in libpdlib, written by
 * gen_pdlib.py. Every native method of com.syrerio.pdlib.admin is handed, with its arguments in
 * the order the Java side passes them, to the Java in-memory policy server
 * pdserver.PolicyServer.call(class, method, args). A PolicyServerError coming back is thrown as
 * PDException(PDResponse), or as PDMsgException for the natives that declare it.
 */
#include <jni.h>

static jclass serverClass = NULL;
static jmethodID callMethod = NULL;

static jobjectArray newArgs(JNIEnv *env, int n)
{
    jclass obj = (*env)->FindClass(env, "java/lang/Object");
    return (*env)->NewObjectArray(env, n, obj, NULL);
}

static void setObj(JNIEnv *env, jobjectArray a, int i, jobject v)
{
    (*env)->SetObjectArrayElement(env, a, i, v);
}

static void setInt(JNIEnv *env, jobjectArray a, int i, jint v)
{
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;");
    setObj(env, a, i, (*env)->CallStaticObjectMethod(env, c, m, v));
}

static void setBool(JNIEnv *env, jobjectArray a, int i, jboolean v)
{
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", "(Z)Ljava/lang/Boolean;");
    setObj(env, a, i, (*env)->CallStaticObjectMethod(env, c, m, v));
}

static jint toInt(JNIEnv *env, jobject r)
{
    jclass c;
    if (r == NULL) return 0;
    c = (*env)->FindClass(env, "java/lang/Integer");
    return (*env)->CallIntMethod(env, r, (*env)->GetMethodID(env, c, "intValue", "()I"));
}

static jboolean toBool(JNIEnv *env, jobject r)
{
    jclass c;
    if (r == NULL) return JNI_FALSE;
    c = (*env)->FindClass(env, "java/lang/Boolean");
    return (*env)->CallBooleanMethod(env, r, (*env)->GetMethodID(env, c, "booleanValue", "()Z"));
}

/* Runs the call on the server; a server error becomes the exception the caller expects. */
static jobject forward(JNIEnv *env, const char *cls, const char *method, jobjectArray args, int msgErrors)
{
    jobject r;
    jthrowable t;
    jclass errClass;
    if (serverClass == NULL) {
        jclass c = (*env)->FindClass(env, "pdserver/PolicyServer");
        if (c == NULL) return NULL;
        serverClass = (jclass)(*env)->NewGlobalRef(env, c);
        callMethod = (*env)->GetStaticMethodID(env, serverClass, "call",
            "(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
        if (callMethod == NULL) return NULL;
    }
    r = (*env)->CallStaticObjectMethod(env, serverClass, callMethod,
        (*env)->NewStringUTF(env, cls), (*env)->NewStringUTF(env, method), args);
    t = (*env)->ExceptionOccurred(env);
    if (t == NULL) return r;
    errClass = (*env)->FindClass(env, "pdserver/PolicyServerError");
    if (errClass != NULL && (*env)->IsInstanceOf(env, t, errClass)) {
        jint handle;
        jboolean entry;
        jclass respClass, excClass;
        jobject resp, exc;
        (*env)->ExceptionClear(env);
        handle = (*env)->CallIntMethod(env, t, (*env)->GetMethodID(env, errClass, "getResponse", "()I"));
        entry = (*env)->CallBooleanMethod(env, t, (*env)->GetMethodID(env, errClass, "isEntryError", "()Z"));
        respClass = (*env)->FindClass(env, "com/syrerio/pdlib/admin/PDResponse");
        resp = (*env)->NewObject(env, respClass, (*env)->GetMethodID(env, respClass, "<init>", "(I)V"), handle);
        excClass = (*env)->FindClass(env, (msgErrors && entry) ? "com/syrerio/pdlib/admin/PDMsgException"
                                                                : "com/syrerio/pdlib/admin/PDException");
        exc = (*env)->NewObject(env, excClass,
            (*env)->GetMethodID(env, excClass, "<init>", "(Lcom/syrerio/pdlib/admin/PDResponse;)V"), resp);
        (*env)->Throw(env, (jthrowable)exc);
    }
    return NULL;
}
''')

for cls, ret, name, params, msg in natives:
    fname = 'Java_com_syrerio_pdlib_admin_%s_%s' % (mangle(cls), mangle(name))
    if count[(cls, name)] > 1:
        fname += '__' + ''.join(SIG[p] for p in params)
    args = ''.join(', %s p%d' % (JT[p], i) for i, p in enumerate(params))
    print('JNIEXPORT %s JNICALL %s(JNIEnv *env, jobject self%s)\n{' % (JT[ret], fname, args))
    print('    jobjectArray a = newArgs(env, %d);' % len(params))
    print('    jobject r;')
    for i, p in enumerate(params):
        if p == 'int':
            print('    setInt(env, a, %d, p%d);' % (i, i))
        elif p == 'boolean':
            print('    setBool(env, a, %d, p%d);' % (i, i))
        else:
            print('    setObj(env, a, %d, p%d);' % (i, i))
    print('    r = forward(env, "%s", "%s", a, %d);' % (cls, name, 1 if msg else 0))
    if ret == 'void':
        print('    (void)r;')
    elif ret == 'int':
        print('    return toInt(env, r);')
    elif ret == 'boolean':
        print('    return toBool(env, r);')
    else:
        print('    return (%s)r;' % JT[ret])
    print('}\n')

/*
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

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ObjectSpace_create(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jint p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setInt(env, a, 3, p3);
    r = forward(env, "ObjectSpace", "create", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_ObjectSpace_list(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "ObjectSpace", "list", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ObjectSpace_delete(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "ObjectSpace", "delete", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDAcl_create(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDAcl", "create", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_PDAcl_list(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDAcl", "list", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDAcl_get(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDAcl", "get", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDAcl_delete(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDAcl", "delete", a, 0);
    (void)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDAcl_getNativeId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDAcl", "getNativeId", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDAcl_getDescription(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDAcl", "getDescription", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDAcl_setDescription(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDAcl", "setDescription", a, 0);
    (void)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDAcl_getEntryCount(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDAcl", "getEntryCount", a, 0);
    return toInt(env, r);
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDAcl_getEntryType(JNIEnv *env, jobject self, jint p0, jint p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setInt(env, a, 1, p1);
    r = forward(env, "PDAcl", "getEntryType", a, 0);
    return toInt(env, r);
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDAcl_getEntryId(JNIEnv *env, jobject self, jint p0, jint p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setInt(env, a, 1, p1);
    r = forward(env, "PDAcl", "getEntryId", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDAcl_getEntryActions(JNIEnv *env, jobject self, jint p0, jint p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setInt(env, a, 1, p1);
    r = forward(env, "PDAcl", "getEntryActions", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDAcl_setEntry(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2, jstring p3, jstring p4)
{
    jobjectArray a = newArgs(env, 5);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    setObj(env, a, 3, p3);
    setObj(env, a, 4, p4);
    r = forward(env, "PDAcl", "setEntry", a, 1);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDAcl_removeEntry(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2, jstring p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    setObj(env, a, 3, p3);
    r = forward(env, "PDAcl", "removeEntry", a, 1);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDAction_create(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    r = forward(env, "PDAction", "create", a, 0);
    (void)r;
}

JNIEXPORT jintArray JNICALL Java_com_syrerio_pdlib_admin_PDAction_list(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDAction", "list", a, 0);
    return (jintArray)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDAction_getNativeId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDAction", "getNativeId", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDAction_getDescription(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDAction", "getDescription", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDAction_getType(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDAction", "getType", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDAction_delete(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDAction", "delete", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDActionGroup_create(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDActionGroup", "create", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDActionGroup_delete(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDActionGroup", "delete", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_PDActionGroup_list(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDActionGroup", "list", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDActionGroup_createAction(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3, jstring p4)
{
    jobjectArray a = newArgs(env, 5);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    setObj(env, a, 4, p4);
    r = forward(env, "PDActionGroup", "createAction", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDActionGroup_removeAction(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDActionGroup", "removeAction", a, 0);
    (void)r;
}

JNIEXPORT jintArray JNICALL Java_com_syrerio_pdlib_admin_PDActionGroup_getMembers(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDActionGroup", "getMembers", a, 0);
    return (jintArray)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDContext_login__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jstring p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setObj(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDContext", "login", a, 0);
    return toInt(env, r);
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDContext_login__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2I(JNIEnv *env, jobject self, jstring p0, jstring p1, jstring p2, jstring p3, jstring p4, jstring p5, jstring p6, jint p7)
{
    jobjectArray a = newArgs(env, 8);
    jobject r;
    setObj(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    setObj(env, a, 4, p4);
    setObj(env, a, 5, p5);
    setObj(env, a, 6, p6);
    setInt(env, a, 7, p7);
    r = forward(env, "PDContext", "login", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDContext_delete(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDContext", "delete", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDGroup_create(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3, jstring p4)
{
    jobjectArray a = newArgs(env, 5);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    setObj(env, a, 4, p4);
    r = forward(env, "PDGroup", "create", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDGroup_importGroup(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    r = forward(env, "PDGroup", "importGroup", a, 0);
    (void)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDGroup_getNativeId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDGroup", "getNativeId", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDGroup_getDN(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDGroup", "getDN", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDGroup_getCN(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDGroup", "getCN", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDGroup_getDescription(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDGroup", "getDescription", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDGroup_setDescription(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDGroup", "setDescription", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_PDGroup_list(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    r = forward(env, "PDGroup", "list", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_PDGroup_listByDN(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    r = forward(env, "PDGroup", "listByDN", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_PDGroup_getMembers(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDGroup", "getMembers", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDGroup_addMember(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDGroup", "addMember", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDGroup_removeMember(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDGroup", "removeMember", a, 0);
    (void)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDGroup_get(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDGroup", "get", a, 0);
    return toInt(env, r);
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDGroup_getByDN(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDGroup", "getByDN", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDGroup_delete(JNIEnv *env, jobject self, jint p0, jstring p1, jboolean p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setBool(env, a, 2, p2);
    r = forward(env, "PDGroup", "delete", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDObject_ivadminFree(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDObject", "ivadminFree", a, 0);
    (void)r;
}

JNIEXPORT jboolean JNICALL Java_com_syrerio_pdlib_admin_PDResponse_getOK(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDResponse", "getOK", a, 0);
    return toBool(env, r);
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDResponse_getCount(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDResponse", "getCount", a, 0);
    return toInt(env, r);
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDResponse_getCode(JNIEnv *env, jobject self, jint p0, jint p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setInt(env, a, 1, p1);
    r = forward(env, "PDResponse", "getCode", a, 0);
    return toInt(env, r);
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDResponse_getModifier(JNIEnv *env, jobject self, jint p0, jint p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setInt(env, a, 1, p1);
    r = forward(env, "PDResponse", "getModifier", a, 0);
    return toInt(env, r);
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDResponse_getMessage(JNIEnv *env, jobject self, jint p0, jint p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setInt(env, a, 1, p1);
    r = forward(env, "PDResponse", "getMessage", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDUser_getNativeId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDUser", "getNativeId", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_create(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3, jstring p4, jstring p5, jstring p6, jboolean p7, jboolean p8)
{
    jobjectArray a = newArgs(env, 9);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    setObj(env, a, 4, p4);
    setObj(env, a, 5, p5);
    setObj(env, a, 6, p6);
    setBool(env, a, 7, p7);
    setBool(env, a, 8, p8);
    r = forward(env, "PDUser", "create", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_importUser(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3, jboolean p4)
{
    jobjectArray a = newArgs(env, 5);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    setBool(env, a, 4, p4);
    r = forward(env, "PDUser", "importUser", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_PDUser_list(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    r = forward(env, "PDUser", "list", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDUser_get(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDUser", "get", a, 0);
    return toInt(env, r);
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDUser_getByDN(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDUser", "getByDN", a, 0);
    return toInt(env, r);
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_PDUser_listByDN(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    r = forward(env, "PDUser", "listByDN", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_delete(JNIEnv *env, jobject self, jint p0, jstring p1, jboolean p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setBool(env, a, 2, p2);
    r = forward(env, "PDUser", "delete", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_setDescription(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDUser", "setDescription", a, 0);
    (void)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDUser_getDescription(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDUser", "getDescription", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_setPassword(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDUser", "setPassword", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_addToGroup(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDUser", "addToGroup", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_removeFromGroup(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "PDUser", "removeFromGroup", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_setAuthMech(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    r = forward(env, "PDUser", "setAuthMech", a, 0);
    (void)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_PDUser_getAuthMech(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDUser", "getAuthMech", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_setAccountValid(JNIEnv *env, jobject self, jint p0, jstring p1, jboolean p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setBool(env, a, 2, p2);
    r = forward(env, "PDUser", "setAccountValid", a, 0);
    (void)r;
}

JNIEXPORT jboolean JNICALL Java_com_syrerio_pdlib_admin_PDUser_isAccountValid(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDUser", "isAccountValid", a, 0);
    return toBool(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_setPasswordValid(JNIEnv *env, jobject self, jint p0, jstring p1, jboolean p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setBool(env, a, 2, p2);
    r = forward(env, "PDUser", "setPasswordValid", a, 0);
    (void)r;
}

JNIEXPORT jboolean JNICALL Java_com_syrerio_pdlib_admin_PDUser_isPasswordValid(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDUser", "isPasswordValid", a, 0);
    return toBool(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_PDUser_setSSOUser(JNIEnv *env, jobject self, jint p0, jstring p1, jboolean p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setBool(env, a, 2, p2);
    r = forward(env, "PDUser", "setSSOUser", a, 0);
    (void)r;
}

JNIEXPORT jboolean JNICALL Java_com_syrerio_pdlib_admin_PDUser_isSSOUser(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDUser", "isSSOUser", a, 0);
    return toBool(env, r);
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_PDUser_getGroupMembership(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDUser", "getGroupMembership", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jintArray JNICALL Java_com_syrerio_pdlib_admin_PDUser_getSSOCreds(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "PDUser", "getSSOCreds", a, 0);
    return (jintArray)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDUser_getDN(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDUser", "getDN", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDUser_getCN(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDUser", "getCN", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_PDUser_getSN(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "PDUser", "getSN", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_create(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "Pop", "create", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_Pop_list(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "list", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_Pop_get(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "Pop", "get", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_delete(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "Pop", "delete", a, 0);
    (void)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_Pop_getNativeId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getNativeId", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_Pop_getDescription(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getDescription", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_setDescription(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "Pop", "setDescription", a, 0);
    (void)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_Pop_getAuditLevel(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getAuditLevel", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_setAuditLevel(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    r = forward(env, "Pop", "setAuditLevel", a, 0);
    (void)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_Pop_getQOP(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getQOP", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_setQOP(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "Pop", "setQOP", a, 0);
    (void)r;
}

JNIEXPORT jboolean JNICALL Java_com_syrerio_pdlib_admin_Pop_getWarnMode(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getWarnMode", a, 0);
    return toBool(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_setWarnMode(JNIEnv *env, jobject self, jint p0, jstring p1, jboolean p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setBool(env, a, 2, p2);
    r = forward(env, "Pop", "setWarnMode", a, 0);
    (void)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_Pop_getTODDays(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getTODDays", a, 0);
    return toInt(env, r);
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_Pop_getTODStartMinutes(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getTODStartMinutes", a, 0);
    return toInt(env, r);
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_Pop_getTODEndMinutes(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getTODEndMinutes", a, 0);
    return toInt(env, r);
}

JNIEXPORT jboolean JNICALL Java_com_syrerio_pdlib_admin_Pop_getTOD_1UTC(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getTOD_UTC", a, 0);
    return toBool(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_setTOD(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2, jint p3, jint p4, jboolean p5)
{
    jobjectArray a = newArgs(env, 6);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    setInt(env, a, 3, p3);
    setInt(env, a, 4, p4);
    setBool(env, a, 5, p5);
    r = forward(env, "Pop", "setTOD", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_Pop_getAttrs(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "Pop", "getAttrs", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_Pop_getAttr(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "Pop", "getAttr", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_setAttr(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    r = forward(env, "Pop", "setAttr", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_deleteAttrValue(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    r = forward(env, "Pop", "deleteAttrValue", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_attach(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "Pop", "attach", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_Pop_detach(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "Pop", "detach", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_create(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jint p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setInt(env, a, 3, p3);
    r = forward(env, "ProtectedObject", "create", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_list(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "ProtectedObject", "list", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_listByAcl(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "ProtectedObject", "listByAcl", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_get(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "ProtectedObject", "get", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_delete(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "ProtectedObject", "delete", a, 0);
    (void)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_getNativeId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "ProtectedObject", "getNativeId", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_setName(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "ProtectedObject", "setName", a, 0);
    (void)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_getDescription(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "ProtectedObject", "getDescription", a, 0);
    return (jstring)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_setDescription(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "ProtectedObject", "setDescription", a, 0);
    (void)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_getType(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "ProtectedObject", "getType", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_setType(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    r = forward(env, "ProtectedObject", "setType", a, 0);
    (void)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_getAcl(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "ProtectedObject", "getAcl", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_attachAcl(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "ProtectedObject", "attachAcl", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_detachAcl(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "ProtectedObject", "detachAcl", a, 0);
    (void)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_getPop(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "ProtectedObject", "getPop", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_attachPop(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "ProtectedObject", "attachPop", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_detachPop(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "ProtectedObject", "detachPop", a, 0);
    (void)r;
}

JNIEXPORT jboolean JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_isPopAttachable(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "ProtectedObject", "isPopAttachable", a, 0);
    return toBool(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_setPopAttachable(JNIEnv *env, jobject self, jint p0, jstring p1, jboolean p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setBool(env, a, 2, p2);
    r = forward(env, "ProtectedObject", "setPopAttachable", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_getAttrs(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "ProtectedObject", "getAttrs", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_getAttr(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "ProtectedObject", "getAttr", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_setAttr(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    r = forward(env, "ProtectedObject", "setAttr", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_deleteAttr(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "ProtectedObject", "deleteAttr", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_ProtectedObject_deleteAttrValue(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2, jstring p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    setObj(env, a, 3, p3);
    r = forward(env, "ProtectedObject", "deleteAttrValue", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_SSOCred_create(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2, jstring p3, jstring p4, jstring p5)
{
    jobjectArray a = newArgs(env, 6);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    setObj(env, a, 3, p3);
    setObj(env, a, 4, p4);
    setObj(env, a, 5, p5);
    r = forward(env, "SSOCred", "create", a, 0);
    (void)r;
}

JNIEXPORT jintArray JNICALL Java_com_syrerio_pdlib_admin_SSOCred_list(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "SSOCred", "list", a, 0);
    return (jintArray)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_SSOCred_getType(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOCred", "getType", a, 0);
    return toInt(env, r);
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_SSOCred_getUserId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOCred", "getUserId", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_SSOCred_getSSOUser(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOCred", "getSSOUser", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_SSOCred_getSSOPwd(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOCred", "getSSOPwd", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_SSOCred_getNativeId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOCred", "getNativeId", a, 0);
    return (jstring)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_SSOCred_get(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2, jstring p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    setObj(env, a, 3, p3);
    r = forward(env, "SSOCred", "get", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_SSOCred_modify(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2, jstring p3, jstring p4, jstring p5)
{
    jobjectArray a = newArgs(env, 6);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    setObj(env, a, 3, p3);
    setObj(env, a, 4, p4);
    setObj(env, a, 5, p5);
    r = forward(env, "SSOCred", "modify", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_SSOCred_delete(JNIEnv *env, jobject self, jint p0, jstring p1, jint p2, jstring p3)
{
    jobjectArray a = newArgs(env, 4);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setInt(env, a, 2, p2);
    setObj(env, a, 3, p3);
    r = forward(env, "SSOCred", "delete", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_SSOGroup_create(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "SSOGroup", "create", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_SSOGroup_list(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOGroup", "list", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_SSOGroup_getNativeId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOGroup", "getNativeId", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_SSOGroup_getDescription(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOGroup", "getDescription", a, 0);
    return (jstring)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_SSOGroup_getMembers(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOGroup", "getMembers", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_SSOGroup_addMember(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "SSOGroup", "addMember", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_SSOGroup_removeMember(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "SSOGroup", "removeMember", a, 0);
    (void)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_SSOGroup_get(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "SSOGroup", "get", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_SSOGroup_delete(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "SSOGroup", "delete", a, 0);
    (void)r;
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_SSOWeb_create(JNIEnv *env, jobject self, jint p0, jstring p1, jstring p2)
{
    jobjectArray a = newArgs(env, 3);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    setObj(env, a, 2, p2);
    r = forward(env, "SSOWeb", "create", a, 0);
    (void)r;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrerio_pdlib_admin_SSOWeb_list(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOWeb", "list", a, 0);
    return (jobjectArray)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_SSOWeb_getNativeId(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOWeb", "getNativeId", a, 0);
    return (jstring)r;
}

JNIEXPORT jstring JNICALL Java_com_syrerio_pdlib_admin_SSOWeb_getDescription(JNIEnv *env, jobject self, jint p0)
{
    jobjectArray a = newArgs(env, 1);
    jobject r;
    setInt(env, a, 0, p0);
    r = forward(env, "SSOWeb", "getDescription", a, 0);
    return (jstring)r;
}

JNIEXPORT jint JNICALL Java_com_syrerio_pdlib_admin_SSOWeb_get(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "SSOWeb", "get", a, 0);
    return toInt(env, r);
}

JNIEXPORT void JNICALL Java_com_syrerio_pdlib_admin_SSOWeb_delete(JNIEnv *env, jobject self, jint p0, jstring p1)
{
    jobjectArray a = newArgs(env, 2);
    jobject r;
    setInt(env, a, 0, p0);
    setObj(env, a, 1, p1);
    r = forward(env, "SSOWeb", "delete", a, 0);
    (void)r;
}


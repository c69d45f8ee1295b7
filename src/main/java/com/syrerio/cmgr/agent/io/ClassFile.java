package com.syrerio.cmgr.agent.io;

import gnu.bytecode.ClassFileInput;
import gnu.bytecode.ClassType;
import gnu.bytecode.ConstantPool;
import gnu.bytecode.CpoolClass;
import gnu.bytecode.CpoolEntry;
import gnu.bytecode.CpoolNameAndType;
import gnu.bytecode.CpoolRef;
import gnu.bytecode.CpoolUtf8;
import gnu.bytecode.Field;
import gnu.bytecode.Method;
import gnu.bytecode.Type;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This is a class which acts as a wrapper around Kawa's ClassType object.
 * Given the InputStream of the class to be parsed,ClassFile can interrogate
 * the stream for any recursively-included classes and provide a list of them
 * to the caller.
 */
final class ClassFile {
    // Kawa's class object
    private ClassType ctype = null;
    // Kawa's interface list object
    private ClassType[] interfaces = null;
    // Kawa's one and only constant pool
    private ConstantPool cpool = null;
    // list of class names
    private ArrayList classList = null;
    
    /**
     * Adds a name once, in first-seen order, using '.' separators. "java/lang/String" becomes
     * "java.lang.String" on either separator convention.
     */
    final private void insertIntoList(String className) {
        // make sure the file separator character is correct for this OS
        className = className.replace(File.separatorChar,'.');
        if (File.separatorChar=='\\') {
            className = className.replace('/','.');
        }
        // contains is a linear scan, so building the list grows quadratically with the number of
        // names.
        if(!classList.contains(className)) {
            classList.add(className);
        }
    }
    
    {
        // initialize the local classList
        classList = new ArrayList();
    }
    
    
    /**
     * Create a new information container about a class file
     *
     * @param filename      the name of the class to load
     */
    ClassFile(String filename)
            throws IOException {
        this(new File(filename));
    }
    
    /**
     * Create a new information container about a class file based on
     * the File object specified.
     *
     * @param file      the file to load, assumed to contain a class
     */
    ClassFile(File file)
            throws IOException {
        this(new FileInputStream(file));
    }
    
    /**
     * Create a new information container about a class file based on
     * the InputStream specified.
     *
     * @param classStream   the InputStream to load, assumed to contain a class
     */
    ClassFile(InputStream classStream)
            throws IOException {
        ctype = ClassFileInput.readClassType(classStream);
        cpool = ctype.getConstants();
        interfaces = ctype.getInterfaces();
        // The class's own name always goes in first, which is why checkClasses starts at index 1.
        insertIntoList(ctype.getName());
    }
    
    /**
     * Find all classes referenced by this ClassFile instance, and return
     * a list of them.
     */
    final ArrayList getClasses() {
        // cycle through the interfaces
        try {
            // A null interfaces array lands in the catch below.
            for(int i=0; i < interfaces.length; i++) {
                insertIntoList(interfaces[i].getName());
            }
        } catch (NullPointerException np) {
            // no interfaces,rare but possible
        }
        // get the fields
        int i = 0;
        Field field = ctype.getFields();
        while (field != null) {
            // Field types are scanned through their signatures. For example, "[Ljava/util/List;"
            // adds "java.util.List".
            parseSignature(field.getType().getSignature(),0);
            i++;
            field = field.getNext();
        }
        // get the methods
        Method method = ctype.getMethods();
        while(method != null) {
            Type[] types = method.getParameterTypes();
            for (int j=0; j < types.length; j++) {
                parseSignature(types[j].getSignature(),0);
            }
            parseSignature(method.getReturnType().getSignature(),0);
            method = method.getNext();
        }
        // cycle through the constant pool
        CpoolEntry entry = null;
        CpoolUtf8 ent = null;
        int length = cpool.getCount();
        // Pool indices start at 1 in the class-file format. Long and double constants take two
        // slots, which is why an entry can be null.
        for(i=1; i<length; i++) {
            entry = cpool.getPoolEntry(i);
            if(entry!=null) {
                // These are the JVM constant pool tags: 7 Class, 9 Fieldref, 10 Methodref, 11
                // InterfaceMethodref, 12 NameAndType.
                switch(entry.getTag()) {
                    // class reference
                    case 7:
                        ent = ((CpoolClass)entry).getName();
                        insertIntoList(ent.getString());
                        break;
                    // field, method and interface method references
                    case 9:
                    case 10:
                    case 11:
                        ent = ((CpoolRef)entry).getCpoolClass().getName();
                        insertIntoList(ent.getString());
                        break;
                    // name and type
                    case 12:
                        ent = ((CpoolNameAndType)entry).getType();
                        parseSignature(ent.getString(),0);
                }
            }
        }
        // Returns the live list. Another call adds to the same list, still without duplicates.
        return classList;
    }
    
    /**
     * Parses a type signature, adding the names of referenced classes
     * to the list.
     *
     * @param     sig           the signature being parsed
     * @param     pos           the current position in the String being parsed
     *
     * @return    the position following the parsed part of the signature
     */
    final int parseSignature(String sig, int pos) {
        // Parses one type starting at pos and returns the index just past it. Array prefixes are
        // skipped, primitives add nothing, and object types add their name. A '(' walks each
        // argument and then the return type, so "(I[Ljava/lang/String;)V" adds "java.lang.String".
        int len = sig.length();
        if (pos >= len) {
            return pos;
        }
        char c = sig.charAt(pos);
        if (c=='[') {
            return parseSignature(sig, pos+1);
        }
        if (Type.signatureToPrimitive(c) != null) {
            return pos+1;
        }
        int sigLength=Type.signatureLength(sig, pos);
        if (sigLength>0) {
            String name=Type.signatureToName(sig.substring(pos,pos+sigLength));
            if (name!=null &&!name.equals("void")) {
                insertIntoList(name);
                return pos+sigLength;
            }
        }
        c = sig.charAt(pos);
        // Any other character is skipped by one position, so parsing always advances.
        if (c != '(') {
            return pos+1;
        }
        int nargs = 0;
        pos++;
        while(pos < len) {
            c = sig.charAt(pos);
            if (c==')') {
                return parseSignature(sig,pos+1);
            }
            pos=parseSignature(sig, pos);
        }
        return pos;
    }
}

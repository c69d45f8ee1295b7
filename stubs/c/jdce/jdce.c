/*
 * Stand-in for the OSF DCE runtime library libjdce: empty. The project loads it with
 * System.loadLibrary("jdce"); every jdce call is served by the Java stand-in classes in
 * stubs/java/com/syrerio/cmgr/jdce, which keep the cell in a local file.
 */
int jdce_stand_in = 1;

/*
 * Stand-in for libgnustl_shared.so, the C++ runtime that the face engines load first. Nothing
 * calls into it: the library only has to load.
 */

/*
 * Stand-in for libopencv_java3.so, the OpenCV runtime that the liveness and face engines load.
 * Nothing calls into it: the library only has to load.
 */

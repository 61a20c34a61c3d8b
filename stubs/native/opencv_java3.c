/*
 * Stand-in for libopencv_java3.so, the OpenCV runtime that the card engines load first. Nothing
 * calls into it: the library only has to load.
 */

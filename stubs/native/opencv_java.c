/*
 * Stand-in for libopencv_java.so, the OpenCV library that MPBankCardAlgorithm loads before the
 * bank-card engine. The project declares no native method on it: the library only has to load.
 */

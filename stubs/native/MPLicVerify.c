/*
 * Stand-in for libMPLicVerify.so, the licence library that AbsAlgorithm loads before any engine.
 * The project declares no native method on it: the library only has to load. The licence checks
 * themselves are the engines' Authority natives, and their stand-ins refuse.
 */

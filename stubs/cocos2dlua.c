/* Stand-in for the Cocos2d-x engine's native library (libcocos2dlua.so): empty, so that System.loadLibrary succeeds off a device. */

/*
 * Stand-in for Huawei's native library ConnectAuthNative (HiChain connect authentication), which
 * ships only with Huawei's Cast+ kit and which no registry serves. It is an empty shared library:
 * StartupService loads it to tell whether Huawei Cast+ can run here, and the tree calls none of
 * its functions (the HiChain exchange is stood for in Java by HiChainAuthControl, which refuses).
 * The build compiles it into target/native, which the test JVM's java.library.path names.
 */

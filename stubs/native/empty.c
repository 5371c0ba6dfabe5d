/* Stand-in for the vendor native libraries simpleconfiglib and voiceRecog: built empty, so System.loadLibrary finds them. */
int upen_stub_native(void) { return 0; }

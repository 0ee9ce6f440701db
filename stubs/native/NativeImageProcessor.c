/* Stand-in for the photo-filter library's native part, libNativeImageProcessor.so, which App.onCreate
 * loads with System.loadLibrary. The filters themselves are computed in Java (stubs/java/com/zomato),
 * so this host library only has to load. */
int native_image_processor_loaded(void) { return 1; }

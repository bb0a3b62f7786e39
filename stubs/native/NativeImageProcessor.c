/* Stand-in for the native library NativeImageProcessor: FrameEditorActivity only loads it; no native method is called. */

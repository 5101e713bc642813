/* Stand-in for the IM SDK native library libaim.so: empty, the Java stand-in in com.alibaba.android.ark does the work. */

/* Stand-in for the IM SDK native library libGaeaLwp.so: empty, the Java stand-in in com.alibaba.android.ark does the work. */

/* Stand-in for the IM SDK native library libsqlite3.so: empty, the Java stand-in in com.alibaba.android.ark does the work. */

/*
 * Samples the memory and CPU use of the current process. Heap and memory readings are one-off
 * snapshots from Runtime, Debug and ActivityManager, and return null when the platform call fails.
 * getCpuUsage chooses by API level. From Android O it divides this process's CPU jiffies by
 * elapsed uptime; otherwise it compares them with the system-wide total from /proc/stat. Both CPU
 * paths keep the previous sample in object fields, so each result covers the span since the prior
 * call, and they return 0 when a read or parse fails.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.SystemClock
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean

object DeviceResourceMonitor {

    @Volatile private var cpuTotalFile: RandomAccessFile? = null
    @Volatile private var cpuAppFile: RandomAccessFile? = null
    @Volatile private var lastTotalJiffies: Long = 0
    @Volatile private var lastAppJiffies: Long = 0
    /**
     * This fallback of 100 ticks per second is kept when getconf cannot be run or parsed. The
     * self-stat path uses it to turn elapsed milliseconds into jiffies.
     */
    private var clockTicksPerSecond = 100
    /**
     * The first self-stat sample measures from the process start, so it averages CPU over the
     * process's whole life.
     */
    private var lastUptimeMillis = SystemClock.uptimeMillis()

    private val clockTicksLoaded = AtomicBoolean(false)
    private val clockTicksCommand = arrayOf("sh", "-c", "getconf CLK_TCK")
    private val selfStatFile = File("/proc/${android.os.Process.myPid()}/stat")
    private var lastStatJiffies: Long = 0

    /**
     * Runs getconf CLK_TCK in a shell and parses the first output line. Any failure, including a
     * missing line, leaves clockTicksPerSecond unchanged, and the child process is destroyed
     * either way.
     */
    private fun loadClockTicks() {
        var process: Process? = null
        var inputStream: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            process = Runtime.getRuntime().exec(clockTicksCommand)
            inputStream = process.getInputStream()
            inputStreamReader = InputStreamReader(inputStream)
            bufferedReader = BufferedReader(inputStreamReader)
            val clockTicksStr = bufferedReader.readLine()
            clockTicksPerSecond = clockTicksStr.toInt()
        } catch (_: Exception) {
        } finally {
            closeQuietly(bufferedReader, inputStreamReader, inputStream)
            try {
                process?.destroy()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Runtime reports bytes, which are divided by 1024.0 to give kilobytes; e.g. a max heap of
     * 268435456 bytes reports 262144.0.
     */
    fun getJavaHeapInfo(): JavaHeapInfo {
        val max = Runtime.getRuntime().maxMemory()
        val total = Runtime.getRuntime().totalMemory()
        val free = Runtime.getRuntime().freeMemory()

        return JavaHeapInfo().apply {
            this.totalMemory = total / 1024.0
            this.maxMemory = max / 1024.0
            this.freeMemory = free / 1024.0
        }
    }

    fun getProcessMemory(context: Context): ProcessMemory? {
        return try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val myMemoryInfo: Debug.MemoryInfo?
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                myMemoryInfo = Debug.MemoryInfo()
                Debug.getMemoryInfo(myMemoryInfo)
            } else {
                val pids = intArrayOf(android.os.Process.myPid())
                val processMemoryInfo = activityManager.getProcessMemoryInfo(pids)
                myMemoryInfo = if (processMemoryInfo != null && processMemoryInfo.isNotEmpty()) {
                    processMemoryInfo[0]
                } else {
                    null
                }
            }

            if (myMemoryInfo != null) {
                ProcessMemory().apply {
                    this.totalPss = myMemoryInfo.totalPss.toDouble()
                    this.dalvikPss = myMemoryInfo.dalvikPss.toDouble()
                    this.nativePss = myMemoryInfo.nativePss.toDouble()
                    this.otherPss = myMemoryInfo.otherPss.toDouble()
                }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    class JavaHeapInfo {
        var maxMemory: Double = 0.0
        var totalMemory: Double = 0.0
        var freeMemory: Double = 0.0
    }

    class ProcessMemory {
        var totalPss: Double = 0.0
        var dalvikPss: Double = 0.0
        var nativePss: Double = 0.0
        var otherPss: Double = 0.0
    }

    fun getCpuUsage(): Float {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return readCpuUsageFromSelfStat()
        }
        return readCpuUsageFromProcStat()
    }

    private fun readCpuUsageFromSelfStat(): Float {
        var fileInputStream: FileInputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            // compareAndSet lets only the first caller load the clock tick rate; later calls reuse
            // the stored value.
            if (clockTicksLoaded.compareAndSet(false, true)) {
                loadClockTicks()
            }
            fileInputStream = FileInputStream(selfStatFile)
            inputStreamReader = InputStreamReader(fileInputStream)
            bufferedReader = BufferedReader(inputStreamReader)
            val pidStatString = bufferedReader.readLine()
            val pidStat = pidStatString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // utime + stime of this process
            val currentCpuJiffies = pidStat[13].toLong() + pidStat[14].toLong()

            val cpuDiff = currentCpuJiffies - lastStatJiffies

            val now = SystemClock.uptimeMillis()
            // While lastStatJiffies is still 0 no sample has been taken, so the window starts at
            // process start.
            if (lastStatJiffies == 0L) {
                lastUptimeMillis = android.os.Process.getStartUptimeMillis()
            }
            val timeDiff = now - lastUptimeMillis
            // Gives the jiffies one core could have used in the window, e.g. 1000 ms at 100 ticks
            // per second gives 100.
            val totalCpuTime = (timeDiff / 1000.0f) * clockTicksPerSecond

            lastStatJiffies = currentCpuJiffies
            lastUptimeMillis = now

            val percentScale = 100f
            // The share of one core becomes a percentage, is divided by the core count and is
            // rounded to two decimals. For example, 50 of 100 jiffies on 4 cores: 0.5*100/4 =
            // 12.5, times 100 rounds to 1250, and 1250/100 returns 12.5.
            val rate = Math.round(cpuDiff / totalCpuTime * percentScale / Runtime.getRuntime().availableProcessors() * percentScale)
            return rate / percentScale
        } catch (_: Exception) {
            return 0.0f
        } finally {
            closeQuietly(bufferedReader, inputStreamReader, fileInputStream)
        }
    }

    /**
     * Keeps both stat files open across calls and rewinds them instead of reopening; the first
     * call opens them and reads from the start.
     */
    private fun readCpuUsageFromProcStat(): Float {
        var rate = 0.0f
        var cpuFile = cpuTotalFile
        var appFile = cpuAppFile

        return try {
            if (cpuFile != null && appFile != null) {
                cpuFile.seek(0L)
                appFile.seek(0L)
            } else {
                cpuTotalFile = RandomAccessFile("/proc/stat", "r")
                cpuAppFile = RandomAccessFile("/proc/${android.os.Process.myPid()}/stat", "r")
            }

            val cpuLine = cpuTotalFile!!.readLine()
            val procLine = cpuAppFile!!.readLine()

            // The aggregate cpu line has two spaces after its label, so splitting on single spaces
            // leaves an empty token at index 1 and the counters start at index 2.
            val cpuInfos = cpuLine.split(" ").toTypedArray()
            val pidCpuInfos = procLine.split(" ").toTypedArray()

            // Sums user, nice, system, idle, iowait, irq and softirq over all CPUs, so the rate is
            // the process's share of the whole machine.
            val totalJiffies = (cpuInfos[2].toLong()
                    + cpuInfos[3].toLong()
                    + cpuInfos[4].toLong()
                    + cpuInfos[5].toLong()
                    + cpuInfos[6].toLong()
                    + cpuInfos[7].toLong()
                    + cpuInfos[8].toLong())

            // utime + stime of this process
            val appJiffies = pidCpuInfos[13].toLong() + pidCpuInfos[14].toLong()

            // first sample only records the baseline
            if (lastTotalJiffies == 0L && lastAppJiffies == 0L) {
                lastTotalJiffies = totalJiffies
                lastAppJiffies = appJiffies
                return rate
            }

            // e.g. the app using 20 jiffies while all CPUs advanced 400 gives 20/400*100 = 5.0.
            rate = (appJiffies - lastAppJiffies).toFloat() / (totalJiffies - lastTotalJiffies) * 100.0f
            lastTotalJiffies = totalJiffies
            lastAppJiffies = appJiffies

            rate
        } catch (_: Exception) {
            rate
        }
    }

    /**
     * Returns null on any Throwable, not only on Exception.
     */
    fun getSystemMemoryInfo(context: Context): ActivityManager.MemoryInfo? {
        return try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            memoryInfo
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Closes in argument order, skipping nulls and ignoring close failures so that one failing
     * stream does not stop the rest.
     */
    private fun closeQuietly(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            try {
                closeable?.close()
            } catch (_: Exception) {
            }
        }
    }
}

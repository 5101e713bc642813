/*
 * Samples this process's resource use: Java heap figures from Runtime, PSS from Debug or
 * ActivityManager, and CPU usage as a percentage. CPU usage is a delta between successive calls,
 * held in static fields. From API 26 it compares this process's own ticks with elapsed uptime and
 * the clock tick rate. Before that it compares them with the system-wide tick totals in
 * /proc/stat. Every sampler returns 0 or null on failure instead of throwing, and none of them
 * synchronizes its shared state.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 系统性能监控工具。
 * <p>
 * 采集本进程的资源使用情况（CPU、内存）。
 */
public class SystemMonitor {

    /**
     * 进程内堆内存信息
     */
    public static class HeapInfo {
        /** 当前已分配的总堆内存（KB） */
        public double totalHeap;
        /** 最大可用堆内存（KB） */
        public double maxHeap;
        /** 当前空闲堆内存（KB） */
        public double freeHeap;
    }

    /**
     * 进程 PSS（Proportional Set Size）内存信息
     */
    public static class ProcessMemInfo {
        /** 总 PSS（KB） */
        public double totalPss;
        /** Java 堆占用 PSS（KB） */
        public double dalvikPss;
        /** Native 堆占用 PSS（KB） */
        public double nativePss;
        /** 其他占用 PSS（KB） */
        public double otherPss;
    }

    /**
     * 读取 {@code getconf CLK_TCK} 确保只执行一次（CAS）。
     */
    public static final AtomicBoolean clkTckInitFlag = new AtomicBoolean(false);
    /**
     * 获取系统时钟滴答频率 {@code CLK_TCK} 的 Shell 命令参数。
     */
    public static final String[] CLK_TCK_COMMAND = {"sh", "-c", "getconf CLK_TCK"};

    /**
     * 本进程的 {@code /proc/<pid>/stat} 文件，用于解析 utime 和 stime。
     * <p>
     * 第 14、15 列分别为 utime 和 stime，单位 Tick
     */
    public static final File PROC_SELF_STAT = new File("/proc/" + android.os.Process.myPid() + "/stat");

    /**
     * 系统时钟滴答频率（Ticks/Second），默认 100
     */
    public static int clkTck = 100;

    /**
     * 上一次获取到的进程 CPU Ticks（utime + stime）
     */
    public static long prevStatTicks = 0L;

    /**
     * 上一次采样时的 uptimeMillis
     */
    public static long prevUptime = SystemClock.uptimeMillis();

    /**
     * These readers stay open across calls and are rewound with seek(0) rather than reopened, so a
     * sample costs two reads.
     */
    public static volatile RandomAccessFile procStatFile;
    public static volatile RandomAccessFile procSelfStatFile;
    /**
     * Zero in both fields means no sample has been taken yet, so the first getCpuUsageStat call
     * only records a baseline.
     */
    public static volatile long prevTotalTicks = 0L;
    public static volatile long prevProcTicks = 0L;

    /**
     * 读取系统时钟滴答频率
     */
    public static void readClkTck() {
        Process process = null;
        BufferedReader reader = null;
        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        try {
            // If the shell command fails or prints something other than an integer, clkTck keeps
            // its default of 100.
            process = Runtime.getRuntime().exec(CLK_TCK_COMMAND);
            inputStream = process.getInputStream();
            streamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(streamReader);
            // A null line at end of stream makes parseInt throw, and the catch below swallows it.
            clkTck = Integer.parseInt(reader.readLine());
        } catch (Exception ignore) {
            // Ignore error
        } finally {
            closeQuietly(reader, streamReader, inputStream);
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * 获取进程内堆内存信息
     *
     * @return 堆内存信息
     */
    public static HeapInfo getMemoryUsage() {
        // Runtime reports bytes, and each figure is divided by 1024.0 to give KB as a double.
        long maxHeap = Runtime.getRuntime().maxMemory();
        long totalHeap = Runtime.getRuntime().totalMemory();
        long freeHeap = Runtime.getRuntime().freeMemory();

        HeapInfo heapInfo = new HeapInfo();
        heapInfo.totalHeap = totalHeap / 1024.0;
        heapInfo.maxHeap = maxHeap / 1024.0;
        heapInfo.freeHeap = freeHeap / 1024.0;
        return heapInfo;
    }

    /**
     * 获取进程 PSS 内存信息
     *
     * @param context 上下文对象
     * @return PSS 内存信息，获取失败返回 null
     */
    public static ProcessMemInfo getProcessMemory(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        try {
            Debug.MemoryInfo processMemoryInfo = null;

            // Above Android 9 the process's own figures are read with Debug.getMemoryInfo; older
            // versions ask ActivityManager for this pid, and an empty result gives null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                processMemoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(processMemoryInfo);
            } else {
                Debug.MemoryInfo[] currentMemoryInfos = am.getProcessMemoryInfo(
                        new int[]{android.os.Process.myPid()});
                if (currentMemoryInfos != null && currentMemoryInfos.length > 0) {
                    processMemoryInfo = currentMemoryInfos[0];
                }
            }

            if (processMemoryInfo != null) {
                ProcessMemInfo info = new ProcessMemInfo();
                // getTotalPss and the three pss fields are already in KB, so no conversion is
                // needed.
                info.totalPss = processMemoryInfo.getTotalPss();
                info.dalvikPss = processMemoryInfo.dalvikPss;
                info.nativePss = processMemoryInfo.nativePss;
                info.otherPss = processMemoryInfo.otherPss;
                return info;
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * 获取当前进程 CPU 占用率（百分比）
     * API 26+ 读取 /proc/<pid>/stat 与 CLK_TCK，其余读取 /proc/stat
     *
     * @return CPU 占用率，失败时返回 0
     */
    public static float getCpuUsage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getCpuUsageProc();
        }
        return getCpuUsageStat();
    }

    public static float getCpuUsageProc() {
        FileInputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        int procCpuUsage;

        try {
            // Only the caller that flips the flag runs readClkTck; a concurrent first caller may
            // compute with the default 100 before the value arrives.
            if (clkTckInitFlag.compareAndSet(false, true)) {
                readClkTck();
            }

            inputStream = new FileInputStream(PROC_SELF_STAT);
            streamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(streamReader);
            String procStat = reader.readLine();
            // Fields are split on single spaces, and zero-based indexes 13 and 14 hold utime and
            // stime in clock ticks.
            String[] procStatArr = procStat.split(" ");

            // 获取 utime 和 stime 的总和（Ticks）
            long utime = Long.parseLong(procStatArr[13]);
            long stime = Long.parseLong(procStatArr[14]);
            // 进程总时间
            long statTicks = utime + stime;
            // 距上次采样进程消耗的 ticks
            long cpuTm = statTicks - prevStatTicks;
            // 当前 uptime
            long procUptime = SystemClock.uptimeMillis();
            // The first call measures from the process start, where the ticks counted from 0
            // begin.
            if (prevStatTicks == 0) {
                // On the first sample the interval starts at process start, so cpuTm covers the
                // whole life of the process.
                prevUptime = android.os.Process.getStartUptimeMillis();
            }
            float intervalSeconds = (procUptime - prevUptime) / 1000.0f;
            // Example: 2 s elapsed at 100 ticks per second gives 200 ticks. If 50 process ticks
            // were used on 4 cores, 50 / 200 * 100 / 4 * 100 = 625, which the return turns into
            // 6.25%.
            float intervalTicks = intervalSeconds * clkTck;
            // 更新上次获取的时间和ticks
            prevStatTicks = statTicks;
            prevUptime = procUptime;
            // 计算cpu占用
            int cpuCnt = Runtime.getRuntime().availableProcessors();
            // 乘以100，方便后续取整
            float cpuStat = cpuTm / intervalTicks * 100 / cpuCnt * 100;
            // Rounding the value scaled by 100 keeps two decimals once the return divides by
            // 100.0.
            procCpuUsage = Math.round(cpuStat);
        } catch (Exception ignore) {
            return 0;
        } finally {
            closeQuietly(reader, streamReader, inputStream);
        }

        return procCpuUsage / 100.0f;
    }

    public static float getCpuUsageStat() {
        float cpuUsage = 0;
        try {
            if (procStatFile != null && procSelfStatFile != null) {
                procStatFile.seek(0);
                procSelfStatFile.seek(0);
            } else {
                // Both files are opened once, on the first call, and stay open for later samples.
                procStatFile = new RandomAccessFile("/proc/stat", "r");
                procSelfStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            }

            String stat = procStatFile.readLine();
            String selfStat = procSelfStatFile.readLine();

            String[] stats = stat.split(" ");
            String[] selfStats = selfStat.split(" ");

            // The first /proc/stat line starts with "cpu" and two spaces, so splitting leaves an
            // empty field at index 1. Indexes 2 to 8 are the user, nice, system, idle, iowait, irq
            // and softirq ticks summed over all CPUs.
            long totalTicks = Long.parseLong(stats[2])
                    + Long.parseLong(stats[3])
                    + Long.parseLong(stats[4])
                    + Long.parseLong(stats[5])
                    + Long.parseLong(stats[6])
                    + Long.parseLong(stats[7])
                    + Long.parseLong(stats[8]);

            long appTicks = Long.parseLong(selfStats[13])
                    + Long.parseLong(selfStats[14]);

            if (prevTotalTicks == 0 && prevProcTicks == 0) {
                prevTotalTicks = totalTicks;
                prevProcTicks = appTicks;
            } else {
                long totalTicksDelta = totalTicks - prevTotalTicks;
                // Example: the total grows by 1000 ticks and the process by 30, giving 3.0. This
                // is a share of the whole machine, so it is not divided by the core count.
                cpuUsage = (float) (appTicks - prevProcTicks) / totalTicksDelta * 100;
                prevTotalTicks = totalTicks;
                prevProcTicks = appTicks;
            }
        } catch (Throwable ignore) {
        }
        return cpuUsage;
    }

    /**
     * Null entries are skipped, and a failing close is swallowed so that the later closeables are
     * still closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Exception ignore) {
            }
        }
    }
}

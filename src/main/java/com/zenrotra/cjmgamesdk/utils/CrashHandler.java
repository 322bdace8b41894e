/*
 * Catches uncaught exceptions process-wide, writes each one to a .cr report file and uploads
 * reports through ErrorLogRequest. init must run first. It stores the context used for file and
 * network access, keeps the previous default handler for delegation, installs this one in its
 * place, and uploads files left from earlier runs on a background thread. A report file is deleted
 * only after a successful upload, so failed uploads stay on disk for the next init. After
 * recording an exception, the handler waits two seconds and kills the process.
 */
package com.zenrotra.cjmgamesdk.utils;

import android.content.Context;

import com.zenrotra.cjmgamesdk.http.RequestParams;
import com.zenrotra.cjmgamesdk.callback.OnBaseResponseListener;
import com.zenrotra.cjmgamesdk.network.ErrorLogRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

/**
 * app 崩溃上报工具类
 * 获取崩溃信息统一上传服务器
 **/
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;// CrashHandler实例
    private Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的UncaughtException处理类
    private Context context;// 程序的Context对象
    private Properties properties = new Properties();

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }


    /**
     * 上报文件内容
     *
     * @param reportFile
     */
    private void uploadReport(final File reportFile) {
        // An empty or missing file has length 0 and is skipped without being sent or deleted.
        if (reportFile.length() == 0) {
            return;
        }
        String content = FileUtils.readFile(context, reportFile.getAbsolutePath());
        String[] parts = new String[0];
        // Reports written by saveReport hold the message, then the @-@ marker, then the stack
        // trace. Without the marker, the summary falls back to a placeholder and the whole text is
        // sent as content.
        if (content.contains("@-@")) {
            parts = content.split("@-@");
        }
        String crashTime = CommonUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        if (CommonUtils.isValidString(reportFile.getName())) {
            // The name minus its .cr suffix is the time the report was saved, so a cached report
            // keeps its original crash time instead of the upload time.
            int lastIndex = reportFile.getName().lastIndexOf(".cr");
            crashTime = reportFile.getName().substring(0, lastIndex);
        }
        RequestParams params = RequestParams.create();
        // A summary over 500 characters is cut to its first 500.
        params.put("errorExplains", parts.length > 0 ? parts[0].length() > 500 ? parts[0].substring(0, 500) : parts[0] : "无错误摘要信息");
        params.put("errorContent", parts.length > 1 ? parts[1] : content);
        params.put("crashTime", crashTime);

        ErrorLogRequest request = new ErrorLogRequest(context);
        request.sendRequest(params, new OnBaseResponseListener() {
            @Override
            public void onSuccess(Object data) {
                // Deleting only on success leaves failed reports for uploadCachedReports to retry.
                reportFile.delete();
                DebugLog.getInstance().log("日志上报成功");
            }

            @Override
            public void onFail(String reason) {
                DebugLog.getInstance().log("日志上报失败：" + reason);
            }
        });
    }

    /**
     * 处理exception
     * 自定义错误收集
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Exceptions without a message are not recorded and go to the previous handler when one
        // exists.
        if (ex.getLocalizedMessage() == null) {
            return false;
        }
        //保存错误内容为文件
        saveReport(ex);
        return true;
    }

    //上传之前未上传的log
    private void uploadCachedReports(Context context) {
        String[] reportFiles = listReportFiles(context);
        // The TreeSet orders names as strings, which with the yyyy-MM-dd HH:mm:ss naming puts the
        // oldest first.
        TreeSet<String> sortedFiles = new TreeSet<String>();
        if (reportFiles != null && reportFiles.length > 0) {
            //排序
            sortedFiles.addAll(Arrays.asList(reportFiles));
            //上报
            for (String fileName : sortedFiles) {
                File reportFile = FileUtils.getFile(this.context, fileName);
                uploadReport(reportFile);
            }
        } else {
            DebugLog.getInstance().log("本地没有未上报的log日志文件");
        }
    }

    //保存错误内容为文件
    private void saveReport(Throwable errorObject) {
        StringBuffer result = new StringBuffer();
        result.append("\n");
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        errorObject.printStackTrace(printWriter);
        printWriter.flush();
        printWriter.close();
        // The summary is the message or a placeholder, followed by the @-@ marker that
        // uploadReport splits on; the stack trace comes after it.
        result.append((CommonUtils.isValidString(errorObject.getLocalizedMessage()) ? errorObject.getLocalizedMessage() : "无错误摘要信息") + "@-@");
        result.append("\n" + writer.toString());

        String time = CommonUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        // Named by the current time to the second, in the same format uploadReport reads back from
        // the name.
        File report = FileUtils.getFile(context, time + ".cr");
        try (FileWriter fileWriter = new FileWriter(report)) {
            fileWriter.write(result.toString());
        } catch (Exception e) {
            DebugLog.getInstance().log("an error occured while writing report file: " + e);
        }
        // The new report is uploaded at once; if that fails, the file remains for the next init.
        uploadReport(report);
    }

    //返回特定后缀的文件
    private String[] listReportFiles(Context context) {
        // File.list returns null when the directory cannot be listed, which uploadCachedReports
        // checks for.
        return FileUtils.getFile(context, "").list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".cr");
            }
        });
    }

    /**
     * 初始化
     *
     * @param ctx
     */
    public void init(Context ctx) {
        this.context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
        // The previous handler is read before this one is installed, so uncaughtException can
        // still delegate to it.
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
        //上传之前未上传的log
        new Thread(new Runnable() {
            @Override
            public void run() {
                //起新线程上传
                uploadCachedReports(ctx);
            }
        }).start();
    }

    // 当UncaughtException发生时会转入该函数来处理
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Delegation happens only when the exception was not recorded and a previous handler
        // exists; in every other case the process is killed after a two-second pause.
        if (!handleException(ex) && defaultHandler != null) {// 如果自定义错误处理收集没有处理则交给系统自己处理
            defaultHandler.uncaughtException(thread, ex);
        } else {// 否则结束进程
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                DebugLog.getInstance().log("Error : " + e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}

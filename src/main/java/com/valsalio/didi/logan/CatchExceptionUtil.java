/*
 * Process-wide handler for uncaught exceptions: init remembers the current default handler and
 * installs this one in its place. On a crash it starts a thread that renders the stack trace to a
 * string. It then passes the exception on to the remembered handler when one exists, and otherwise
 * shows a toast.
 */
package com.valsalio.didi.logan;

import android.content.Context;
import android.os.Looper;

import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.utils.MyToast;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CatchExceptionUtil implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CatchExceptionUtil";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CatchExceptionUtil INSTANCE = new CatchExceptionUtil();

    private CatchExceptionUtil() {
    }

    public static CatchExceptionUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 程序的Context对象
     */
    private MainApp mContext;

    private String mId;

    private StringBuffer context;

    public void init(Context context) {
        // The context must be a MainApp, or the cast throws ClassCastException; init captures
        // whatever default handler is set at that moment, and that handler later receives the
        // exceptions.
        mContext = (MainApp) context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false in every case, so the saved handler is called whenever one
        // exists; the toast branch runs only when none was saved.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            MyToast.showToast("出现未知异常");
        }
    }

    private void forceExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * 在新线程中收集异常堆栈信息.
     *
     * @param ex
     * @return true:如果处理了异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                getStackTraceInfo(ex);
                // Prepares a Looper for this new thread and then blocks in Looper.loop, so the
                // thread keeps running after the stack trace is built.
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        return false;
    }

    private String getStackTraceInfo(final Throwable e) {
        String info = "";
        // printStackTrace writes the full trace, including causes, into the StringWriter. If that
        // throws, info stays an empty string, and the finally block closes the PrintWriter either
        // way.
        StringWriter sw = new StringWriter();
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            info = sw.toString();
        } catch (Exception ex) {
            // 收集失败时返回空串
            info = "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return info;
    }
}

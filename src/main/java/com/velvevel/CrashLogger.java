/*
 * Uncaught-exception handler that renders the stack trace to a string and logs both the message
 * and the trace through AppUtils.writeLog. It then passes the same thread and exception on to the
 * handler it was given at construction.
 */
package com.velvevel;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashLogger implements Thread.UncaughtExceptionHandler {
   private Thread.UncaughtExceptionHandler previousHandler;

   public CrashLogger(Thread.UncaughtExceptionHandler previousHandler) {
      this.previousHandler = previousHandler;
   }

   public final void uncaughtException(Thread thread, Throwable ex) {
      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      ex.printStackTrace(printWriter);
      String stackTrace = stringWriter.toString();
      printWriter.close();
      AppUtils.writeLog("Uncaught exception: " + ex.getMessage());
      AppUtils.writeLog("Stacktrace:\r\n" + stackTrace);
      // A null previous handler would throw here.
      this.previousHandler.uncaughtException(thread, ex);
   }
}

/*
 * Writes SDK log lines to a replaceable local logger and forwards most of them to the Loggos
 * reporter that Infra provides. Debug calls only print locally. Info and warning messages are
 * queued on Loggos with addMessage. Error messages are pushed at once with sendMessageImmediately.
 * The static DEBUG flag gates local printing only, so info, warning and error still reach Loggos
 * when debug mode is off.
 */
package com.evdedex.infra.log;

import com.evdedex.infra.Infra;
import com.evdedex.infra.log.logreporter.loggos.Loggos;
import com.evdedex.infra.log.logreporter.loggos.LoggosMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LPMobileLog {
    /**
     * Gates local output only; the Loggos forwarding in i, w and e runs regardless of this flag.
     */
    private static boolean DEBUG = true;


    public static final String LOGGOS_CONTEXT = "AndroidSdk";

    public static final String ERROR = "ERROR";
    public static final String INFO = "INFO";
    public static final String  WARNING= "WARNING";
    //Evdedex
    private static final String TAG = "Evdedex";

    /**
     * Receives every local line; setLogger swaps it for all later calls on every thread.
     */
    private static ILogger logger = new DefaultAndroidLogger();

    public static void setLogger(ILogger logger){
        LPMobileLog.logger=logger;
    }

    public static void setDebugMode(boolean debugMode){
        DEBUG = debugMode;
    }

    //D ---------------------------------------------------------------------------------------
    public static void d(String tag, String msg){
        if(DEBUG){
            // Each local tag is prefixed, so tag "Conn" is printed as "Evdedex **Conn**".
            logger.d(TAG+" **" + tag + "**", msg);
        }
    }

    //I ---------------------------------------------------------------------------------------
    public static void i(String tag, String msg){
        if(DEBUG){
            logger.i(TAG+" **" + tag + "**", msg);
        }
        // Loggos gets the raw tag without the prefix.
        addToLoggos(tag, msg, INFO);
    }

    //W ---------------------------------------------------------------------------------------
    public static void w(String tag, String msg){
        if(DEBUG){
            logger.w(TAG+" **" + tag + "**", msg);
        }
        addToLoggos(tag, msg, WARNING);

    }

    public static void w(String tag, Throwable t){
        if(DEBUG){
            logger.w(TAG+" **" + tag + "**", "WARNING "+t.getMessage());
        }
        // Loggos gets the full stack trace, while the local line carries only getMessage(), which
        // may be null.
        String stackTrace = getStackTrace(t);
        addToLoggos(tag, stackTrace, WARNING);
    }

    //E ---------------------------------------------------------------------------------------
    public static void e(String tag, String msg){
        if(DEBUG){
            logger.e(TAG+" **" + tag + "**", msg);
        }
        // Errors skip the queue so they are delivered right away rather than with the next batch.
        sendToLoggosNow(tag, msg, ERROR);
    }

    public static void e(String tag, Throwable t){
        if(DEBUG){
            logger.e(TAG+" **" + tag + "**","ERROR "+ t.getMessage());
            // The stack trace is printed to standard error only in debug mode; Loggos always gets
            // it through sendToLoggosNow.
            t.printStackTrace();
        }
        String stackTrace = getStackTrace(t);
        sendToLoggosNow(tag, stackTrace, ERROR);
    }

    // Private ---------------------------------------------------------------------------------
    private static String getStackTrace(Throwable t){
        StringWriter sw = new StringWriter();
        // Renders the trace, including causes, into a string instead of a stream.
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static void addToLoggos(String tag, String msg, String level){
        LoggosMessage message = new LoggosMessage(level, LOGGOS_CONTEXT, msg, tag);
        Loggos loggos = Infra.instance.getLoggos();
        // While Infra has no Loggos instance, the message is dropped silently and nothing is
        // buffered for later.
        if(loggos!=null) {
            loggos.addMessage(message);
        }
    }

    private static void sendToLoggosNow(String tag, String msg, String level){
        LoggosMessage message = new LoggosMessage(level, LOGGOS_CONTEXT, msg, tag);
        Loggos loggos = Infra.instance.getLoggos();
        if(loggos!=null) {
            loggos.sendMessageImmediately(message);
        }
    }
}

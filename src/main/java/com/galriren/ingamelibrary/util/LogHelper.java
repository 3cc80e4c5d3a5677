/*
 * Wraps android.util.Log with an on/off switch for each level, a tag that can be prefixed with the
 * current thread name, and hard line breaks every lineCharNum characters. Each level method checks
 * its flag, builds the tag with getTag, turns its arguments into one string with Util.string, and
 * splits that string with spliteMessage before logging. The Throwable overloads log the localized
 * message and then print the stack trace. All settings are static and shared by every caller.
 */
package com.galriren.ingamelibrary.util;

import android.text.TextUtils;
import android.util.Log;

public class LogHelper
{
    /**
     * Number of characters on each output line before spliteMessage inserts a newline;
     * setLineCharNum keeps it at 100 or more.
     */
    private static int lineCharNum = 100;
    private static boolean log_debug = true;
    private static boolean log_error = true;
    private static boolean log_info = true;
    private static boolean log_method = true;
    private static boolean log_verbose = true;
    private static boolean log_warning = true;
    private static boolean showThreadName = true;

    private static final String argsToString(final Object... args)
    {
        return Util.string(args);
    }

    public static final void d(final String tag, final Object... args)
    {
        if (log_debug)
            Log.d(getTag(tag), spliteMessage(argsToString(args)));
    }

    public static final void d(final String tag, final Throwable e)
    {
        if (log_debug && e != null)
        {
            // A String message selects the varargs overload, so this does not recurse. The tag has
            // already been built, though, so getTag runs on it again, and with showThreadName on
            // the thread name is prefixed twice.
            d(getTag(tag), e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static final void e(final String tag, final Object... args)
    {
        if (log_error)
            Log.e(getTag(tag), spliteMessage(argsToString(args)));
    }

    public static final void e(final String tag, final Throwable e)
    {
        if (log_error && e != null)
        {
            e(getTag(tag), e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static final int getLineCharNum()
    {
        return lineCharNum;
    }

    /**
     * With an empty tag and showThreadName on, the tag is the thread name alone; with
     * showThreadName off, the tag is empty.
     */
    private static final String getTag(final String tag)
    {
        if (TextUtils.isEmpty(tag))
        {
            if (showThreadName)
                return Thread.currentThread().getName();
            else
                return "";
        }
        else
        {
            if (showThreadName)
                return Util.string(Thread.currentThread().getName(), " ", tag);
            else
                return tag;
        }
    }

    public static final void i(final String tag, final Object... args)
    {
        if (log_info)
            Log.i(getTag(tag), spliteMessage(argsToString(args)));
    }

    public static final void i(final String tag, final Throwable e)
    {
        if (log_info && e != null)
        {
            i(getTag(tag), e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static final boolean isShowThreadName()
    {
        return showThreadName;
    }

    /**
     * Logs at verbose priority, but is switched by log_method, not log_verbose.
     */
    public static final void m(final String tag, final Object... args)
    {
        if (log_method)
            Log.v(getTag(tag), spliteMessage(argsToString(args)));
    }

    public static final void setIsShowThreadName(boolean paramBoolean)
    {
        showThreadName = paramBoolean;
    }

    /**
     * Values under 100 are ignored, so the line width never drops below 100.
     */
    public static final void setLineCharNum(int paramInt)
    {
        if (paramInt >= 100)
            lineCharNum = paramInt;
    }

    public static final void setLogDebugStatus(boolean paramBoolean)
    {
        log_debug = paramBoolean;
    }

    public static final void setLogErrorStatus(boolean paramBoolean)
    {
        log_error = paramBoolean;
    }

    public static final void setLogInfoStatus(boolean paramBoolean)
    {
        log_info = paramBoolean;
    }

    public static final void setLogMethodStatus(boolean paramBoolean)
    {
        log_method = paramBoolean;
    }

    public static final void setLogVerboseStatus(boolean paramBoolean)
    {
        log_verbose = paramBoolean;
    }

    public static final void setLogWarningStatus(boolean paramBoolean)
    {
        log_warning = paramBoolean;
    }

    private static final String spliteMessage(String paramString)
    {
        // Strings no longer than lineCharNum pass through unchanged, and a null string becomes "".
        if ((!TextUtils.isEmpty(paramString)) && (paramString.length() > lineCharNum))
        {
            StringBuffer localStringBuffer = new StringBuffer();
            char[] arrayOfChar = paramString.toCharArray();
            for (int i = 0; i < arrayOfChar.length; i++)
            {
                // With lineCharNum 100, a 250-character message gets newlines before indexes 100
                // and 200, giving lines of 100, 100 and 50 characters. The i != 0 check keeps the
                // result from starting with a newline.
                if ((i != 0) && (i % lineCharNum == 0))
                    localStringBuffer.append('\n');
                localStringBuffer.append(arrayOfChar[i]);
            }
            paramString = localStringBuffer.toString();
        }
        if (paramString == null)
            return "";
        return paramString;
    }

    public static final void v(final String tag, final Object... args)
    {
        if (log_verbose)
            Log.v(getTag(tag), spliteMessage(argsToString(args)));
    }

    public static final void v(final String tag, final Throwable e)
    {
        if (log_verbose && e != null)
        {
            v(getTag(tag), e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static final void w(final String tag, final Object... args)
    {
        if (log_warning)
            Log.w(getTag(tag), spliteMessage(argsToString(args)));
    }

    public static final void w(final String tag, final Throwable e)
    {
        if (log_warning && e != null)
        {
            w(getTag(tag), e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}

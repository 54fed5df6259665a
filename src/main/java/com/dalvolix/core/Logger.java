/*
 * Static logging gate whose methods do nothing until setEnabled(true) is called. Entries reach
 * output only through the sink set by setSink, and those with a null context or text are dropped.
 * Exceptions are written one line per stack frame, and byte arrays are written as a single hex
 * line.
 */
package com.dalvolix.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

	private static LogSink sink;

	private static boolean enabled = false;

	public static void setSink(LogSink sink1) {
		sink = sink1;
	}

	public static synchronized void logException(String ctx, Exception ex) {
		if(enabled) {
			if(ctx != null && ex != null) {
				StackTraceElement[] trace = ex.getStackTrace();
				log(ctx, ">        " + ex.toString());
				if(trace != null) {
					int count = trace.length;
					for(int ii = 0; ii < count; ++ii) {
						log(ctx, ">        " + trace[ii].toString());
					}
				}
			} else {
				// Null arguments produce a bad params entry under APP_DEBUG instead of an
				// exception.
				log("APP_DEBUG", "bad params");
			}
		}
	}

	public static synchronized void log(String ctx, String str) {
		if(enabled) {
			if(ctx != null && str != null) {
				if(sink != null) {
					sink.write(ctx, str);
				}
			}
		}
	}

	public static synchronized void logBytes(String ctx, byte[] data) {
		if(enabled) {
			if(ctx != null && data != null) {
				StringWriter swriter = new StringWriter();
				PrintWriter writer = new PrintWriter(swriter);

				for(int ii = 0; ii < data.length; ++ii) {
					// Negative bytes print as their unsigned value without zero padding, so {10,
					// -1} becomes "a :ff :".
					writer.printf("%x :", data[ii]);
				}
				writer.println("");
				writer.flush();
				log(ctx, swriter.toString());
			} else {
				log("APP_DEBUG", "bad params");
			}
		}
	}

	/**
	 * @param enabled1 Whether logging is enabled.
	 */
	public static void setEnabled(boolean enabled1) {
		enabled = enabled1;
	}

}

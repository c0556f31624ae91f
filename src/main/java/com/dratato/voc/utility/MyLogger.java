/*
 * Formats debug messages and exception reports, echoes them to standard output and appends them to
 * a per-day text file on external storage. log and logException are the entry points. logException
 * builds its report through buildExceptionMessage and formatMessage, and both entry points then
 * hand the text to print. While DEBUG is false, neither entry point does anything.
 */
package com.dratato.voc.utility;

import android.os.Environment;
import android.text.format.DateFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

public class MyLogger {

	/**
	 * Private and never assigned in this class, so logging stays off unless this initializer
	 * changes.
	 */
	private static boolean DEBUG = false;
	private static final String LOGFILE = "/PPG_VOC-";
	private static final String INFO_SEPERATOR = "\n ";
	private static final String INFO_END_MARKER = "\r\n";
	
	public static void logException(Exception exception) {
		if (DEBUG) {
		String message = buildExceptionMessage(exception);
		System.out.println(message);	
		print(message);
		}
	}
	
	public static void log(String tag, String message) {
		if (DEBUG) {
		message = tag + " :: " + message;
		System.out.println(message);
		print(message);
		}
	}
	
	private static String buildExceptionMessage(Exception exception) {
		// Frame 4 is counted from the top of the current stack, so the caller reported depends on
		// the call depth through logException; adding or removing a wrapper method shifts it. Only
		// the part after the last dot is kept, so a.b.Main gives Main.
		String path = Thread.currentThread().getStackTrace()[4].getClassName();
		String className = path.substring(path.lastIndexOf(".") + 1);
		String methodName = Thread.currentThread().getStackTrace()[4].getMethodName();
		int lineNo = Thread.currentThread().getStackTrace()[4].getLineNumber();
		
		String message = "Message : " + exception.getMessage();
		message += INFO_SEPERATOR + "Description : " + exception.getClass();
		message +=  INFO_SEPERATOR +  "Class Name : " + className; 
		message +=  INFO_SEPERATOR +  "Method Name : " + methodName;
		// The line number and the end of the report are preceded by CRLF, while the other fields
		// are separated by a newline and a space.
		message +=  INFO_END_MARKER + "Line Number : " + lineNo;
		message +=  INFO_END_MARKER;
				
		return formatMessage(message);
	}
	
	private static String formatMessage(String message) {
		return getCurrentDateTime() + INFO_SEPERATOR + message;
	}
	
	private static String getCurrentDateTime() {
		// The pattern gives month/day/year in brackets, followed by 12-hour time and the AM/PM
		// marker.
		CharSequence currentDateChar = DateFormat.format(
				"[MM/dd/yyyy] h:mm:ssaa", Calendar.getInstance());
		return currentDateChar.toString();
	}
	
	private static void print(final String message) {
		try {
			Calendar cal = Calendar.getInstance();
			// There is one file per day, named by unpadded day-month-year; MONTH gets +1 because
			// Calendar months start at 0.
			String todaylogfile = LOGFILE+cal.get(Calendar.DAY_OF_MONTH)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.YEAR)+".txt";
			
			String filename = Environment.getExternalStorageDirectory().toString() + todaylogfile;
			// Append mode keeps the same day's earlier entries. If the file can't be opened, the
			// FileNotFoundException is an IOException and is silently dropped below, so it never
			// reaches the caller.
			OutputStream outstream = new FileOutputStream(filename, true);
			PrintWriter out = new PrintWriter(outstream);
			out.print(message + INFO_END_MARKER);
			out.close();
		} catch (IOException e) {}
	}

}

package it.gallaren.reputation.utilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Class implementing log file for KLAVA.
 *
 *
 */


public class LogFile {

	/** File structure. */
	static FileOutputStream file;
	
	/** Output stream. */
	static PrintStream output;

	/**
	 * Writes Log files.
	 * 
	 * @param filename Name of the log file.
	 * @param logmsg Message to be written in the log file.
	 */
	public static void writeLog(String filename, String logmsg) {
		try
          {
            // The file is opened in append mode and closed again on every call. The logs directory
            // must already exist.
            file = new FileOutputStream("logs/" + filename,true);
            output = new PrintStream(file);

            output.println(logmsg);
            output.close();
          }
        catch (IOException e)
          {
            // Any I/O failure ends the whole JVM with status 1.
            System.out.println("Errore: " + e);
            System.exit(1);
          }
    }
}

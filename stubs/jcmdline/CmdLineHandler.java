package jcmdline;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: reads the command line into
 * its parameters, or ends the program with a usage error.
 */
public interface CmdLineHandler {

    void parse(String[] args);

    /**
     * Prints the message and the usage to standard error and exits with 1.
     */
    void exitUsageError(String message);
}

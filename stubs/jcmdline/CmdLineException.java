package jcmdline;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: a command line or a value
 * that does not fit the parameters.
 */
public class CmdLineException extends Exception {

    public CmdLineException(String message) {
        super(message);
    }
}

package jcmdline;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: answers "-V" with the version
 * and hands everything else to the handler it wraps.
 */
public class VersionCmdLineHandler implements CmdLineHandler {
    private String _version;
    private CmdLineHandler _handler;

    public VersionCmdLineHandler(String version, CmdLineHandler handler) {
        _version = version;
        _handler = handler;
    }

    public void parse(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-V")) {
                System.out.println(_version);
                System.exit(0);
            }
        }
        _handler.parse(args);
    }

    public void exitUsageError(String message) {
        _handler.exitUsageError(message);
    }
}

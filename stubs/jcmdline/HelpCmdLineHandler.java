package jcmdline;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: answers "-help" with the
 * usage and hands everything else to the parser.
 */
public class HelpCmdLineHandler implements CmdLineHandler {
    private String _help;
    private String _cmdName;
    private String _cmdDesc;
    private Parameter[] _options;
    private Parameter[] _arguments;
    private PosixCmdLineParser _parser;

    public HelpCmdLineHandler(String help, String cmdName, String cmdDesc, Parameter[] options,
            Parameter[] arguments, PosixCmdLineParser parser) {
        _help = help;
        _cmdName = cmdName;
        _cmdDesc = cmdDesc;
        _options = options;
        _arguments = arguments;
        _parser = parser;
    }

    public void parse(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-help")) {
                System.out.println(getUsage());
                System.exit(0);
            }
        }
        try {
            _parser.parse(args, _options, _arguments);
        } catch (CmdLineException e) {
            exitUsageError(e.getMessage());
        }
    }

    public void exitUsageError(String message) {
        System.err.println(message);
        System.err.println();
        System.err.println(getUsage());
        System.exit(1);
    }

    private String getUsage() {
        StringBuffer usage = new StringBuffer("Usage: " + _cmdName + " [options]");
        for (int i = 0; i < _arguments.length; i++)
            usage.append(" " + _arguments[i].getTag() + (_arguments[i].isMultiValued() ? "..." : ""));
        usage.append("\n\n" + _cmdDesc + "\n\narguments:\n");
        for (int i = 0; i < _arguments.length; i++)
            usage.append("  " + _arguments[i].getTag() + "  " + _arguments[i].getDesc() + "\n");
        usage.append("\noptions:\n");
        for (int i = 0; i < _options.length; i++)
            usage.append("  -" + _options[i].getTag() + (_options[i] instanceof BooleanParam ? "" : " <value>")
                    + "  " + _options[i].getDesc() + "\n");
        usage.append("  -help  print this usage\n\n" + _help);
        return usage.toString();
    }
}

package jcmdline;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: reads "-tag value" options
 * (a BooleanParam takes no value), then the positional arguments, the last of which may take all
 * that remain.
 */
public class PosixCmdLineParser {

    public void parse(String[] args, Parameter[] options, Parameter[] arguments) throws CmdLineException {
        int i = 0;
        for (; i < args.length && args[i].startsWith("-") && args[i].length() > 1; i++) {
            Parameter option = null;
            for (int j = 0; j < options.length; j++) {
                if (args[i].substring(1).equals(options[j].getTag()))
                    option = options[j];
            }
            if (null == option)
                throw new CmdLineException("invalid option: " + args[i]);
            if (option instanceof BooleanParam)
                option.setValue("true");
            else if (i + 1 < args.length)
                option.setValue(args[++i]);
            else
                throw new CmdLineException("'" + args[i] + "' needs a value");
        }
        for (int j = 0; j < arguments.length && i < args.length; j++) {
            do {
                arguments[j].addValue(args[i++]);
            } while (arguments[j].isMultiValued() && i < args.length);
        }
        if (i < args.length)
            throw new CmdLineException("unexpected argument: " + args[i]);
        for (int j = 0; j < arguments.length; j++) {
            if (!arguments[j].isOptional() && !arguments[j].isSet())
                throw new CmdLineException("missing argument: " + arguments[j].getTag());
        }
    }
}

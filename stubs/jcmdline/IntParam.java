package jcmdline;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: an option with a whole number
 * from min to max.
 */
public class IntParam extends AbstractParameter {
    private int _min;
    private int _max;

    public IntParam(String tag, String desc, int min, int max, boolean optional) {
        super(tag, desc, optional, false);
        _min = min;
        _max = max;
    }

    public int intValue() {
        return Integer.parseInt(getValue());
    }

    protected void validate(String value) throws CmdLineException {
        int i;
        try {
            i = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new CmdLineException("'-" + getTag() + "' must be a number, not '" + value + "'");
        }
        if (i < _min || i > _max)
            throw new CmdLineException("'-" + getTag() + "' must be from " + _min + " to " + _max + ", not " + i);
    }
}

package jcmdline;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: an option that takes no value
 * and is true once it is given.
 */
public class BooleanParam extends AbstractParameter {

    public BooleanParam(String tag, String desc) {
        super(tag, desc, true, false);
    }

    public boolean isTrue() {
        return "true".equalsIgnoreCase(getValue());
    }
}

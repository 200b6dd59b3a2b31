package jcmdline;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: an option with a text value.
 */
public class StringParam extends AbstractParameter {

    public StringParam(String tag, String desc, boolean optional) {
        super(tag, desc, optional, false);
    }
}

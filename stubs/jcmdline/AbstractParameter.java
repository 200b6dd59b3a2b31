package jcmdline;

import java.util.Vector;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: the common base of the
 * parameters, which keeps the values given as strings.
 */
public abstract class AbstractParameter implements Parameter {
    private String _tag;
    private String _desc;
    private boolean _optional;
    private boolean _multiValued;
    protected Vector _values = new Vector();

    protected AbstractParameter(String tag, String desc, boolean optional, boolean multiValued) {
        _tag = tag;
        _desc = desc;
        _optional = optional;
        _multiValued = multiValued;
    }

    public String getTag() {
        return _tag;
    }

    public String getDesc() {
        return _desc;
    }

    public boolean isOptional() {
        return _optional;
    }

    public boolean isMultiValued() {
        return _multiValued;
    }

    public boolean isSet() {
        return !_values.isEmpty();
    }

    /**
     * The first value given, or null when none is.
     */
    public String getValue() {
        return isSet() ? (String) _values.firstElement() : null;
    }

    public void setValue(String value) throws CmdLineException {
        _values.clear();
        addValue(value);
    }

    public void addValue(String value) throws CmdLineException {
        validate(value);
        _values.addElement(value);
    }

    /**
     * Throws when the value does not suit the parameter; every value suits by default.
     */
    protected void validate(String value) throws CmdLineException {
    }
}

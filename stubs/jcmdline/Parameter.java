package jcmdline;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: a parameter that an option
 * tag or a positional argument fills.
 */
public interface Parameter {

    String getTag();

    String getDesc();

    boolean isSet();

    boolean isOptional();

    boolean isMultiValued();

    /**
     * Replaces the values given so far.
     */
    void setValue(String value) throws CmdLineException;

    void addValue(String value) throws CmdLineException;
}

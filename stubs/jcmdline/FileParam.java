package jcmdline;

import java.io.File;
import java.util.Vector;

/**
 * Stand-in for jcmdline, the command-line parser that PDFConv uses: a file name, as an option or
 * as the positional argument that may take several. The attributes are taken and not checked.
 */
public class FileParam extends AbstractParameter {

    public FileParam(String tag, String desc, int attributes, boolean optional, boolean multiValued) {
        super(tag, desc, optional, multiValued);
    }

    /**
     * The files in the order given.
     */
    public Vector getFiles() {
        Vector files = new Vector();
        for (int i = 0; i < _values.size(); i++)
            files.addElement(new File((String) _values.elementAt(i)));
        return files;
    }
}

package com.elvotec.htmltemplate;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the HTML template library that the document writers use: the values of a template,
 * or of one loop row, by name.
 */
public class Params {
    Map _values = new HashMap();

    public void set(String name, String value) {
        _values.put(name, value);
    }

    /**
     * A new empty loop under that name, in place of an earlier one.
     */
    public Loop makeLoop(String name) {
        Loop loop = new Loop();
        _values.put(name, loop);
        return loop;
    }

    /**
     * The rows of a TMPL_LOOP, in the order they are made.
     */
    public static class Loop {
        Vector _rows = new Vector();

        public Params makeRow() {
            Params row = new Params();
            _rows.addElement(row);
            return row;
        }
    }
}

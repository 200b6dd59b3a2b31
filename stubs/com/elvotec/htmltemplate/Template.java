/*
 * Parses a template file into a list of text, variable and loop nodes, nesting loop bodies through
 * a stack of open lists. output() then writes those nodes with the values set by param. A variable
 * is looked up in the innermost loop row first, and in outer rows only when global vars are on.
 */
package com.elvotec.htmltemplate;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the HTML template library that the document writers use: fills a template file
 * that holds text, <TMPL_VAR NAME=...> and <TMPL_LOOP NAME=...>...</TMPL_LOOP>.
 */
public class Template {
    private static final Pattern TAG = Pattern.compile("</?TMPL_[^>]*>");
    private static final Pattern VAR = Pattern.compile("<TMPL_VAR NAME=(\\w+)>");
    private static final Pattern LOOP = Pattern.compile("<TMPL_LOOP NAME=(\\w+)>");

    private TemplateOptions _options;
    /** Text as String, a TMPL_VAR as its name in a String[1], a TMPL_LOOP as Object[]{name, body}. */
    private Vector _body = new Vector();
    private Set _names = new HashSet();
    private Params _params = new Params();

    /**
     * Reads and parses the file: IOException when it can't be read, TemplateException when a tag is
     * unknown or a loop is not closed.
     */
    public Template(String fileName, TemplateOptions options) throws IOException, TemplateException {
        _options = options;
        String text = new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
        Stack open = new Stack();
        Vector body = _body;
        Matcher m = TAG.matcher(text);
        int end = 0;
        while (m.find()) {
            body.addElement(text.substring(end, m.start()));
            end = m.end();
            Matcher var = VAR.matcher(m.group());
            Matcher loop = LOOP.matcher(m.group());
            if (var.matches()) {
                body.addElement(new String[] {var.group(1)});
                _names.add(var.group(1));
            } else if (loop.matches()) {
                Vector loopBody = new Vector();
                body.addElement(new Object[] {loop.group(1), loopBody});
                _names.add(loop.group(1));
                open.push(body);
                body = loopBody;
            } else if (m.group().equals("</TMPL_LOOP>") && !open.isEmpty()) {
                body = (Vector) open.pop();
            } else {
                throw new TemplateException(fileName + ": unexpected " + m.group());
            }
        }
        if (!open.isEmpty())
            throw new TemplateException(fileName + ": TMPL_LOOP not closed");
        body.addElement(text.substring(end));
    }

    public void param(Params params) throws TemplateException {
        for (Iterator i = params._values.keySet().iterator(); _options._dieOnBadParams && i.hasNext();) {
            Object name = i.next();
            if (!_names.contains(name))
                throw new TemplateException("the template does not use " + name);
        }
        _params = params;
    }

    /**
     * Writes the filled template and flushes the writer.
     */
    public void output(Writer out) throws IOException {
        Stack scopes = new Stack();
        scopes.push(_params);
        write(_body, scopes, out);
        out.flush();
    }

    private void write(Vector body, Stack scopes, Writer out) throws IOException {
        for (int i = 0; i < body.size(); i++) {
            Object element = body.elementAt(i);
            if (element instanceof String) {
                out.write((String) element);
            } else if (element instanceof String[]) {
                Object value = lookup(((String[]) element)[0], scopes);
                if (value instanceof String)
                    out.write((String) value);
            } else {
                Object[] loop = (Object[]) element;
                Object value = lookup((String) loop[0], scopes);
                if (value instanceof Params.Loop) {
                    Vector rows = ((Params.Loop) value)._rows;
                    for (int j = 0; j < rows.size(); j++) {
                        scopes.push(rows.elementAt(j));
                        write((Vector) loop[1], scopes, out);
                        scopes.pop();
                    }
                }
            }
        }
    }

    /**
     * Looks in the innermost row first, and outside it only with global vars.
     */
    private Object lookup(String name, Stack scopes) {
        for (int i = scopes.size() - 1; i >= 0; i--) {
            Object value = ((Params) scopes.elementAt(i))._values.get(name);
            if (null != value || !_options._globalVars)
                return value;
        }
        return null;
    }
}

package com.elvotec.htmltemplate;

/**
 * Stand-in for the HTML template library that the document writers use: a malformed template, or
 * a parameter that it does not use while bad parameters are not allowed.
 */
public class TemplateException extends Exception {

    public TemplateException(String message) {
        super(message);
    }
}

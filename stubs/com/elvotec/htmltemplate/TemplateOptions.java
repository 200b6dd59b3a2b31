package com.elvotec.htmltemplate;

/**
 * Stand-in for the HTML template library that the document writers use: how a Template treats
 * its parameters.
 */
public class TemplateOptions {
    boolean _dieOnBadParams = true;
    boolean _globalVars = false;

    /**
     * With true, Template.param throws for a name that the template does not use.
     */
    public void setDieOnBadParams(boolean die) {
        _dieOnBadParams = die;
    }

    /**
     * With true, a name that a loop row lacks is looked up outside the loop.
     */
    public void setGlobalVars(boolean global) {
        _globalVars = global;
    }

    /**
     * The templates use no loop context variables, so none are made.
     */
    public void setLoopContextVars(boolean loopContext) {
    }
}

/*
 * Checked exception with a message; the usecase XML loader catches it per file.
 */
package com.p3c.arat.engine;

class ConfigException extends Exception
{

    private static final long serialVersionUID = -8999366700407673560L;

    public ConfigException(String s) {
        super(s);
    }
}

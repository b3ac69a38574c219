package com.ellerix.uicore;

/**
 * Binding-variable id holder for this module; no ids are declared here.
 */
public class BR {
}
